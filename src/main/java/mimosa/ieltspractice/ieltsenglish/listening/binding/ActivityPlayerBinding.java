/*
 * Holds direct references to the views of the video player layout R.layout.activity_player, looked
 * up once so callers never search the tree again. Either inflate overload builds the tree and
 * passes it to bind. bind finds each required child by ID in a fixed order and, only when all are
 * present, hands them to the private constructor. getRoot returns the RelativeLayout that a caller
 * sets as content, and a missing view ends binding with an exception naming its ID.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import mimosa.english.ieltpractice.listening.R;

public final class ActivityPlayerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView fullscreenButton;

  @NonNull
  public final AppCompatCheckBox favoriteCheckBox;

  @NonNull
  public final AppCompatImageButton playPauseButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView speedButton;

  @NonNull
  public final VideoView videoView;

  /**
   * Receives every view bind found, all non-null. Parameter names follow the layout IDs while
   * fields use their own names; for example, likeButton is stored as favoriteCheckBox and
   * playPauseProgress as loadingProgress.
   */
  private ActivityPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout controlBarLayout, @NonNull TextView currentTime,
      @NonNull TextView duration, @NonNull ImageView fullScreenButton,
      @NonNull AppCompatCheckBox likeButton, @NonNull AppCompatImageButton playPauseButton,
      @NonNull ProgressBar playPauseProgress, @NonNull SeekBar progressSeekBar,
      @NonNull ImageView speedButton, @NonNull LinearLayout videoControllerBackground,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.controlsLayout = controlBarLayout;
    this.currentTimeText = currentTime;
    this.durationText = duration;
    this.fullscreenButton = fullScreenButton;
    this.favoriteCheckBox = likeButton;
    this.playPauseButton = playPauseButton;
    this.loadingProgress = playPauseProgress;
    this.seekBar = progressSeekBar;
    this.speedButton = speedButton;
    this.videoView = videoView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container: the root gets no parent layout params and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so parent still supplies layout params
    // while the add happens below. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names exactly the view
    // that was not found.
    int id;
    // Each failed lookup jumps out of this labeled block to the error path; reaching the return
    // means all eleven lookups succeeded.
    missingId: {
      id = R.id.control_bar_layout_root;
      LinearLayout controlBarLayout = (LinearLayout) rootView.findViewById(id);
      if (controlBarLayout == null) {
        break missingId;
      }

      id = R.id.current_timeTv;
      TextView currentTime = (TextView) rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView duration = (TextView) rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.full_screen_btn_iv;
      ImageView fullScreenButton = (ImageView) rootView.findViewById(id);
      if (fullScreenButton == null) {
        break missingId;
      }

      id = R.id.like_bt;
      AppCompatCheckBox likeButton = (AppCompatCheckBox) rootView.findViewById(id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.play_pause_btn_iv;
      // The cast must match the widget type in the layout; a plain ImageButton under this ID would
      // throw ClassCastException here rather than the missing-ID error.
      AppCompatImageButton playPauseButton = (AppCompatImageButton) rootView.findViewById(id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progress_play_pause_bar;
      ProgressBar playPauseProgress = (ProgressBar) rootView.findViewById(id);
      if (playPauseProgress == null) {
        break missingId;
      }

      id = R.id.progressSb;
      SeekBar progressSeekBar = (SeekBar) rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.speed_btn_iv;
      ImageView speedButton = (ImageView) rootView.findViewById(id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.video_controler_background;
      LinearLayout videoControllerBackground = (LinearLayout) rootView.findViewById(id);
      if (videoControllerBackground == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = (VideoView) rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; any other type fails
      // with ClassCastException.
      return new ActivityPlayerBinding((RelativeLayout) rootView, controlBarLayout, currentTime,
          duration, fullScreenButton, likeButton, playPauseButton, playPauseProgress,
          progressSeekBar, speedButton, videoControllerBackground, videoView);
    }
    // Converts the numeric ID to its full resource name of the form package:id/entry, so the
    // message says which view is absent. Lookups stop at the first gap, so only that one view is
    // reported even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
