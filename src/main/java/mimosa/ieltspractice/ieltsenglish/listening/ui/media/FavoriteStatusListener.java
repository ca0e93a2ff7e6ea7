package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import com.google.firebase.database.DataSnapshot;

import k.c0.c.l_2;
import k.c0.c.m_2;
import k.v;

/**
 * Checks the favorite box when the stored value is true.
 */
final class FavoriteStatusListener extends m_2 implements k.c0.b.l_2 {
   FavoriteStatusListener(PlayerActivity activity) {
      super(1);
      this.activity = activity;
   }

   public final void onFavoriteLoaded(DataSnapshot favoriteSnapshot) {
      // A missing node or false leaves the box unchanged. This listener never unchecks it.
      if (favoriteSnapshot.exists()) {
         Boolean isFavorite = (Boolean)favoriteSnapshot.getValue(boolean.class);
         if (l_2.a(isFavorite, Boolean.TRUE)) {
            activity.getBinding().favoriteCheckBox.setChecked(true);
         }
      }
   }

   @Override
   public Object i(Object p1) {
      onFavoriteLoaded((DataSnapshot) p1);
      return v.a;
   }

   final PlayerActivity activity;
}
