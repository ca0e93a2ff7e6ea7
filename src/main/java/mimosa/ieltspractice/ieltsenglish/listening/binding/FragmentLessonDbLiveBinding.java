/*
 * Binds the fragment_lesson_db_live layout: a ConstraintLayout root with a toolbar, back and
 * setting buttons, two profile images and a list. inflate always takes a parent and an attach
 * flag, since there is no single-argument overload, and passes the new root to bind. bind checks
 * eight ids in a fixed order and throws on the first one absent. dktoolbar, progress_text and
 * toolbar must exist but are not exposed.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mimosa.english.ieltpractice.listening.R;

public final class FragmentLessonDbLiveBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton backButton;

    /**
     * The field name differs from the layout id: this view is found under R.id.list.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView profileMe;

    @NonNull
    public final ImageView profileOther;

    @NonNull
    public final ImageView settingBt;

    /**
     * The dktoolbar, progressText and toolbar arguments only prove that those views exist; they
     * are not stored.
     */
    private FragmentLessonDbLiveBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull AppCompatImageButton backButton,
                                      @NonNull LinearLayout dktoolbar,
                                      @NonNull RecyclerView recyclerView,
                                      @NonNull ImageView profileMe,
                                      @NonNull ImageView profileOther,
                                      @NonNull TextView progressText,
                                      @NonNull ImageView settingBt,
                                      @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.profileMe = profileMe;
        this.profileOther = profileOther;
        this.settingBt = settingBt;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLessonDbLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root, and the parent is used only for
        // layout params. With attachToParent true the parent must not be null.
        View root = inflater.inflate(R.layout.fragment_lesson_db_live, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLessonDbLiveBinding bind(@NonNull View rootView) {
        // id is set just before each lookup, so the exception names the view that was missing. For
        // example, if profile_me is absent, the message names profile_me and profile_other onward
        // are not looked up.
        int id;
        missingId: {
            id = R.id.back_button;
            AppCompatImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.dktoolbar;
            // The view under dktoolbar must be a LinearLayout in this layout, otherwise the
            // assignment throws ClassCastException.
            LinearLayout dktoolbar = rootView.findViewById(id);
            if (dktoolbar == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.profile_me;
            ImageView profileMe = rootView.findViewById(id);
            if (profileMe == null) {
                break missingId;
            }

            id = R.id.profile_other;
            ImageView profileOther = rootView.findViewById(id);
            if (profileOther == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = rootView.findViewById(id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.setting_bt;
            ImageView settingBt = rootView.findViewById(id);
            if (settingBt == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentLessonDbLiveBinding((ConstraintLayout) rootView, backButton, dktoolbar,
                    recyclerView, profileMe, profileOther, progressText, settingBt, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
