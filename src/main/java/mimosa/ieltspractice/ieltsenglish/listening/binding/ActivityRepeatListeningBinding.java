/*
 * Holds typed references to the views of R.layout.activity_repeat_listening: image buttons, text
 * labels, a SeekBar, a ListView, a SwitchCompat and the layouts around them. inflate builds the
 * tree and delegates to bind. bind looks up each required child by ID in a fixed order and stops
 * at the first one absent. The private constructor is reached only after every lookup succeeds,
 * and getRoot returns the LinearLayout root that a caller sets as content.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import mimosa.english.ieltpractice.listening.R;

public final class ActivityRepeatListeningBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final ImageView decreaseRepeatButton;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView increaseRepeatButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView playSpeed;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView repeatCount;

  @NonNull
  public final SwitchCompat runningBackgroundSwitch;

  @NonNull
  public final TextView statusText;

  /**
   * Called only from bind, so every argument has already been found and is non-null. The parameter
   * order must match the argument order at the single call in bind, since several neighbours share
   * a type and a swap would still compile.
   */
  private ActivityRepeatListeningBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentTime, @NonNull ImageView decreaseRepeatButton,
      @NonNull TextView duration, @NonNull ImageView increaseRepeatButton,
      @NonNull ListView listView, @NonNull RelativeLayout mainContent,
      @NonNull ImageView nextButton, @NonNull ImageView playPauseButton,
      @NonNull TextView playSpeed, @NonNull ImageView previousButton,
      @NonNull SeekBar progressSeekBar, @NonNull TextView repeatCount,
      @NonNull SwitchCompat runningBackgroundSwitch, @NonNull TextView statusText,
      @NonNull Toolbar toolbar, @NonNull LinearLayout videoControllerBackground) {
    this.rootView = rootView;
    this.currentTime = currentTime;
    this.decreaseRepeatButton = decreaseRepeatButton;
    this.duration = duration;
    this.increaseRepeatButton = increaseRepeatButton;
    this.listView = listView;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.playSpeed = playSpeed;
    this.previousButton = previousButton;
    this.progressSeekBar = progressSeekBar;
    this.repeatCount = repeatCount;
    this.runningBackgroundSwitch = runningBackgroundSwitch;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepeatListeningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: the root gets no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeatListeningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; the actual add happens below, and it requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_repeat_listening, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepeatListeningBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the error path after the block can report which view was
    // absent.
    int id;
    // A failed lookup breaks out of this labeled block. Falling through to the return needs all
    // sixteen lookups to succeed, in the order written.
    missingId: {
      id = R.id.current_timeTv;
      TextView currentTime = (TextView) rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.decreaseRepeatBt;
      ImageView decreaseRepeatButton = (ImageView) rootView.findViewById(id);
      if (decreaseRepeatButton == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView duration = (TextView) rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.increaseRepeatBt;
      ImageView increaseRepeatButton = (ImageView) rootView.findViewById(id);
      if (increaseRepeatButton == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = (ListView) rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // This lookup makes a RelativeLayout with this ID a requirement of the layout. If it is
      // absent, binding throws like any other missing view.
      id = R.id.mainContent;
      RelativeLayout mainContent = (RelativeLayout) rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.next_btn_iv;
      ImageView nextButton = (ImageView) rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.play_pause_btn_iv;
      // Here the play/pause view is cast to ImageView, so any ImageView subclass in the layout is
      // accepted. Changing the cast to a narrower type would make layouts with a plain ImageView
      // throw ClassCastException.
      ImageView playPauseButton = (ImageView) rootView.findViewById(id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playSpeedTv;
      TextView playSpeed = (TextView) rootView.findViewById(id);
      if (playSpeed == null) {
        break missingId;
      }

      id = R.id.prev_btn_iv;
      ImageView previousButton = (ImageView) rootView.findViewById(id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressSb;
      SeekBar progressSeekBar = (SeekBar) rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.repeatCountTv;
      TextView repeatCount = (TextView) rootView.findViewById(id);
      if (repeatCount == null) {
        break missingId;
      }

      id = R.id.running_background_btn;
      SwitchCompat runningBackgroundSwitch = (SwitchCompat) rootView.findViewById(id);
      if (runningBackgroundSwitch == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The cast is to the androidx Toolbar class, so the layout must declare that class; an
      // android.widget.Toolbar under this ID would throw ClassCastException.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_controler_background;
      LinearLayout videoControllerBackground = (LinearLayout) rootView.findViewById(id);
      if (videoControllerBackground == null) {
        break missingId;
      }

      // Assumes the layout's top element is a LinearLayout; getRoot returns it with that type.
      return new ActivityRepeatListeningBinding((LinearLayout) rootView, currentTime,
          decreaseRepeatButton, duration, increaseRepeatButton, listView, mainContent, nextButton,
          playPauseButton, playSpeed, previousButton, progressSeekBar, repeatCount,
          runningBackgroundSwitch, statusText, toolbar, videoControllerBackground);
    }
    // The resource name, of the form package:id/entry, makes the exception name the first view
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
