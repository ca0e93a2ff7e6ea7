/*
 * Binds the fragment_lesson_db_roleplay layout: a ConstraintLayout root with a toolbar, a list, a
 * speech progress indicator from the gotev speech library, and buttons to ignore or speak again.
 * Callers go through inflate, which needs a parent argument and then calls bind. bind looks up
 * twelve ids in a fixed order and builds the binding only when all are present; otherwise it
 * throws NullPointerException naming the first one missing. Nine views are kept as fields
 * alongside the root, while dktoolbar, micro_speech_root and toolbar are only checked.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mimosa.english.ieltpractice.listening.R;

import net.gotev.speech.ui.SpeechProgressView;

public final class FragmentLessonDbRoleplayBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout againNextLayout;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final AppCompatImageButton ignoreBt;

    /**
     * This is a child found by R.id.linearLayout, not the root; it must be a LinearLayout or the
     * lookup assignment throws ClassCastException.
     */
    @NonNull
    public final LinearLayout linearLayout;

    /**
     * Found under R.id.list rather than an id matching the field name.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView profileOther;

    /**
     * Found under R.id.progress. The view with that id must be a SpeechProgressView, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final SpeechProgressView speechProgress;

    @NonNull
    public final ImageView settingBt;

    @NonNull
    public final AppCompatImageButton speakAgainBt;

    /**
     * The dktoolbar, microSpeechRoot and toolbar arguments are required by bind but not stored, so
     * no field reaches them.
     */
    private FragmentLessonDbRoleplayBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull LinearLayout againNextLayout,
                                          @NonNull AppCompatImageButton backButton,
                                          @NonNull LinearLayout dktoolbar,
                                          @NonNull AppCompatImageButton ignoreBt,
                                          @NonNull LinearLayout linearLayout,
                                          @NonNull RecyclerView recyclerView,
                                          @NonNull RelativeLayout microSpeechRoot,
                                          @NonNull ImageView profileOther,
                                          @NonNull SpeechProgressView speechProgress,
                                          @NonNull ImageView settingBt,
                                          @NonNull AppCompatImageButton speakAgainBt,
                                          @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.againNextLayout = againNextLayout;
        this.backButton = backButton;
        this.ignoreBt = ignoreBt;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.profileOther = profileOther;
        this.speechProgress = speechProgress;
        this.settingBt = settingBt;
        this.speakAgainBt = speakAgainBt;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLessonDbRoleplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and returned as is. A true attachToParent requires a
        // non-null parent, since addView is then called on it.
        View root = inflater.inflate(R.layout.fragment_lesson_db_roleplay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLessonDbRoleplayBinding bind(@NonNull View rootView) {
        // Each lookup first writes its id here. For example, if speak_again_bt is missing, the
        // message names speak_again_bt and the toolbar lookup after it never runs.
        int id;
        missingId: {
            id = R.id.again_next_layout;
            LinearLayout againNextLayout = rootView.findViewById(id);
            if (againNextLayout == null) {
                break missingId;
            }

            id = R.id.back_button;
            AppCompatImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.dktoolbar;
            LinearLayout dktoolbar = rootView.findViewById(id);
            if (dktoolbar == null) {
                break missingId;
            }

            id = R.id.ignore_bt;
            AppCompatImageButton ignoreBt = rootView.findViewById(id);
            if (ignoreBt == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.micro_speech_root;
            RelativeLayout microSpeechRoot = rootView.findViewById(id);
            if (microSpeechRoot == null) {
                break missingId;
            }

            id = R.id.profile_other;
            ImageView profileOther = rootView.findViewById(id);
            if (profileOther == null) {
                break missingId;
            }

            id = R.id.progress;
            SpeechProgressView speechProgress = rootView.findViewById(id);
            if (speechProgress == null) {
                break missingId;
            }

            id = R.id.setting_bt;
            ImageView settingBt = rootView.findViewById(id);
            if (settingBt == null) {
                break missingId;
            }

            id = R.id.speak_again_bt;
            AppCompatImageButton speakAgainBt = rootView.findViewById(id);
            if (speakAgainBt == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the layout root is a
            // ConstraintLayout.
            return new FragmentLessonDbRoleplayBinding((ConstraintLayout) rootView, againNextLayout, backButton,
                    dktoolbar, ignoreBt, linearLayout, recyclerView, microSpeechRoot, profileOther, speechProgress,
                    settingBt, speakAgainBt, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
