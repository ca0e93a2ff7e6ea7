/*
 * Runs the settings screen. Each button and checkbox in the inflated binding is wired to a
 * handler, the views mirror the current Firebase user's kind of sign-in, and notification topic
 * choices and premium status are kept in app preferences. Sign-in state flows from
 * refreshSignInState, which inspects the current user and its providers, into updateSignInStatus,
 * which toggles views and then starts a database lookup whose result feeds updatePlusBadge. The
 * user is re-read on each resume and after each sign-in result, so the views follow changes made
 * elsewhere. Guests upgrade through FirebaseUI with request code 123, and a merge conflict is
 * resolved by signing in with the returned credential.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.auth.AuthProviders;
import mimosa.ieltspractice.ieltsenglish.listening.auth.SignInState;
import mimosa.ieltspractice.ieltsenglish.listening.binding.SettingsBinding;
import mimosa.ieltspractice.ieltsenglish.listening.purchase.PurchaseDialog;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FeedbackMailer;
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.RateDialog;
import mimosa.ieltspractice.ieltsenglish.listening.view.language.Language;

public class SettingsActivity extends AppCompatActivity {
    public static final String TAG = SettingsActivity.class.getSimpleName();


    /**
     * Last state applied by updateSignInStatus. onSignInClicked reads it to choose between the
     * plain sign-in screen and the guest upgrade flow.
     */
    private SignInState signInState = SignInState.SignedOut;
    private Boolean verificationEmailSent;
    /**
     * Holds the credential returned by a merge conflict. While it is non-null, refreshSignInState
     * leaves the signed-in views untouched. resolveAccountMerge clears it when its sign-in
     * completes.
     */
    private AuthCredential pendingCredential;
    /**
     * Package-private so that LanguageChoiceListener can relabel the language button.
     */
    SettingsBinding binding;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.handleAuthResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Set by newIntent. It is null when the activity is opened without it, and then
        // handleSignInResponse only refreshes the views.
        IdpResponse activityRouterResponse = getIntent().getParcelableExtra("extra_idp_response");
        // The binding must exist before handleSignInResponse runs, because that method writes into
        // its views.
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        handleSignInResponse(activityRouterResponse);

        binding.signInBtn.setOnClickListener((v) -> {
            onSignInClicked(v);
        });

        binding.termServiceBtn.setOnClickListener((v) -> {
            openTermsOfService(v);
        });

        binding.privacyBtn.setOnClickListener((v) -> {
            openPrivacyPolicy(v);
        });


        binding.signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signOut();
            }
        });

        binding.versionCodeText.setText("2.3.0");
        binding.sendFeedbackBtn.setOnClickListener((v) -> onAdSettingsClicked(v));
        binding.rateAppBtn.setOnClickListener((v) -> onRateAppClicked(v));
        binding.shareAppBtn.setOnClickListener((v) -> shareApp(v));

        // Each notification key defaults to true when it has never been stored.
        boolean recommendedVideoChecked = AppPreferences.getBooleanSynchronized(this, "recommended_videos", true);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // a topic subscription and a toast.
        binding.recommendedVideosCheckbox.setChecked(recommendedVideoChecked);
        binding.recommendedVideosCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
            setRecommendedVideosNotification(button, isChecked);
        });

        boolean productUpdates = AppPreferences.getBooleanSynchronized(this, "product_updates", true);
        binding.productUpdateCheckbox.setChecked(productUpdates);
        binding.productUpdateCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
            setProductUpdatesNotification(button, isChecked);
        });

        boolean latestContentsChecked = AppPreferences.getBooleanSynchronized(this, "latest_contents", true);
        binding.latestContentsCheckbox.setChecked(latestContentsChecked);
        binding.latestContentsCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
            setLatestContentsNotification(button, isChecked);
        });

        boolean everydayVocaChecked = AppPreferences.getBooleanSynchronized(this, "everyday_vocabulary", true);
        binding.everydayVocabularyCheckbox.setChecked(everydayVocaChecked);
        binding.everydayVocabularyCheckbox.setOnCheckedChangeListener((button, isChecked) -> {
            setEverydayVocabularyNotification(button, isChecked);
        });

        binding.sendVerifyEmailBtn.setOnClickListener((v) -> {
            onSendVerificationClicked(v);
        });

        binding.deleteAccountBtn.setOnClickListener((v) -> {
            onDeleteAccountClicked(v);
        });

        binding.removeAdsBtn.setOnClickListener((v) -> onUserCardClicked(v));
        // LanguageChoiceListener writes this same key when a language is picked.
        String s = AppPreferences.getString(this, "PREF_TRANSLATE_LANGUAGE", "Hindi");
        binding.primaryLanguageBtn.setText("Primary Language: " + s);

        // The same list goes to the picker's listener, which maps the dialog's item index into it.
        List<Language> languages = Language.getLanguages();

        binding.primaryLanguageBtn.setOnClickListener((v) -> showLanguagePicker(languages, v));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadUser();
    }

    /**
     * The FCM topic name matches the preference key, and the checkbox label is passed only for the
     * toast text. The preference is written at once, whether or not the subscription task later
     * succeeds.
     */
    private void setLatestContentsNotification(CompoundButton button, boolean isChecked) {
        setTopicSubscription("latest_contents", button.getText().toString(), isChecked);
        AppPreferences.putBooleanSynchronized(this, "latest_contents", isChecked);
    }

    /**
     * Same pattern as the other toggles: topic and preference share the key "everyday_vocabulary".
     */
    private void setEverydayVocabularyNotification(CompoundButton button, boolean isChecked) {
        setTopicSubscription("everyday_vocabulary", button.getText().toString(), isChecked);
        AppPreferences.putBooleanSynchronized(this, "everyday_vocabulary", isChecked);
    }

    /**
     * The views are refreshed on every call. The welcome snackbar appears only when a sign-in
     * response was passed in, and its wording depends on whether the account is new.
     */
    private void handleSignInResponse(IdpResponse response) {
        refreshSignInState();

        if (response == null)
            return;

        showSnackbar((response.isNewUser() ? "Welcome to our application" : "Welcome back"));
    }

    /**
     * reload() fetches the account's latest server data. The views are refreshed only after a
     * successful reload. With no signed-in user, nothing happens.
     */
    private void reloadUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser != null)
            firebaseUser.reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        refreshSignInState();
                        Log.e(TAG, "Reload successful!", task.getException());
                    } else
                        Log.e(TAG, "Failed to reload user.", task.getException());
                }
            });
    }

    private void sendVerificationEmail() {
        // The button stays disabled until the send task completes, which prevents repeated sends
        // while a request is in flight.
        binding.sendVerifyEmailBtn.setEnabled(false);

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null)
            firebaseUser.sendEmailVerification().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    binding.sendVerifyEmailBtn.setEnabled(true);

                    if (task.isSuccessful()) {
                        verificationEmailSent = true;
                        Toast.makeText(SettingsActivity.this,
                                "Verification email sent to " + firebaseUser.getEmail(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "sendEmailVerification", task.getException());
                        Toast.makeText(SettingsActivity.this,
                                "Failed to send verification email.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    private void showSnackbarResource(int text) {
        Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG).show();
    }

    private void showSnackbar(String text) {
        Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG).show();
    }

    private void updatePlusBadge() {
        // Reads the locally cached premium flag. checkMembership updates that flag from the
        // database.
        boolean isPlusAvailable = AppPreferences.isPremium(this);
        if (isPlusAvailable) {
            binding.accountSttText.setText("Plus+");
            // Premium users have no need for the upgrade card, so it is hidden for them.
            binding.unlookFullversionCardview.setVisibility(View.GONE);
        } else {
            binding.accountSttText.setText("Regular");
            binding.unlookFullversionCardview.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Reads users/<uid>/membership/plus once. The result is stored through
     * DateFormatter.setPremiumMember and then shown by updatePlusBadge. Nothing happens when there
     * is no user, as in the signed-out case.
     */
    private void checkMembership(FirebaseUser firebaseUser) {
        if (firebaseUser != null && firebaseUser.getUid() != null) {
            FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid()).child("membership/plus").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DataSnapshot> task) {
                    if (!task.isSuccessful()) {
                        Log.e("firebase", "Error getting data", task.getException());
                    } else {
                        Log.d("firebase", String.valueOf(task.getResult().getValue()));

                        boolean plus = false;


                        try {
                            if (task.getResult() != null) {
                                // getValue(Boolean.class) yields null for a missing node, and
                                // unboxing that null throws. The catch then skips the store, so a
                                // missing node leaves the cached flag as it was.
                                if (task.getResult().getValue(Boolean.class))
                                    plus = true;
                            }

                            DateFormatter.setPremiumMember(plus, SettingsActivity.this);
                            updatePlusBadge();
                        } catch (Exception e) {
                            Log.d(TAG, "onComplete: Failed to get membership information");
                        }

                    }

                }
            });


        }
    }

    /**
     * Records the state and shows or hides views for it. Each case sets only some views, and any
     * view a case skips keeps the value from the previous state. For example, userProviderText is
     * written here only for SignedOut and Guest, and refreshSignInState fills it for the other
     * states. The membership check and badge update run after every case.
     */
    private void updateSignInStatus(SignInState signInStatus) {
        Log.d(TAG, "updateSignInStatus: " + signInState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        signInState = signInStatus;

        switch (signInStatus) {
            case SignedOut:
                binding.signOutBtn.setVisibility(View.GONE);
                binding.sendVerifyEmailBtn.setVisibility(View.GONE);
                binding.sendVerifyEmailText.setVisibility(View.GONE);
                binding.userEmail.setText("Signed-out");
                binding.userProviderText.setText("Signed-out");
                binding.deleteAccountBtn.setVisibility(View.GONE);
                binding.guestAccLinkingText.setVisibility(View.GONE);
                binding.signInSttText.setText("Signed-out");
                binding.signInBtn.setVisibility(View.VISIBLE);
                binding.userDisplayName.setText("Signed-out");
                binding.userProfilePicture.setImageResource(R.drawable.ic_baseline_account_circle_32);
                // A signed-out user whose cached flag says premium sees a prompt to sign in so the
                // purchase is kept.
                if (AppPreferences.isPremium(this)) {
                    binding.plusAccSigninToSaveStt.setVisibility(View.VISIBLE);
                } else {
                    binding.plusAccSigninToSaveStt.setVisibility(View.GONE);
                }
                break;
            case SocialSignedIn:
                binding.sendVerifyEmailBtn.setVisibility(View.GONE);
                binding.sendVerifyEmailText.setVisibility(View.GONE);
                binding.signInBtn.setVisibility(View.GONE);
                binding.guestAccLinkingText.setVisibility(View.GONE);
                binding.deleteAccountBtn.setVisibility(View.VISIBLE);
                binding.signInSttText.setText("Signed-in");
                binding.signOutBtn.setVisibility(View.VISIBLE);
                binding.userEmail.setVisibility(View.VISIBLE);
                if (user != null) {
                    binding.userEmail.setText(user.getEmail());
                    binding.userDisplayName.setText(user.getDisplayName());


                    // The image is loaded only when the account has a photo URL, otherwise the
                    // previous picture stays in place.
                    if (user.getPhotoUrl() != null) {
                        RequestCreator builder = Picasso.get().load(user.getPhotoUrl());
                        builder.into(binding.userProfilePicture);
                    }
                }
                break;
            case VerifiedEmailSignedIn:
                binding.sendVerifyEmailBtn.setVisibility(View.GONE);
                binding.sendVerifyEmailText.setVisibility(View.GONE);
                binding.signInBtn.setVisibility(View.GONE);
                binding.guestAccLinkingText.setVisibility(View.GONE);
                binding.deleteAccountBtn.setVisibility(View.VISIBLE);
                binding.signInSttText.setText("Signed-in");
                binding.signOutBtn.setVisibility(View.VISIBLE);
                if (user != null) {
                    binding.userEmail.setText(user.getEmail());
                    binding.userDisplayName.setText(user.getDisplayName());


                    if (user.getPhotoUrl() != null) {
                        RequestCreator builder = Picasso.get().load(user.getPhotoUrl());
                        builder.into(binding.userProfilePicture);
                    }
                }
                break;
            case NotVerifiedEmailSignedIn:

                // This is the only state that shows the verification button and its hint.
                binding.guestAccLinkingText.setVisibility(View.GONE);
                binding.signInBtn.setVisibility(View.GONE);
                binding.deleteAccountBtn.setVisibility(View.VISIBLE);
                binding.signInSttText.setText("Signed-in");
                binding.signOutBtn.setVisibility(View.VISIBLE);
                binding.sendVerifyEmailBtn.setVisibility(View.VISIBLE);
                binding.sendVerifyEmailText.setVisibility(View.VISIBLE);

                if (user != null) {
                    binding.userEmail.setText(user.getEmail());
                    binding.userDisplayName.setText(user.getDisplayName());

                    if (user.getPhotoUrl() != null) {
                        RequestCreator builder = Picasso.get().load(user.getPhotoUrl());
                        builder.into(binding.userProfilePicture);
                    }
                }
                break;
            case GuestSignedIn:
                binding.deleteAccountBtn.setVisibility(View.VISIBLE);
                binding.sendVerifyEmailBtn.setVisibility(View.GONE);
                binding.sendVerifyEmailText.setVisibility(View.GONE);

                binding.userEmail.setText("Not available");
                binding.userProviderText.setText("Guest");
                // changePasswordBtn is hidden only here, and no other state makes it visible
                // again.
                binding.changePasswordBtn.setVisibility(View.GONE);
                binding.signInSttText.setText("Signed-in");
                // The sign-in button stays visible so a guest can upgrade. Sign-out is INVISIBLE
                // rather than GONE, so it keeps its space in the layout.
                binding.signInBtn.setVisibility(View.VISIBLE);
                binding.guestAccLinkingText.setVisibility(View.VISIBLE);
                binding.signOutBtn.setVisibility(View.INVISIBLE);

                binding.userDisplayName.setText("Guest User");
                RequestCreator provider = Picasso.get().load(R.drawable.ic_baseline_account_circle_32);
                provider.into(binding.userProfilePicture);
                break;
        }
        checkMembership(user);
        updatePlusBadge();
    }

    /**
     * Decides the state from the current user. No user means SignedOut. An anonymous user with no
     * pending merge means GuestSignedIn. Otherwise the provider list is walked. When a merge
     * credential is pending and a user is signed in, neither branch runs and only the badge
     * updates.
     */
    private void refreshSignInState() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser == null) {

            updateSignInStatus(SignInState.SignedOut);
        } else {
            if (pendingCredential == null && currentUser.isAnonymous()) {
                updateSignInStatus(SignInState.GuestSignedIn);
            } else if (pendingCredential == null && !currentUser.isAnonymous()) {
                List<String> providers = new ArrayList<>();
                if (!currentUser.getProviderData().isEmpty()) {
                    for (UserInfo user : currentUser.getProviderData()) {
                        // updateSignInStatus can run once per matching provider, and the last
                        // match wins. For example, entries google.com then password first apply
                        // SocialSignedIn, then Verified or NotVerified. An unknown ID adds its raw
                        // name without changing the state.
                        switch (user.getProviderId()) {
                            default:
                                providers.add(user.getProviderId());
                                break;
                            case "password":
                                providers.add(getString(R.string.providers_email));
                                updateSignInStatus(currentUser.isEmailVerified() ?
                                        SignInState.VerifiedEmailSignedIn :
                                        SignInState.NotVerifiedEmailSignedIn);
                                break;
                            case "facebook.com":
                                providers.add(getString(R.string.providers_facebook));
                                updateSignInStatus(SignInState.SocialSignedIn);
                                break;
                            case "google.com":
                                providers.add(getString(R.string.providers_google));
                                updateSignInStatus(SignInState.SocialSignedIn);
                                break;
                            // Ignore the provider entry that Firebase adds itself
                            case "firebase":
                        }
                    }

                    // Only the first collected label is shown, and the "firebase" entry adds none.
                    if (providers.size() > 0) {
                        binding.userProviderText.setText(

                                providers.get(0));
                    }
                } else {
                    providers.add(getString(R.string.providers_anonymous));
                    updateSignInStatus(SignInState.GuestSignedIn);
                }
            }
        }
        // Runs after every branch, so the badge matches the cached premium flag even when signed
        // out.
        updatePlusBadge();
    }

    /**
     * Packs the response under the extra key that onCreate reads back.
     */
    static public Intent newIntent(Context context, IdpResponse response) {
        return new Intent()
                .setClass(context, SettingsActivity.class)
                .putExtra("extra_idp_response", response);
    }

    private void deleteAccount() {
        // AuthUI.delete removes the Firebase account. On success the screen closes. On failure the
        // user stays here with a toast.
        AuthUI.getInstance().delete(SettingsActivity.this).addOnCompleteListener(SettingsActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(SettingsActivity.this, getString(R.string.delete_account_successfully), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SettingsActivity.this, getString(R.string.delete_account_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Falls back in order from UID for anonymous users, to email, to phone number, to "unknown".
     * The result is used only in log messages.
     */
    private String getUserDisplayName(FirebaseUser user) {
        // The user name isn't always the same, depending on the provider
        if (user != null) {
            if (user.isAnonymous()) {
                return user.getUid();
            } else if (!TextUtils.isEmpty(user.getEmail())) {
                return user.getEmail();
            } else if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                return user.getPhoneNumber();
            }
        }
        return "unknown";
    }

    private void handleAuthResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 123 is the sign-in request code
        if (requestCode == 123) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // With no response there is nothing to inspect, so the method returns early and the
            // views are not refreshed.
            if (response == null) return;

            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Signed in as " + getUserDisplayName(FirebaseAuth.getInstance().getCurrentUser()));
            } else { // signing in failed

                // Error code 5: the guest account conflicts with an existing one
                if (response.getError() != null
                        && response.getError().getErrorCode() == 5) {
                    Log.d(TAG, "Merge conflict: user already exists.");
                    // Stored before the resolve call, because resolveAccountMerge reads the field
                    // instead of taking it as a parameter.
                    pendingCredential = response.getCredentialForLinking();

                    resolveAccountMerge();
                } else {
                    Toast.makeText(this, "Auth error, see logs", Toast.LENGTH_SHORT).show();
                    Log.w(TAG, "Error: " + response.getError().getMessage(), response.getError());
                }
            }
            // This will update the UI.
            refreshSignInState();
        }
    }

    private void onSignInClicked(View view) {

        // Signed-out and fully signed-in users go to AuthUiActivity. Only guests take the upgrade
        // flow below.
        if (signInState != SignInState.GuestSignedIn) {
            startActivity(new Intent(this, AuthUiActivity.class));
        } else {
            List<AuthUI.IdpConfig> providers = AuthProviders.buildProviders(this);

            AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();
            builder.setLogo(R.drawable.app_icon_login);
            builder.setAvailableProviders(providers);
            // Auto-upgrade links the anonymous account to the new sign-in. When that account
            // already exists, the result returns as error code 5 to handleAuthResult.
            builder.enableAnonymousUsersAutoUpgrade();

            Intent intent = builder.build();
            Log.d(TAG, "activityLauncher.launch(intent, result -> {");
            startActivityForResult(intent, 123);

        }


    }

    private void openTermsOfService(View v) {
        startActivity(new Intent(this, TermOfServiceActivity.class));
    }


    private void onSendVerificationClicked(View view) {
        sendVerificationEmail();
    }

    private void onDeleteAccountClicked(View view) {
        confirmDeleteAccount();
    }

    private void onUserCardClicked(View view) {
        // Purchasing requires a signed-in user. Without one, the tap is forwarded to the sign-in
        // button and so goes through onSignInClicked.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            PurchaseDialog.newInstance(this.getSupportFragmentManager());
        } else {
            binding.signInBtn.performClick();
        }

    }

    private void showLanguagePicker(List<Language> languages, View v) {
        // Item labels come from Language.getDisplayNames(), and the listener maps the tapped index
        // into languages, so both must list languages in the same order.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Select your native language for translation:")
                .setItems(Language.getDisplayNames(), new LanguageChoiceListener(this, languages))
                .show();
    }

    private void openPrivacyPolicy(View v) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    private void onAdSettingsClicked(View view) {
        FeedbackMailer.sendFeedback(this);
    }

    private void onRateAppClicked(View view) {
        RateDialog rateDialog = new RateDialog(this, new DialogManager());
        rateDialog.show();

    }

    private void shareApp(View view) {

        // The drawable is decoded and inserted into MediaStore to obtain a content URI other apps
        // can open. The image is attached only when the insert returned a path. The text carries a
        // Play Store link built from this package name.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_image_with_qr_code);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                icon, "ielts_application_download", null);

        if (path != null)
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        share.putExtra(Intent.EXTRA_TITLE, "This application is really good");
        String packageName = "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, "Hy guys, this app would be great for English learners, " +
                "because it has good lessons and activities todo. " +
                "Try this app now by scan the QR code to download or following link: " + packageName);
        startActivity(Intent.createChooser(share, "Select"));
    }


    private void setRecommendedVideosNotification(CompoundButton button, boolean isChecked) {
        setTopicSubscription("recommended_videos", button.getText().toString(), isChecked);
        AppPreferences.putBooleanSynchronized(this, "recommended_videos", isChecked);
    }

    private void setProductUpdatesNotification(CompoundButton button, boolean isChecked) {
        setTopicSubscription("product_updates", button.getText().toString(), isChecked);
        AppPreferences.putBooleanSynchronized(this, "product_updates", isChecked);
    }

    public void resolveAccountMerge() {
        // Called after a merge conflict. With no stored credential it only shows a toast.
        if (pendingCredential == null) {
            Toast.makeText(this, "Nothing to resolve.", Toast.LENGTH_SHORT).show();
            return;
        }

        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Signing in with the conflicting credential replaces the current anonymous session with
        // the existing account.
        firebaseAuth.signInWithCredential(pendingCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // Reset flow
                        pendingCredential = null;
                        refreshSignInState();

                        if (task.isSuccessful()) {
                            // Merge succeeded.
                            Log.d(TAG, "Signed in as " + getUserDisplayName(task.getResult().getUser()));
                        } else {
                            // Merge failed.
                            Log.w(TAG, "Merge failed", task.getException());
                        }
                    }
                });
    }

    public void signOut() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On success the cached premium flag is cleared and the signed-out views
                        // are applied directly, without re-reading the user.
                        if (task.isSuccessful()) {
                            DateFormatter.setPremiumMember(false, SettingsActivity.this);
                            updateSignInStatus(SignInState.SignedOut);
                        } else {
                            Log.w(TAG, "signOut:failure", task.getException());
                            showSnackbarResource(R.string.sign_out_failed);
                        }
                    }
                });
    }

    /**
     * Subscribes to or unsubscribes from the FCM topic depending on the flag. The toast formats
     * the matching success or failure string with the checkbox label, so those string resources
     * need a format placeholder.
     */
    public void setTopicSubscription(String topic, final String displayName, Boolean subscribe) {
        OnCompleteListener<Void> tracker;

        if (subscribe) {
            tracker = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String msg = String.format(getString(R.string.msg_subscribed), displayName);
                    if (!task.isSuccessful()) {
                        msg = String.format(getString(R.string.msg_subscribe_failed), displayName);
                    }
                    Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            };
            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(tracker);
        } else {
            tracker = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    String msg = String.format(getString(R.string.msg_unsubscribed), displayName);
                    if (!task.isSuccessful()) {
                        msg = String.format(getString(R.string.msg_unsubscribe_failed), displayName);
                    }
                    Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            };
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(tracker);
        }

    }

    public void confirmDeleteAccount() {
        // The account is deleted only from the positive button. The negative button has no
        // listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this account?")
                .setPositiveButton("Yes, nuke it!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
