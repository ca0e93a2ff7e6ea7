/*
 * Checks the player's favorite box when the Realtime Database read returns true for the signed-in
 * user's entry for this video. A missing, false or null value leaves the box as it was.
 * PlayerActivity passes each DataSnapshot in through invoke.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import com.google.firebase.database.DataSnapshot;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class FavoriteStatusListener extends Lambda implements Function1 {
   FavoriteStatusListener(PlayerActivity activity) {
      super(1);
      this.activity = activity;
   }

   public final void onFavoriteLoaded(DataSnapshot favoriteSnapshot) {
      if (favoriteSnapshot.exists()) {
         Boolean isFavorite = favoriteSnapshot.getValue(boolean.class);
         if (Intrinsics.areEqual(isFavorite, Boolean.TRUE)) {
            // The flag is raised only around setChecked, so the checkbox listener returns early
            // and does not write the favorite or like count back.
            activity.favoriteSyncing = true;
            activity.getBinding().favoriteCheckBox.setChecked(true);
            activity.favoriteSyncing = false;
         }
      }
   }

   @Override
   public Object invoke(Object snapshot) {
      onFavoriteLoaded((DataSnapshot) snapshot);
      return Unit.INSTANCE;
   }

   final PlayerActivity activity;
}
