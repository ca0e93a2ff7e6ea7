/*
 * Binds the fragment_lesson_db_sentences layout: a LinearLayout root with a toolbar, a progress
 * text, a top shadow view and a ViewPager2. inflate takes a parent and an attach flag and then
 * calls bind. bind checks six ids in order and throws NullPointerException naming the first one
 * absent, so a returned binding always has every field set.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import mimosa.english.ieltpractice.listening.R;

public final class FragmentLessonDbSentencesBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final TextView progressText;

    /**
     * Found under R.id.view_top_shadow. It is typed as a plain View, so any kind of view with that
     * id satisfies the lookup.
     */
    @NonNull
    public final View topShadow;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * dktoolbar and toolbar are checked by bind but not stored; viewTopShadow is stored as
     * topShadow.
     */
    private FragmentLessonDbSentencesBinding(@NonNull LinearLayout rootView,
                                           @NonNull AppCompatImageButton backButton,
                                           @NonNull LinearLayout dktoolbar,
                                           @NonNull TextView progressText,
                                           @NonNull Toolbar toolbar,
                                           @NonNull View viewTopShadow,
                                           @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.progressText = progressText;
        this.topShadow = viewTopShadow;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLessonDbSentencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the layout root itself. With attachToParent true the parent
        // must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_lesson_db_sentences, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLessonDbSentencesBinding bind(@NonNull View rootView) {
        // id follows the current lookup. For example, if view_top_shadow is missing, the exception
        // names view_top_shadow and the viewpager lookup is skipped.
        int id;
        missingId: {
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

            id = R.id.progress_text;
            TextView progressText = rootView.findViewById(id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.view_top_shadow;
            View viewTopShadow = rootView.findViewById(id);
            if (viewTopShadow == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager2 viewpager = rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new FragmentLessonDbSentencesBinding((LinearLayout) rootView, backButton, dktoolbar,
                    progressText, toolbar, viewTopShadow, viewpager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
