/*
 * Binds the activity_section_audio_detail layout, whose root must be a LinearLayout, to typed
 * references for its time labels, seek bar, play and lesson buttons, translation card and two web
 * views. inflate creates the view tree and hands it to bind. bind resolves each required id in a
 * fixed order and stops at the first one it cannot find, throwing with that id's resource name, so
 * the constructor only ever receives non-null views. getRoot and the public rootLinearLayout field
 * return the same LinearLayout.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView;

public final class SectionAudioDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentTimeTv;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final LinearLayout extraAudioControlLl;

  /**
   * A plain WebView resolved from R.id.gpt_ielts_lesson_webview, typed differently from the
   * SmartWebView held in webView.
   */
  @NonNull
  public final WebView gptIeltsLessonWebview;

  @NonNull
  public final AppCompatImageView gptLessonBt;

  @NonNull
  public final AppCompatImageView highlightButton;

  @NonNull
  public final AppCompatImageView ieltsLessonBt;

  @NonNull
  public final AppCompatImageView playPauseBtn;

  /**
   * A ProgressBar resolved from R.id.progress_play_pause_bar, kept apart from the playPauseBtn
   * image view.
   */
  @NonNull
  public final ProgressBar progressPlayPauseBar;

  /**
   * Resolved from R.id.progressSb, whose camel-case id matches the layout as written.
   */
  @NonNull
  public final SeekBar progressSb;

  @NonNull
  public final AppCompatImageView settingButton;

  @NonNull
  public final AppCompatImageView settingMore;

  @NonNull
  public final CardView transCardview;

  @NonNull
  public final MaterialTextView transTv;

  @NonNull
  public final AppCompatImageView translationButton;

  /**
   * The same object as rootView and getRoot(), obtained by casting the view passed to bind and
   * exposed under a second, public name.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  /**
   * Typed as SmartWebView, so the layout's webView id must be that class or a subclass; any other
   * view there fails the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final SmartWebView webView;

  /**
   * bind passes arguments by position, and several neighbouring parameters share a type, such as
   * the AppCompatImageView buttons and the two RelativeLayouts. A reordered argument would still
   * compile but would bind the wrong view, so the order here must track the call in bind.
   */
  private SectionAudioDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioControlLl, @NonNull TextView currentTimeTv,
      @NonNull TextView durationTv, @NonNull LinearLayout extraAudioControlLl,
      @NonNull ExtendedFloatingActionButton fabMenuActions,
      @NonNull FloatingActionButton fabMenuDictationMode,
      @NonNull TextView fabMenuDictationModeText, @NonNull FloatingActionButton fabMenuRepeatMode,
      @NonNull TextView fabMenuRepeatModeText,
      @NonNull WebView gptIeltsLessonWebview, @NonNull AppCompatImageView gptLessonBt,
      @NonNull AppCompatImageView highlightButton, @NonNull AppCompatImageView ieltsLessonBt,
      @NonNull AppCompatCheckBox likeBt, @NonNull RelativeLayout nonVideoLayout,
      @NonNull AppCompatImageView playPauseBtn,
      @NonNull ProgressBar progressPlayPauseBar, @NonNull SeekBar progressSb,
      @NonNull AppCompatImageView settingButton, @NonNull AppCompatImageView settingMore,
      @NonNull CardView transCardview, @NonNull MaterialTextView transTv,
      @NonNull AppCompatImageView translationButton, @NonNull RelativeLayout videoLayout,
      @NonNull LinearLayout rootLinearLayout, @NonNull SmartWebView webView) {
    this.rootView = rootView;
    this.currentTimeTv = currentTimeTv;
    this.durationTv = durationTv;
    this.extraAudioControlLl = extraAudioControlLl;
    this.gptIeltsLessonWebview = gptIeltsLessonWebview;
    this.gptLessonBt = gptLessonBt;
    this.highlightButton = highlightButton;
    this.ieltsLessonBt = ieltsLessonBt;
    this.playPauseBtn = playPauseBtn;
    this.progressPlayPauseBar = progressPlayPauseBar;
    this.progressSb = progressSb;
    this.settingButton = settingButton;
    this.settingMore = settingMore;
    this.transCardview = transCardview;
    this.transTv = transTv;
    this.translationButton = translationButton;
    this.rootLinearLayout = rootLinearLayout;
    this.webView = webView;
  }

  @NonNull
  public static SectionAudioDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the shared error path below, leaving id set
    // to the lookup that failed.
    missingId: {
      // Lookups run top to bottom, so when several ids are missing the exception names the
      // earliest one. For example, a layout lacking both durationTv and webView reports
      // durationTv.
      id = R.id.audio_control_ll;
      LinearLayout audioControlLl = rootView.findViewById(id);
      if (audioControlLl == null) {
        break missingId;
      }

      id = R.id.current_timeTv;
      TextView currentTimeTv = rootView.findViewById(id);
      if (currentTimeTv == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView durationTv = rootView.findViewById(id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.extra_audio_control_ll;
      LinearLayout extraAudioControlLl = rootView.findViewById(id);
      if (extraAudioControlLl == null) {
        break missingId;
      }

      // The fab menu views and their text labels must be present for bind to succeed, even though
      // no public field exposes them.
      id = R.id.fab_menu_actions;
      ExtendedFloatingActionButton fabMenuActions = rootView.findViewById(id);
      if (fabMenuActions == null) {
        break missingId;
      }

      id = R.id.fab_menu_dictation_mode;
      FloatingActionButton fabMenuDictationMode = rootView.findViewById(id);
      if (fabMenuDictationMode == null) {
        break missingId;
      }

      id = R.id.fab_menu_dictation_mode_text;
      TextView fabMenuDictationModeText = rootView.findViewById(id);
      if (fabMenuDictationModeText == null) {
        break missingId;
      }

      id = R.id.fab_menu_repeat_mode;
      FloatingActionButton fabMenuRepeatMode = rootView.findViewById(id);
      if (fabMenuRepeatMode == null) {
        break missingId;
      }

      id = R.id.fab_menu_repeat_mode_text;
      TextView fabMenuRepeatModeText = rootView.findViewById(id);
      if (fabMenuRepeatModeText == null) {
        break missingId;
      }

      id = R.id.gpt_ielts_lesson_webview;
      WebView gptIeltsLessonWebview = rootView.findViewById(id);
      if (gptIeltsLessonWebview == null) {
        break missingId;
      }

      id = R.id.gpt_lesson_bt;
      AppCompatImageView gptLessonBt = rootView.findViewById(id);
      if (gptLessonBt == null) {
        break missingId;
      }

      id = R.id.highlight_button;
      AppCompatImageView highlightButton = rootView.findViewById(id);
      if (highlightButton == null) {
        break missingId;
      }

      id = R.id.ielts_lesson_bt;
      AppCompatImageView ieltsLessonBt = rootView.findViewById(id);
      if (ieltsLessonBt == null) {
        break missingId;
      }

      // like_bt must inflate as an AppCompatCheckBox or a subclass; any other widget fails the
      // assignment with a ClassCastException.
      id = R.id.like_bt;
      AppCompatCheckBox likeBt = rootView.findViewById(id);
      if (likeBt == null) {
        break missingId;
      }

      id = R.id.nonVideoLayout;
      RelativeLayout nonVideoLayout = rootView.findViewById(id);
      if (nonVideoLayout == null) {
        break missingId;
      }

      id = R.id.play_pause_btn;
      AppCompatImageView playPauseBtn = rootView.findViewById(id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.progress_play_pause_bar;
      ProgressBar progressPlayPauseBar = rootView.findViewById(id);
      if (progressPlayPauseBar == null) {
        break missingId;
      }

      id = R.id.progressSb;
      SeekBar progressSb = rootView.findViewById(id);
      if (progressSb == null) {
        break missingId;
      }

      id = R.id.setting_button;
      AppCompatImageView settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.setting_more;
      AppCompatImageView settingMore = rootView.findViewById(id);
      if (settingMore == null) {
        break missingId;
      }

      id = R.id.trans_cardview;
      CardView transCardview = rootView.findViewById(id);
      if (transCardview == null) {
        break missingId;
      }

      id = R.id.trans_tv;
      MaterialTextView transTv = rootView.findViewById(id);
      if (transTv == null) {
        break missingId;
      }

      id = R.id.translation_button;
      AppCompatImageView translationButton = rootView.findViewById(id);
      if (translationButton == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      RelativeLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      // This cast runs before the webView lookup. A root that is not a LinearLayout therefore
      // throws ClassCastException here, before any missing-id check on webView is reached.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      id = R.id.webView;
      SmartWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a non-null view; the root is cast again here
      // for the private rootView field.
      return new SectionAudioDetailBinding((LinearLayout) rootView, audioControlLl,
          currentTimeTv, durationTv, extraAudioControlLl, fabMenuActions, fabMenuDictationMode,
          fabMenuDictationModeText, fabMenuRepeatMode, fabMenuRepeatModeText,
          gptIeltsLessonWebview, gptLessonBt, highlightButton, ieltsLessonBt, likeBt,
          nonVideoLayout, playPauseBtn, progressPlayPauseBar,
          progressSb, settingButton, settingMore, transCardview, transTv, translationButton,
          videoLayout, rootLinearLayout, webView);
    }
    // getResourceName turns the failed id into its package:type/entry form, such as one ending in
    // id/webView, which becomes the message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SectionAudioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAudioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the root; attaching is left to the branch below.
    View root = inflater.inflate(R.layout.activity_section_audio_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
