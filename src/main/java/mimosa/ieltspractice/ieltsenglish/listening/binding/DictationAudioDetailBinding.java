/*
 * Finds and type-checks the views of the activity_dictation_audio_detail layout: a LinearLayout
 * root that holds play/pause and repeat controls, a current-time text and three progress bars.
 * inflate hands the inflated root to bind, which looks up eleven ids in turn and builds the
 * binding only after all of them are found. The first id not found ends the search with a
 * NullPointerException naming it. audio_control_ll, nonVideoLayout and setting_button, and the
 * root passed again as linearLayout, must exist but are not kept as fields, so callers reach only
 * the eight public fields and the root.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import mimosa.english.ieltpractice.listening.R;

public final class DictationAudioDetailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView againButton;

    @NonNull
    public final TextView currentTimeTv;

    @NonNull
    public final AppCompatImageView playPauseBtn;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar progressPlayPauseBar;

    @NonNull
    public final ProgressBar progressSb;

    @NonNull
    public final AppCompatCheckBox repeatBt;

    /**
     * Whatever view carries the webview id must be a LinearLayout or a subclass of one, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout webview;

    /**
     * Only eight of the twelve views passed in are stored. audioControlLl, nonVideoLayout,
     * settingButton and linearLayout are taken so that bind proves they exist, and are then
     * dropped.
     */
    private DictationAudioDetailBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppCompatImageView againButton,
                                      @NonNull LinearLayout audioControlLl,
                                      @NonNull TextView currentTimeTv,
                                      @NonNull RelativeLayout nonVideoLayout,
                                      @NonNull AppCompatImageView playPauseBtn,
                                      @NonNull ProgressBar progressBar,
                                      @NonNull ProgressBar progressPlayPauseBar,
                                      @NonNull ProgressBar progressSb,
                                      @NonNull AppCompatCheckBox repeatBt,
                                      @NonNull AppCompatImageView settingButton,
                                      @NonNull LinearLayout linearLayout,
                                      @NonNull LinearLayout webview) {
        this.rootView = rootView;
        this.againButton = againButton;
        this.currentTimeTv = currentTimeTv;
        this.playPauseBtn = playPauseBtn;
        this.progressBar = progressBar;
        this.progressPlayPauseBar = progressPlayPauseBar;
        this.progressSb = progressSb;
        this.repeatBt = repeatBt;
        this.webview = webview;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DictationAudioDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DictationAudioDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so the layout root is returned. Passing true for attachToParent with a
        // null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_dictation_audio_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DictationAudioDetailBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. For example, if progressSb exists but repeat_bt does
        // not, id equals R.id.repeat_bt at the break and the message names repeat_bt. Later ids
        // such as setting_button and webview are never checked in that case.
        int id;
        missingId: {
            id = R.id.again_button;
            AppCompatImageView againButton = rootView.findViewById(id);
            if (againButton == null) {
                break missingId;
            }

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

            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_play_pause_bar;
            ProgressBar progressPlayPauseBar = rootView.findViewById(id);
            if (progressPlayPauseBar == null) {
                break missingId;
            }

            id = R.id.progressSb;
            ProgressBar progressSb = rootView.findViewById(id);
            if (progressSb == null) {
                break missingId;
            }

            id = R.id.repeat_bt;
            AppCompatCheckBox repeatBt = rootView.findViewById(id);
            if (repeatBt == null) {
                break missingId;
            }

            id = R.id.setting_button;
            AppCompatImageView settingButton = rootView.findViewById(id);
            if (settingButton == null) {
                break missingId;
            }

            // The root doubles as the linearLayout argument without any id lookup. This cast, and
            // the one at the constructor call, throw ClassCastException if the root is not a
            // LinearLayout.
            LinearLayout linearLayout = (LinearLayout) rootView;

            id = R.id.webview;
            LinearLayout webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            return new DictationAudioDetailBinding((LinearLayout) rootView, againButton, audioControlLl,
                    currentTimeTv, nonVideoLayout, playPauseBtn, progressBar, progressPlayPauseBar, progressSb,
                    repeatBt, settingButton, linearLayout, webview);
        }
        // Reached only through a break, with id set to the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
