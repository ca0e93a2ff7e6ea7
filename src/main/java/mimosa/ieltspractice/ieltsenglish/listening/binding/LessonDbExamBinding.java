/*
 * Binds the fragment_lesson_db_exam layout: a LinearLayout root with a back button, a progress
 * text, a plain View and a ViewPager2, each kept in a public final field. inflate builds the tree
 * and passes it to bind. bind requires six IDs to resolve, including a LinearLayout and a Toolbar
 * that the holder does not keep, and it throws, naming the first one absent.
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

public final class LessonDbExamBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView progressText;

  /**
   * Declared as a plain View, so a widget of any type with the view_top_shadow ID satisfies the
   * lookup. Callers needing a specific subtype must cast it themselves.
   */
  @NonNull
  public final View viewTopShadow;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * The argument order mirrors the lookup order in bind, where neighbouring parameters of the same
   * type could be swapped without a compile error.
   */
  private LessonDbExamBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayout dktoolbar,
      @NonNull TextView progressText, @NonNull Toolbar toolbar, @NonNull View viewTopShadow,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.progressText = progressText;
    this.viewTopShadow = viewTopShadow;
    this.viewpager = viewpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonDbExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. Manual attachment below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lesson_db_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonDbExamBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The order is back_button, dktoolbar, progress_text, toolbar, view_top_shadow, viewpager, and
    // the earliest missing one is reported.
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

      // This expects the AndroidX appcompat Toolbar. A view with this ID built from
      // android.widget.Toolbar is a different class and would throw ClassCastException at this
      // assignment.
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

      // The cast requires a LinearLayout as the layout's top element.
      return new LessonDbExamBinding((LinearLayout) rootView, backButton, dktoolbar, progressText,
          toolbar, viewTopShadow, viewpager);
    }
    // For example, a missing progress_text gives a message ending in ":id/progress_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
