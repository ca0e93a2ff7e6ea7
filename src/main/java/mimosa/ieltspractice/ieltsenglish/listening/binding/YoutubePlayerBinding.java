/*
 * Binds the activity_youtube_player layout, whose ConstraintLayout root must contain a
 * YouTubePlayerView with id youtube_player_view. With a single view to check, bind tests it
 * directly instead of using a labeled block. It throws a NullPointerException naming that id if
 * the view is absent.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import mimosa.english.ieltpractice.listening.R;

public final class YoutubePlayerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private YoutubePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent and false, so the root comes back unattached
    // and without layout parameters from any parent.
    View root = inflater.inflate(R.layout.activity_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YoutubePlayerBinding bind(@NonNull View rootView) {
    YouTubePlayerView youtubePlayerView = rootView.findViewById(R.id.youtube_player_view);
    if (youtubePlayerView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.youtube_player_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast comes after the lookup, so a missing player is reported before a wrong root
    // type.
    return new YoutubePlayerBinding((ConstraintLayout) rootView, youtubePlayerView);
  }
}
