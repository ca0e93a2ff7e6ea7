/*
 * Inflates or binds the activity_lesson_details layout, whose root must be a ConstraintLayout, and
 * checks that the nav_host_fragment_activity_lesson_details container exists under it. The
 * constructor keeps none of its arguments and the class has no getters, so the binding it returns
 * exposes no views. What it does is inflate the layout and run the presence check, which throws
 * NullPointerException naming the missing id.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import mimosa.english.ieltpractice.listening.R;

public final class ActivityLessonDetailsBinding {

    private ActivityLessonDetailsBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ConstraintLayout dktoolbar,
                                       @NonNull FragmentContainerView navHostFragmentActivityLessonDetails) {
    }

    @NonNull
    public static ActivityLessonDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLessonDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root rather than the parent. Passing true
        // for attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_lesson_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLessonDetailsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root itself is passed as the dktoolbar argument, so no lookup by id is made for
            // it. The cast throws ClassCastException unless the root is a ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.nav_host_fragment_activity_lesson_details;
            FragmentContainerView navHostFragmentActivityLessonDetails = rootView.findViewById(id);
            if (navHostFragmentActivityLessonDetails == null) {
                break missingId;
            }

            return new ActivityLessonDetailsBinding((ConstraintLayout) rootView, constraintLayout, navHostFragmentActivityLessonDetails);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
