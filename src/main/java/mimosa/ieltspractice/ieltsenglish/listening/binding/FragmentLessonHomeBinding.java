/*
 * Gives typed access to the views of R.layout.fragment_lesson_home: clickable LinearLayout
 * sections with their ImageViews, a continue button, a ProgressBar, title texts, a
 * NestedScrollView and a loading overlay holding a Lottie animation. Only the three-argument
 * inflate exists, which suits a fragment that receives a container. That inflate builds the tree
 * and passes it to bind, which checks twenty-one IDs in order and builds the binding only if all
 * resolve. getRoot returns the ConstraintLayout root that the caller hands back as the fragment's
 * view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;

import mimosa.english.ieltpractice.listening.R;

public final class FragmentLessonHomeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout comprehensiveExam;

  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final ImageView examImg;

  @NonNull
  public final ImageView finishImg;

  @NonNull
  public final ImageView iconMen;

  @NonNull
  public final ImageView iconWomen;

  @NonNull
  public final ImageView liveConvImg;

  @NonNull
  public final LinearLayout liveConversation;

  @NonNull
  public final ConstraintLayout loadingIndicator;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout rolePlay;

  @NonNull
  public final ImageView rolePlayImg;

  @NonNull
  public final ImageView sentenceImg;

  @NonNull
  public final LinearLayout sentenceStructure;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTranslate;

  /**
   * Called only from bind with views already found and non-null. Arguments are matched by
   * position, and many neighbours are ImageView or LinearLayout, so reordering parameters without
   * updating the call in bind would compile but wire the wrong views.
   */
  private FragmentLessonHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout comprehensiveExam, @NonNull AppCompatButton continueButton,
      @NonNull ImageView examImg, @NonNull ImageView finishImg, @NonNull ImageView iconMen,
      @NonNull ImageView iconWomen, @NonNull ImageView liveConvImg,
      @NonNull LinearLayout liveConversation, @NonNull ConstraintLayout loadingIndicator,
      @NonNull LottieAnimationView loadingLottie, @NonNull NestedScrollView nestedScrollView,
      @NonNull ProgressBar progress, @NonNull LinearLayout review, @NonNull LinearLayout rolePlay,
      @NonNull ImageView rolePlayImg, @NonNull ImageView sentenceImg,
      @NonNull LinearLayout sentenceStructure, @NonNull ImageView startImg, @NonNull TextView title,
      @NonNull TextView titleTranslate) {
    this.rootView = rootView;
    this.comprehensiveExam = comprehensiveExam;
    this.continueButton = continueButton;
    this.examImg = examImg;
    this.finishImg = finishImg;
    this.iconMen = iconMen;
    this.iconWomen = iconWomen;
    this.liveConvImg = liveConvImg;
    this.liveConversation = liveConversation;
    this.loadingIndicator = loadingIndicator;
    this.nestedScrollView = nestedScrollView;
    this.progress = progress;
    this.rolePlay = rolePlay;
    this.rolePlayImg = rolePlayImg;
    this.sentenceImg = sentenceImg;
    this.sentenceStructure = sentenceStructure;
    this.title = title;
    this.titleTranslate = titleTranslate;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and attaches by hand only when asked. A fragment normally passes its
   * container with attachToParent false, which gives the root correct layout params without adding
   * it twice; true with a null parent throws at addView.
   */
  @NonNull
  public static FragmentLessonHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lesson_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLessonHomeBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error path can name the first view that could not
    // be found.
    int id;
    // Each null lookup leaves this labeled block early; the return at its end runs only when every
    // one of the twenty-one lookups succeeded.
    missingId: {
      id = R.id.comprehensive_exam;
      LinearLayout comprehensiveExam = (LinearLayout) rootView.findViewById(id);
      if (comprehensiveExam == null) {
        break missingId;
      }

      id = R.id.continue_bt;
      // The cast must match the widget class in the layout, here AppCompatButton; a different
      // class under this ID throws ClassCastException instead of the missing-ID error.
      AppCompatButton continueButton = (AppCompatButton) rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.exam_img;
      ImageView examImg = (ImageView) rootView.findViewById(id);
      if (examImg == null) {
        break missingId;
      }

      id = R.id.finish_img;
      ImageView finishImg = (ImageView) rootView.findViewById(id);
      if (finishImg == null) {
        break missingId;
      }

      id = R.id.icon_men;
      ImageView iconMen = (ImageView) rootView.findViewById(id);
      if (iconMen == null) {
        break missingId;
      }

      id = R.id.icon_women;
      ImageView iconWomen = (ImageView) rootView.findViewById(id);
      if (iconWomen == null) {
        break missingId;
      }

      id = R.id.live_conv_img;
      ImageView liveConvImg = (ImageView) rootView.findViewById(id);
      if (liveConvImg == null) {
        break missingId;
      }

      id = R.id.live_conversation;
      LinearLayout liveConversation = (LinearLayout) rootView.findViewById(id);
      if (liveConversation == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      // The loading overlay is itself a ConstraintLayout nested inside the ConstraintLayout root.
      // Its type is checked by this cast, not by the lookup.
      ConstraintLayout loadingIndicator = (ConstraintLayout) rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loading_lottie;
      // LottieAnimationView comes from the Lottie library, so the layout must declare that exact
      // class for this cast to pass.
      LottieAnimationView loadingLottie = (LottieAnimationView) rootView.findViewById(id);
      if (loadingLottie == null) {
        break missingId;
      }

      // The ID constant is used exactly as it is spelled, and must match the layout's ID attribute
      // for the lookup to find the scroll view.
      id = R.id.nestedScroolView;
      NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.review;
      LinearLayout review = (LinearLayout) rootView.findViewById(id);
      if (review == null) {
        break missingId;
      }

      id = R.id.role_play;
      LinearLayout rolePlay = (LinearLayout) rootView.findViewById(id);
      if (rolePlay == null) {
        break missingId;
      }

      id = R.id.role_play_img;
      ImageView rolePlayImg = (ImageView) rootView.findViewById(id);
      if (rolePlayImg == null) {
        break missingId;
      }

      id = R.id.sentence_img;
      ImageView sentenceImg = (ImageView) rootView.findViewById(id);
      if (sentenceImg == null) {
        break missingId;
      }

      id = R.id.sentence_structure;
      LinearLayout sentenceStructure = (LinearLayout) rootView.findViewById(id);
      if (sentenceStructure == null) {
        break missingId;
      }

      id = R.id.start_img;
      ImageView startImg = (ImageView) rootView.findViewById(id);
      if (startImg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_translate;
      TextView titleTranslate = (TextView) rootView.findViewById(id);
      if (titleTranslate == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; another root
      // type fails with ClassCastException.
      return new FragmentLessonHomeBinding((ConstraintLayout) rootView, comprehensiveExam,
          continueButton, examImg, finishImg, iconMen, iconWomen, liveConvImg, liveConversation,
          loadingIndicator, loadingLottie, nestedScrollView, progress, review, rolePlay, rolePlayImg,
          sentenceImg, sentenceStructure, startImg, title, titleTranslate);
    }
    // getResourceName turns the failing ID into package:id/entry form, so the exception names the
    // first missing view; any later missing views go unreported until this one exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
