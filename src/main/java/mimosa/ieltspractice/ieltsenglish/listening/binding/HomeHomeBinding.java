/*
 * Binds the fragment_home_home screen: a ConstraintLayout root containing cards, buttons, a
 * RecyclerView and text views that callers reach through public final fields. inflate creates the
 * layout and calls bind. bind checks twenty-five IDs one after another and builds the holder only
 * when every one resolves. The first failed lookup ends the search and is reported by resource
 * name in a NullPointerException. Several views it checks, such as the section images and titles,
 * the wrappers and the loading container, must exist but are not kept as fields.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import mimosa.english.ieltpractice.listening.R;

/**
 * Fourteen views are exposed. The four todayListeningSection cards and the three lesson cards are
 * MaterialCardView, while lessonMoreBtn, myDownloadsBt, myFavoriteBt and myHistoryBt are
 * AppCompatButton.
 */
public final class HomeHomeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView lessonAdvanceCard;

  @NonNull
  public final MaterialCardView lessonBeginnerCard;

  @NonNull
  public final MaterialCardView lessonInterCard;

  @NonNull
  public final AppCompatButton lessonMoreBtn;

  /**
   * No adapter or layout manager is set on this RecyclerView here, so its owner must attach them
   * before any items appear.
   */
  @NonNull
  public final RecyclerView listeningTipsRv;

  @NonNull
  public final AppCompatButton myDownloadsBt;

  @NonNull
  public final AppCompatButton myFavoriteBt;

  @NonNull
  public final AppCompatButton myHistoryBt;

  @NonNull
  public final AppCompatTextView newDictationGame;

  @NonNull
  public final MaterialCardView todayListeningSection1;

  @NonNull
  public final MaterialCardView todayListeningSection2;

  @NonNull
  public final MaterialCardView todayListeningSection3;

  @NonNull
  public final MaterialCardView todayListeningSection4;

  @NonNull
  public final AppCompatTextView todaywords;

  /**
   * The parameter order follows the lookup order in bind. This matters because many neighbouring
   * parameters share a type, and swapped arguments would still compile.
   */
  private HomeHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout chartWrapper, @NonNull ImageView itemImageSection1,
      @NonNull ImageView itemImageSection2, @NonNull ImageView itemImageSection3,
      @NonNull ImageView itemImageSection4, @NonNull TextView itemTitleSection1,
      @NonNull TextView itemTitleSection2, @NonNull TextView itemTitleSection3,
      @NonNull TextView itemTitleSection4,
      @NonNull MaterialCardView lessonAdvanceCard,
      @NonNull MaterialCardView lessonBeginnerCard, @NonNull MaterialCardView lessonInterCard,
      @NonNull AppCompatButton lessonMoreBtn, @NonNull RecyclerView listeningTipsRv,
      @NonNull ConstraintLayout loadingIndator,
      @NonNull AppCompatButton myDownloadsBt, @NonNull AppCompatButton myFavoriteBt,
      @NonNull AppCompatButton myHistoryBt, @NonNull AppCompatTextView newDictationGame,
      @NonNull LinearLayout tipsWrapper,
      @NonNull MaterialCardView todayListeningSection1,
      @NonNull MaterialCardView todayListeningSection2,
      @NonNull MaterialCardView todayListeningSection3,
      @NonNull MaterialCardView todayListeningSection4, @NonNull AppCompatTextView todaywords) {
    this.rootView = rootView;
    this.lessonAdvanceCard = lessonAdvanceCard;
    this.lessonBeginnerCard = lessonBeginnerCard;
    this.lessonInterCard = lessonInterCard;
    this.lessonMoreBtn = lessonMoreBtn;
    this.listeningTipsRv = listeningTipsRv;
    this.myDownloadsBt = myDownloadsBt;
    this.myFavoriteBt = myFavoriteBt;
    this.myHistoryBt = myHistoryBt;
    this.newDictationGame = newDictationGame;
    this.todayListeningSection1 = todayListeningSection1;
    this.todayListeningSection2 = todayListeningSection2;
    this.todayListeningSection3 = todayListeningSection3;
    this.todayListeningSection4 = todayListeningSection4;
    this.todaywords = todaywords;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root rather than parent. The addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The 25 lookups run in a fixed sequence. When several views are missing, only the earliest in
    // that sequence is reported, so fixing one may reveal the next on the following run.
    missingId: {
      // findViewById has a generic return type, so the cast happens at this assignment. A view
      // with this ID but of another type fails with ClassCastException here, not with the
      // missing-view error.
      id = R.id.chart_wrapper;
      LinearLayout chartWrapper = rootView.findViewById(id);
      if (chartWrapper == null) {
        break missingId;
      }

      // The four section images and then the four section titles are each checked on their own, so
      // the layout must contain all eight numbered IDs, section1 through section4.
      id = R.id.item_image_section1;
      ImageView itemImageSection1 = rootView.findViewById(id);
      if (itemImageSection1 == null) {
        break missingId;
      }

      id = R.id.item_image_section2;
      ImageView itemImageSection2 = rootView.findViewById(id);
      if (itemImageSection2 == null) {
        break missingId;
      }

      id = R.id.item_image_section3;
      ImageView itemImageSection3 = rootView.findViewById(id);
      if (itemImageSection3 == null) {
        break missingId;
      }

      id = R.id.item_image_section4;
      ImageView itemImageSection4 = rootView.findViewById(id);
      if (itemImageSection4 == null) {
        break missingId;
      }

      id = R.id.item_title_section1;
      TextView itemTitleSection1 = rootView.findViewById(id);
      if (itemTitleSection1 == null) {
        break missingId;
      }

      id = R.id.item_title_section2;
      TextView itemTitleSection2 = rootView.findViewById(id);
      if (itemTitleSection2 == null) {
        break missingId;
      }

      id = R.id.item_title_section3;
      TextView itemTitleSection3 = rootView.findViewById(id);
      if (itemTitleSection3 == null) {
        break missingId;
      }

      id = R.id.item_title_section4;
      TextView itemTitleSection4 = rootView.findViewById(id);
      if (itemTitleSection4 == null) {
        break missingId;
      }

      // The three lesson cards are checked in the order advance, beginner, inter, and each must be
      // a MaterialCardView.
      id = R.id.lesson_advance_card;
      MaterialCardView lessonAdvanceCard = rootView.findViewById(id);
      if (lessonAdvanceCard == null) {
        break missingId;
      }

      id = R.id.lesson_beginner_card;
      MaterialCardView lessonBeginnerCard = rootView.findViewById(id);
      if (lessonBeginnerCard == null) {
        break missingId;
      }

      id = R.id.lesson_inter_card;
      MaterialCardView lessonInterCard = rootView.findViewById(id);
      if (lessonInterCard == null) {
        break missingId;
      }

      id = R.id.lesson_more_btn;
      AppCompatButton lessonMoreBtn = rootView.findViewById(id);
      if (lessonMoreBtn == null) {
        break missingId;
      }

      id = R.id.listening_tips_rv;
      RecyclerView listeningTipsRv = rootView.findViewById(id);
      if (listeningTipsRv == null) {
        break missingId;
      }

      // DictationListBinding also requires loading_indator, but here it must be a ConstraintLayout
      // found under this layout's own root.
      id = R.id.loading_indator;
      ConstraintLayout loadingIndator = rootView.findViewById(id);
      if (loadingIndator == null) {
        break missingId;
      }

      // Each of the three my_ buttons must be an AppCompatButton or a subclass for the assignment
      // to succeed.
      id = R.id.my_downloads_bt;
      AppCompatButton myDownloadsBt = rootView.findViewById(id);
      if (myDownloadsBt == null) {
        break missingId;
      }

      id = R.id.my_favorite_bt;
      AppCompatButton myFavoriteBt = rootView.findViewById(id);
      if (myFavoriteBt == null) {
        break missingId;
      }

      id = R.id.my_history_bt;
      AppCompatButton myHistoryBt = rootView.findViewById(id);
      if (myHistoryBt == null) {
        break missingId;
      }

      id = R.id.new_dictation_game;
      AppCompatTextView newDictationGame = rootView.findViewById(id);
      if (newDictationGame == null) {
        break missingId;
      }

      id = R.id.tips_wrapper;
      LinearLayout tipsWrapper = rootView.findViewById(id);
      if (tipsWrapper == null) {
        break missingId;
      }

      // All four today_listening_section cards are required, and each becomes its own public
      // field.
      id = R.id.today_listening_section1;
      MaterialCardView todayListeningSection1 = rootView.findViewById(id);
      if (todayListeningSection1 == null) {
        break missingId;
      }

      id = R.id.today_listening_section2;
      MaterialCardView todayListeningSection2 = rootView.findViewById(id);
      if (todayListeningSection2 == null) {
        break missingId;
      }

      id = R.id.today_listening_section3;
      MaterialCardView todayListeningSection3 = rootView.findViewById(id);
      if (todayListeningSection3 == null) {
        break missingId;
      }

      id = R.id.today_listening_section4;
      MaterialCardView todayListeningSection4 = rootView.findViewById(id);
      if (todayListeningSection4 == null) {
        break missingId;
      }

      id = R.id.todaywords;
      AppCompatTextView todaywords = rootView.findViewById(id);
      if (todaywords == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's declared order, which matches the lookup order.
      // The root cast requires a ConstraintLayout as the layout's top element.
      return new HomeHomeBinding((ConstraintLayout) rootView, chartWrapper, itemImageSection1,
          itemImageSection2, itemImageSection3, itemImageSection4, itemTitleSection1,
          itemTitleSection2, itemTitleSection3, itemTitleSection4, lessonAdvanceCard,
          lessonBeginnerCard, lessonInterCard, lessonMoreBtn, listeningTipsRv, loadingIndator,
          myDownloadsBt, myFavoriteBt, myHistoryBt, newDictationGame, tipsWrapper,
          todayListeningSection1, todayListeningSection2, todayListeningSection3,
          todayListeningSection4, todaywords);
    }
    // Reached only through a break, while id still holds the failed lookup's ID. For example, a
    // missing todaywords gives a message ending in ":id/todaywords".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
