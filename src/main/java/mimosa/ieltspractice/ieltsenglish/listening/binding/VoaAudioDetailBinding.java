/*
 * Binds the views of the activity_voa_audio_detail layout to typed fields. Either inflate overload
 * builds the tree from that layout and passes its root to bind. bind looks up twenty-five children
 * by id in a fixed order and throws NullPointerException with the resource name of the first one
 * that is missing. Several fields are renamed from their ids: like_bt becomes favoriteCheckBox and
 * progress_play_pause_bar becomes progressBar. contentLayout is the root itself rather than a
 * looked-up child, and three looked-up layouts, audioControlLl, nonVideoLayout and videoLayout,
 * are only required to exist and are not stored.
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

public final class VoaAudioDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from current_timeTv; durationText likewise comes from durationTv.
   */
  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout extraAudioControlLl;

  @NonNull
  public final ExtendedFloatingActionButton fabMenuActions;

  @NonNull
  public final FloatingActionButton fabMenuDictationMode;

  @NonNull
  public final TextView fabMenuDictationModeText;

  @NonNull
  public final FloatingActionButton fabMenuRepeatMode;

  @NonNull
  public final TextView fabMenuRepeatModeText;

  /**
   * Separate from webView below: found under its own id and typed as a plain WebView.
   */
  @NonNull
  public final WebView gptIeltsLessonWebView;

  @NonNull
  public final AppCompatImageView gptLessonButton;

  @NonNull
  public final AppCompatImageView highlightButton;

  @NonNull
  public final AppCompatImageView ieltsLessonButton;

  /**
   * Bound from the like_bt view; the field name differs from the id.
   */
  @NonNull
  public final AppCompatCheckBox favoriteCheckBox;

  @NonNull
  public final AppCompatImageView playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Bound from progressSb; separate from progressBar, which comes from progress_play_pause_bar.
   */
  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final AppCompatImageView settingButton;

  /**
   * Bound from the setting_more id.
   */
  @NonNull
  public final AppCompatImageView settingMoreButton;

  @NonNull
  public final CardView transCardView;

  @NonNull
  public final MaterialTextView transText;

  @NonNull
  public final AppCompatImageView translationButton;

  /**
   * Not a separate child view: bind sets it to the root cast to LinearLayout, so it is the same
   * instance getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SmartWebView webView;

  /**
   * Parameter names follow the layout ids, and the assignments below map them to the public field
   * names. audioControlLl, nonVideoLayout and videoLayout are accepted but dropped.
   */
  private VoaAudioDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioControlLl, @NonNull TextView currentTimeTv,
      @NonNull TextView durationTv, @NonNull LinearLayout extraAudioControlLl,
      @NonNull ExtendedFloatingActionButton fabMenuActions,
      @NonNull FloatingActionButton fabMenuDictationMode,
      @NonNull TextView fabMenuDictationModeText,
      @NonNull FloatingActionButton fabMenuRepeatMode,
      @NonNull TextView fabMenuRepeatModeText, @NonNull WebView gptIeltsLessonWebview,
      @NonNull AppCompatImageView gptLessonBt, @NonNull AppCompatImageView highlightButton,
      @NonNull AppCompatImageView ieltsLessonBt, @NonNull AppCompatCheckBox likeBt,
      @NonNull RelativeLayout nonVideoLayout, @NonNull AppCompatImageView playPauseBtn,
      @NonNull ProgressBar progressPlayPauseBar, @NonNull SeekBar progressSb,
      @NonNull AppCompatImageView settingButton, @NonNull AppCompatImageView settingMore,
      @NonNull CardView transCardview, @NonNull MaterialTextView transTv,
      @NonNull AppCompatImageView translationButton, @NonNull RelativeLayout videoLayout,
      @NonNull LinearLayout container, @NonNull SmartWebView webView) {
    this.rootView = rootView;
    this.currentTimeText = currentTimeTv;
    this.durationText = durationTv;
    this.extraAudioControlLl = extraAudioControlLl;
    this.fabMenuActions = fabMenuActions;
    this.fabMenuDictationMode = fabMenuDictationMode;
    this.fabMenuDictationModeText = fabMenuDictationModeText;
    this.fabMenuRepeatMode = fabMenuRepeatMode;
    this.fabMenuRepeatModeText = fabMenuRepeatModeText;
    this.gptIeltsLessonWebView = gptIeltsLessonWebview;
    this.gptLessonButton = gptLessonBt;
    this.highlightButton = highlightButton;
    this.ieltsLessonButton = ieltsLessonBt;
    this.favoriteCheckBox = likeBt;
    this.playPauseButton = playPauseBtn;
    this.progressBar = progressPlayPauseBar;
    this.progressSeekBar = progressSb;
    this.settingButton = settingButton;
    this.settingMoreButton = settingMore;
    this.transCardView = transCardview;
    this.transText = transTv;
    this.translationButton = translationButton;
    this.contentLayout = container;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoaAudioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params for the root from, so the
    // root's layout_ attributes in the XML are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoaAudioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that any attaching goes through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_voa_audio_detail, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required id, so a returned binding has every
    // field set.
    return bind(root);
  }

  @NonNull
  public static VoaAudioDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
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

      // The root is taken as contentLayout directly, with no id lookup, so id is not updated here.
      // This cast runs before the webView check, so a root that is not a LinearLayout throws
      // ClassCastException here, before a missing webView could be reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.webView;
      SmartWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again for the root field, giving
      // the same object as container.
      return new VoaAudioDetailBinding((LinearLayout) rootView, audioControlLl, currentTimeTv,
          durationTv, extraAudioControlLl, fabMenuActions, fabMenuDictationMode,
          fabMenuDictationModeText, fabMenuRepeatMode, fabMenuRepeatModeText, gptIeltsLessonWebview,
          gptLessonBt, highlightButton, ieltsLessonBt, likeBt, nonVideoLayout, playPauseBtn,
          progressPlayPauseBar, progressSb, settingButton, settingMore, transCardview, transTv,
          translationButton, videoLayout, container, webView);
    }
    // The root cast assigns no id, so id is still the one whose lookup failed; getResourceName
    // gives its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing trans_tv, for example, surfaces as a NullPointerException whose message ends with
    // id/trans_tv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
