/*
 * Gives typed access to the views of the activity_settings layout, whose root must be a
 * ConstraintLayout. It covers the account name, email and picture, status texts, sign-in, sign-out
 * and verification buttons, notification checkboxes, and app action buttons. inflate creates the
 * tree and hands it to bind. bind resolves every required id in a fixed order and throws a
 * NullPointerException naming the first absent one, so the constructor only receives non-null
 * views. Several public fields have names that differ from both their layout ids and their
 * constructor parameters; for example, privacyBtn comes from R.id.privacy_btn through the
 * parameter privacy.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import mimosa.english.ieltpractice.listening.R;

public final class SettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountSttText;

  @NonNull
  public final AppCompatButton changePasswordBtn;

  /**
   * Resolved from R.id.checkbox_product_update; the field name reverses the id's word order.
   */
  @NonNull
  public final CheckBox productUpdateCheckbox;

  /**
   * Resolved from R.id.checkbox_recommended_videos, following the same reversed naming as
   * productUpdateCheckbox.
   */
  @NonNull
  public final CheckBox recommendedVideosCheckbox;

  /**
   * Resolved from R.id.delete_account, whose id has no btn suffix.
   */
  @NonNull
  public final AppCompatButton deleteAccountBtn;

  /**
   * Resolved from R.id.everyday_vocabulary; only the field carries the Checkbox suffix.
   */
  @NonNull
  public final CheckBox everydayVocabularyCheckbox;

  @NonNull
  public final TextView guestAccLinkingText;

  /**
   * Resolved from R.id.latest_contents; only the field carries the Checkbox suffix.
   */
  @NonNull
  public final CheckBox latestContentsCheckbox;

  @NonNull
  public final TextView plusAccSigninToSaveStt;

  /**
   * Resolved from R.id.primary_language_bt through the constructor parameter primaryLanguageBt,
   * renamed to the Btn suffix.
   */
  @NonNull
  public final AppCompatButton primaryLanguageBtn;

  /**
   * Resolved from R.id.privacy_btn through the constructor parameter privacy.
   */
  @NonNull
  public final AppCompatButton privacyBtn;

  @NonNull
  public final AppCompatButton rateAppBtn;

  /**
   * Resolved from R.id.remove_ads through the constructor parameter removeAds.
   */
  @NonNull
  public final AppCompatButton removeAdsBtn;

  /**
   * Resolved from R.id.send_feedback_bt through sendFeedbackBt, renamed to the Btn suffix.
   */
  @NonNull
  public final AppCompatButton sendFeedbackBtn;

  /**
   * Resolved from R.id.send_verify_email_bt through sendVerifyEmailBt; it pairs with
   * sendVerifyEmailText, which comes from its own id.
   */
  @NonNull
  public final AppCompatButton sendVerifyEmailBtn;

  @NonNull
  public final TextView sendVerifyEmailText;

  @NonNull
  public final AppCompatButton shareAppBtn;

  /**
   * Resolved from R.id.sign_in_bt through signInBt; signInSttText is a separate TextView from
   * R.id.sign_in_stt_text.
   */
  @NonNull
  public final AppCompatButton signInBtn;

  @NonNull
  public final TextView signInSttText;

  /**
   * Resolved from R.id.sign_out_bt through signOutBt.
   */
  @NonNull
  public final AppCompatButton signOutBtn;

  /**
   * Resolved from R.id.term_service_btn through the constructor parameter termService.
   */
  @NonNull
  public final AppCompatButton termServiceBtn;

  /**
   * A MaterialCardView from R.id.unlook_fullversion_cardview. It is distinct from the plain
   * CardView looked up as thumbnail.
   */
  @NonNull
  public final MaterialCardView unlookFullversionCardview;

  @NonNull
  public final TextView userDisplayName;

  /**
   * Typed as AppCompatButton, not TextView, so the user_email view in the layout must be that
   * button class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatButton userEmail;

  @NonNull
  public final ImageView userProfilePicture;

  /**
   * Also an AppCompatButton, resolved from R.id.user_provider_text; user_provider_title is looked
   * up separately and is not exposed.
   */
  @NonNull
  public final AppCompatButton userProviderText;

  @NonNull
  public final TextView versionCodeText;

  /**
   * bind supplies arguments by position, in its lookup order rather than the field order. More
   * than a dozen of them are AppCompatButtons and several are TextViews, so a reordered argument
   * would compile yet wire the wrong view. The assignments below also rename some parameters, for
   * example signInBt to signInBtn and removeAds to removeAdsBtn.
   */
  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout accountSection,
      @NonNull TextView accountStt, @NonNull TextView accountSttText,
      @NonNull AppCompatButton changePasswordBtn,
      @NonNull CheckBox productUpdateCheckbox, @NonNull CheckBox recommendedVideosCheckbox,
      @NonNull AppCompatButton deleteAccountBtn, @NonNull AppCompatButton donateAppBtn,
      @NonNull CheckBox everydayVocabularyCheckbox, @NonNull LinearLayout fullVersionSection,
      @NonNull TextView guestAccLinkingText, @NonNull LinearLayout helpSection,
      @NonNull CheckBox latestContentsCheckbox, @NonNull TextView menuUserMainText,
      @NonNull TextView menuUserSubText, @NonNull LinearLayout notificationSection,
      @NonNull TextView plusAccSigninToSaveStt, @NonNull AppCompatButton primaryLanguageBt,
      @NonNull AppCompatButton privacy, @NonNull AppCompatButton rateAppBtn,
      @NonNull AppCompatButton removeAds, @NonNull AppCompatButton sendFeedbackBt,
      @NonNull AppCompatButton sendVerifyEmailBt, @NonNull TextView sendVerifyEmailText,
      @NonNull LinearLayout settingsSection, @NonNull AppCompatButton shareAppBtn,
      @NonNull AppCompatButton signInBt, @NonNull TextView signInStt,
      @NonNull TextView signInSttText, @NonNull AppCompatButton signOutBt,
      @NonNull AppCompatButton termService, @NonNull CardView thumbnail,
      @NonNull MaterialCardView unlookFullversionCardview, @NonNull TextView userDisplayName,
      @NonNull AppCompatButton userEmail, @NonNull AppCompatButton userEmailTitle,
      @NonNull ImageView userProfilePicture, @NonNull AppCompatButton userProviderText,
      @NonNull AppCompatButton userProviderTitle, @NonNull TextView versionCodeText) {
    this.rootView = rootView;
    this.accountSttText = accountSttText;
    this.changePasswordBtn = changePasswordBtn;
    this.productUpdateCheckbox = productUpdateCheckbox;
    this.recommendedVideosCheckbox = recommendedVideosCheckbox;
    this.deleteAccountBtn = deleteAccountBtn;
    this.everydayVocabularyCheckbox = everydayVocabularyCheckbox;
    this.guestAccLinkingText = guestAccLinkingText;
    this.latestContentsCheckbox = latestContentsCheckbox;
    this.plusAccSigninToSaveStt = plusAccSigninToSaveStt;
    this.primaryLanguageBtn = primaryLanguageBt;
    this.privacyBtn = privacy;
    this.rateAppBtn = rateAppBtn;
    this.removeAdsBtn = removeAds;
    this.sendFeedbackBtn = sendFeedbackBt;
    this.sendVerifyEmailBtn = sendVerifyEmailBt;
    this.sendVerifyEmailText = sendVerifyEmailText;
    this.shareAppBtn = shareAppBtn;
    this.signInBtn = signInBt;
    this.signInSttText = signInSttText;
    this.signOutBtn = signOutBt;
    this.termServiceBtn = termService;
    this.unlookFullversionCardview = unlookFullversionCardview;
    this.userDisplayName = userDisplayName;
    this.userEmail = userEmail;
    this.userProfilePicture = userProfilePicture;
    this.userProviderText = userProviderText;
    this.versionCodeText = versionCodeText;
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the shared error path, with id still holding
    // the lookup that failed.
    missingId: {
      // Lookups run in this order, so the exception names the earliest missing id. For example, a
      // layout lacking both account_section and version_code_text reports account_section.
      id = R.id.account_section;
      LinearLayout accountSection = rootView.findViewById(id);
      if (accountSection == null) {
        break missingId;
      }

      id = R.id.account_stt;
      TextView accountStt = rootView.findViewById(id);
      if (accountStt == null) {
        break missingId;
      }

      id = R.id.account_stt_text;
      TextView accountSttText = rootView.findViewById(id);
      if (accountSttText == null) {
        break missingId;
      }

      id = R.id.change_password_btn;
      AppCompatButton changePasswordBtn = rootView.findViewById(id);
      if (changePasswordBtn == null) {
        break missingId;
      }

      // The checkbox ids put checkbox first while the fields put it last; the pairing rests on
      // argument position in the constructor call.
      id = R.id.checkbox_product_update;
      CheckBox productUpdateCheckbox = rootView.findViewById(id);
      if (productUpdateCheckbox == null) {
        break missingId;
      }

      id = R.id.checkbox_recommended_videos;
      CheckBox recommendedVideosCheckbox = rootView.findViewById(id);
      if (recommendedVideosCheckbox == null) {
        break missingId;
      }

      id = R.id.delete_account;
      AppCompatButton deleteAccountBtn = rootView.findViewById(id);
      if (deleteAccountBtn == null) {
        break missingId;
      }

      // donate_app_btn must be present for bind to succeed, as must the section layouts, menu
      // texts, thumbnail and title buttons looked up below, even though no public field exposes
      // them.
      id = R.id.donate_app_btn;
      AppCompatButton donateAppBtn = rootView.findViewById(id);
      if (donateAppBtn == null) {
        break missingId;
      }

      id = R.id.everyday_vocabulary;
      CheckBox everydayVocabularyCheckbox = rootView.findViewById(id);
      if (everydayVocabularyCheckbox == null) {
        break missingId;
      }

      id = R.id.full_version_section;
      LinearLayout fullVersionSection = rootView.findViewById(id);
      if (fullVersionSection == null) {
        break missingId;
      }

      id = R.id.guest_acc_linking_text;
      TextView guestAccLinkingText = rootView.findViewById(id);
      if (guestAccLinkingText == null) {
        break missingId;
      }

      id = R.id.help_section;
      LinearLayout helpSection = rootView.findViewById(id);
      if (helpSection == null) {
        break missingId;
      }

      id = R.id.latest_contents;
      CheckBox latestContentsCheckbox = rootView.findViewById(id);
      if (latestContentsCheckbox == null) {
        break missingId;
      }

      id = R.id.menu_user_main_text;
      TextView menuUserMainText = rootView.findViewById(id);
      if (menuUserMainText == null) {
        break missingId;
      }

      id = R.id.menu_user_sub_text;
      TextView menuUserSubText = rootView.findViewById(id);
      if (menuUserSubText == null) {
        break missingId;
      }

      id = R.id.notification_section;
      LinearLayout notificationSection = rootView.findViewById(id);
      if (notificationSection == null) {
        break missingId;
      }

      id = R.id.plus_acc_signin_to_save_stt;
      TextView plusAccSigninToSaveStt = rootView.findViewById(id);
      if (plusAccSigninToSaveStt == null) {
        break missingId;
      }

      id = R.id.primary_language_bt;
      AppCompatButton primaryLanguageBt = rootView.findViewById(id);
      if (primaryLanguageBt == null) {
        break missingId;
      }

      id = R.id.privacy_btn;
      AppCompatButton privacy = rootView.findViewById(id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.rate_app_btn;
      AppCompatButton rateAppBtn = rootView.findViewById(id);
      if (rateAppBtn == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      AppCompatButton removeAds = rootView.findViewById(id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.send_feedback_bt;
      AppCompatButton sendFeedbackBt = rootView.findViewById(id);
      if (sendFeedbackBt == null) {
        break missingId;
      }

      id = R.id.send_verify_email_bt;
      AppCompatButton sendVerifyEmailBt = rootView.findViewById(id);
      if (sendVerifyEmailBt == null) {
        break missingId;
      }

      id = R.id.send_verify_email_text;
      TextView sendVerifyEmailText = rootView.findViewById(id);
      if (sendVerifyEmailText == null) {
        break missingId;
      }

      id = R.id.settings_section;
      LinearLayout settingsSection = rootView.findViewById(id);
      if (settingsSection == null) {
        break missingId;
      }

      id = R.id.share_app_btn;
      AppCompatButton shareAppBtn = rootView.findViewById(id);
      if (shareAppBtn == null) {
        break missingId;
      }

      id = R.id.sign_in_bt;
      AppCompatButton signInBt = rootView.findViewById(id);
      if (signInBt == null) {
        break missingId;
      }

      id = R.id.sign_in_stt;
      TextView signInStt = rootView.findViewById(id);
      if (signInStt == null) {
        break missingId;
      }

      id = R.id.sign_in_stt_text;
      TextView signInSttText = rootView.findViewById(id);
      if (signInSttText == null) {
        break missingId;
      }

      id = R.id.sign_out_bt;
      AppCompatButton signOutBt = rootView.findViewById(id);
      if (signOutBt == null) {
        break missingId;
      }

      id = R.id.term_service_btn;
      AppCompatButton termService = rootView.findViewById(id);
      if (termService == null) {
        break missingId;
      }

      // Any CardView works here, including a MaterialCardView, since MaterialCardView extends
      // CardView.
      id = R.id.thumbnail;
      CardView thumbnail = rootView.findViewById(id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.unlook_fullversion_cardview;
      MaterialCardView unlookFullversionCardview = rootView.findViewById(id);
      if (unlookFullversionCardview == null) {
        break missingId;
      }

      id = R.id.user_display_name;
      TextView userDisplayName = rootView.findViewById(id);
      if (userDisplayName == null) {
        break missingId;
      }

      id = R.id.user_email;
      AppCompatButton userEmail = rootView.findViewById(id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_email_title;
      AppCompatButton userEmailTitle = rootView.findViewById(id);
      if (userEmailTitle == null) {
        break missingId;
      }

      id = R.id.user_profile_picture;
      ImageView userProfilePicture = rootView.findViewById(id);
      if (userProfilePicture == null) {
        break missingId;
      }

      id = R.id.user_provider_text;
      AppCompatButton userProviderText = rootView.findViewById(id);
      if (userProviderText == null) {
        break missingId;
      }

      id = R.id.user_provider_title;
      AppCompatButton userProviderTitle = rootView.findViewById(id);
      if (userProviderTitle == null) {
        break missingId;
      }

      id = R.id.version_code_text;
      TextView versionCodeText = rootView.findViewById(id);
      if (versionCodeText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast requires the root to be a
      // ConstraintLayout, otherwise it throws ClassCastException after every id was already found.
      return new SettingsBinding((ConstraintLayout) rootView, accountSection, accountStt,
          accountSttText, changePasswordBtn, productUpdateCheckbox, recommendedVideosCheckbox,
          deleteAccountBtn, donateAppBtn, everydayVocabularyCheckbox, fullVersionSection,
          guestAccLinkingText, helpSection, latestContentsCheckbox, menuUserMainText, menuUserSubText,
          notificationSection, plusAccSigninToSaveStt, primaryLanguageBt, privacy, rateAppBtn,
          removeAds, sendFeedbackBt, sendVerifyEmailBt, sendVerifyEmailText, settingsSection,
          shareAppBtn, signInBt, signInStt, signInSttText, signOutBt, termService, thumbnail,
          unlookFullversionCardview, userDisplayName, userEmail, userEmailTitle, userProfilePicture,
          userProviderText, userProviderTitle, versionCodeText);
    }
    // getResourceName turns the failed id into its package:type/entry form for the exception
    // message, so the error names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens in the branch below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
