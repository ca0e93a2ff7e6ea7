/*
 * Robolectric tests that drive the account flows end to end: signing in from settings or straight
 * through AuthUiActivity, upgrading a guest, the settings actions, and buying Plus. Each test
 * builds activities with Robolectric, clicks views through the activity's binding, then reads
 * outcomes from the shadow activity (next started intent, result code), from toasts and dialogs,
 * and from the database through dbValue. A sign-in always runs in three steps: the caller starts
 * AuthUiActivity, AuthUiActivity starts LocalSignInActivity, and that screen's result is handed
 * back with receiveResult, which is when AuthUiActivity acts. Clicks whose effects are posted
 * rather than run inline must be followed by idle() before asserting.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.LocalSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.purchase.PurchaseDialog;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.view.language.Language;
import playbilling.LocalBillingClient;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application, used to build intents and to read and write preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Picasso's content provider is set up by hand before every test, so that screens calling
        // Picasso find it initialised.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs every task queued on the paused main looper; without it, posted work such as toasts and
     * listener callbacks would not have run yet when the assertions read the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume; draining the looper afterwards
     * lets posted UI updates land before the caller reads the binding.
     */
    private static SettingsActivity openSettings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * getResult() is called straight away, so the read must already be complete when get()
     * returns; a path that was never written gives null, which the tests use to show that nothing
     * was stored.
     */
    private static Object dbValue(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    /** Signs in on the stand-in sign-in screen; returns {resultCode, data}. */
    private static Object[] signInOnScreen(Intent signInIntent, String provider, String email) {
        // The screen is built from the very intent the caller started, so it sees the caller's
        // extras; a null email means a provider clicked with the form left empty.
        LocalSignInActivity screen = Robolectric.buildActivity(LocalSignInActivity.class, signInIntent).setup().get();
        View root = screen.getWindow().getDecorView();
        if (email != null) {
            ((EditText) root.findViewWithTag("email")).setText(email);
            ((EditText) root.findViewWithTag("name")).setText("Ann");
        }
        // Clicking the provider's tagged view sets the screen's result, which is then read from
        // the shadow and returned for receiveResult.
        root.findViewWithTag(provider).performClick();
        return new Object[]{shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()};
    }

    /**
     * Plus is set locally before signing in, so the sign-in must copy it into the new user's
     * membership node with productId "lifetime_migration".
     */
    @Test
    public void signInFromSettingsShowsAccountAndMigratesLocalPlus() {
        DateFormatter.setPremiumMember(true, context);
        SettingsActivity settings = openSettings(new Intent(context, SettingsActivity.class));
        assertEquals("Signed-out", settings.binding.signInSttText.getText().toString());
        settings.binding.signInBtn.performClick();
        // The sign-in button starts AuthUiActivity as a plain activity, and AuthUiActivity starts
        // the sign-in screen during its own setup.
        Intent authIntent = shadowOf(settings).getNextStartedActivity();
        AuthUiActivity auth = Robolectric.buildActivity(AuthUiActivity.class, authIntent).setup().get();
        Intent signIn = shadowOf(auth).getNextStartedActivity();
        Object[] result = signInOnScreen(signIn, "password", "ann@example.com");
        // Handing the result back triggers AuthUiActivity's handling: the membership write, the
        // start of SettingsActivity carrying extra_idp_response, and finishing itself.
        shadowOf(auth).receiveResult(signIn, (Integer) result[0], (Intent) result[1]);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(true, dbValue("users/" + uid + "/membership/plus"));
        assertEquals("lifetime_migration", dbValue("users/" + uid + "/membership/productId"));
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("extra_idp_response"));
        assertTrue(auth.isFinishing());

        // Opening settings with the intent AuthUiActivity started shows the account that was just
        // signed in.
        SettingsActivity signedIn = openSettings(next);
        assertEquals("ann@example.com", signedIn.binding.userEmail.getText().toString());
        assertEquals("Ann", signedIn.binding.userDisplayName.getText().toString());
        assertEquals("Signed-in", signedIn.binding.signInSttText.getText().toString());
        assertEquals("Plus+", signedIn.binding.accountSttText.getText().toString());
        // an e-mail account starts unverified
        assertEquals(View.VISIBLE, signedIn.binding.sendVerifyEmailBtn.getVisibility());
        // The toast is posted, so the looper is drained before reading it.
        signedIn.binding.sendVerifyEmailBtn.performClick();
        idle();
        assertEquals("Verification email sent to ann@example.com", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With FINISH_AFTER_SIGN_IN_KEY set, AuthUiActivity only finishes after sign-in and starts
     * nothing; no local Plus is set here, and nothing appears under membership/plus.
     */
    @Test
    public void finishAfterSignInReturnsWithoutSettings() {
        Intent intent = new Intent(context, AuthUiActivity.class).putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
        AuthUiActivity auth = Robolectric.buildActivity(AuthUiActivity.class, intent).setup().get();
        Intent signIn = shadowOf(auth).getNextStartedActivity();
        // The google.com provider is clicked with the form left empty.
        Object[] result = signInOnScreen(signIn, "google.com", null);
        shadowOf(auth).receiveResult(signIn, (Integer) result[0], (Intent) result[1]);
        assertTrue(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNull(dbValue("users/" + FirebaseAuth.getInstance().getUid() + "/membership/plus"));
    }

    /**
     * A guest user (an unverified user with only a uid) opening AuthUiActivity with no extras gets
     * the sign-in screen, and the activity neither finishes nor starts anything else until that
     * result arrives.
     */
    @Test
    public void guestOpeningSignInWithoutExtrasWaitsForTheUpgrade() {
        FirebaseAuth.setCurrentUser(new FirebaseUser("guest-2", null, null, null, null, null, false));
        AuthUiActivity auth = Robolectric.buildActivity(AuthUiActivity.class, new Intent(context, AuthUiActivity.class)).setup().get();
        Intent signIn = shadowOf(auth).getNextStartedActivity();
        assertEquals(LocalSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());

        Object[] result = signInOnScreen(signIn, "password", "guest@example.com");
        shadowOf(auth).receiveResult(signIn, (Integer) result[0], (Intent) result[1]);
        // The uid is still the guest's after an email sign-in, so the guest account is upgraded in
        // place rather than replaced.
        assertEquals("guest-2", FirebaseAuth.getInstance().getUid());
        assertEquals(SettingsActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    /**
     * First creates a real account through google.com and keeps its uid, then makes a guest
     * current, so that the later upgrade collides with an account that already exists.
     */
    @Test
    public void guestUpgradeToExistingAccountResolvesMerge() {
        Intent first = new Intent(context, AuthUiActivity.class);
        AuthUiActivity auth = Robolectric.buildActivity(AuthUiActivity.class, first).setup().get();
        // This result is never handed to AuthUiActivity; the test needs only the signed-in user
        // the sign-in screen leaves in FirebaseAuth.
        signInOnScreen(shadowOf(auth).getNextStartedActivity(), "google.com", null);
        String existing = FirebaseAuth.getInstance().getUid();
        FirebaseAuth.setCurrentUser(new FirebaseUser("guest-1", null, null, null, null, null, false));

        SettingsActivity settings = openSettings(new Intent(context, SettingsActivity.class));
        assertEquals("Guest User", settings.binding.userDisplayName.getText().toString());
        settings.binding.signInBtn.performClick();
        // For a guest, the sign-in button starts the upgrade for a result, which the test expects
        // under request code 123, rather than opening AuthUiActivity.
        org.robolectric.shadows.ShadowActivity.IntentForResult upgrade = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(123, upgrade.requestCode);
        Object[] result = signInOnScreen(upgrade.intent, "google.com", null);
        // Signing in to the existing account makes the sign-in screen report RESULT_CANCELED;
        // settings must then resolve the merge and switch to the existing uid, with the provider
        // shown as "Google".
        assertEquals(Activity.RESULT_CANCELED, result[0]);
        shadowOf(settings).receiveResult(upgrade.intent, (Integer) result[0], (Intent) result[1]);
        idle();
        assertEquals(existing, FirebaseAuth.getInstance().getUid());
        assertEquals("Google", settings.binding.userProviderText.getText().toString());
    }

    /**
     * A signed-in Plus user walks through every settings action, ending with sign-out and account
     * deletion.
     */
    @Test
    public void settingsLanguageTopicsPagesSignOutAndDelete() {
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "bo@example.com", "Bo", null, null, "google.com", true));
        DateFormatter.setPremiumMember(true, context);
        SettingsActivity settings = openSettings(new Intent(context, SettingsActivity.class));
        assertEquals("Signed-in", settings.binding.signInSttText.getText().toString());
        assertEquals("Plus+", settings.binding.accountSttText.getText().toString());

        settings.binding.primaryLanguageBtn.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 2 (id 2) stores the language name in PREF_TRANSLATE_LANGUAGE, writes
        // its code under the user's lang node and relabels the button.
        picker.getListView().performItemClick(null, 2, 2);
        Language chosen = Language.getLanguages().get(2);
        assertEquals(chosen.getName(), AppPreferences.getString(context, "PREF_TRANSLATE_LANGUAGE", ""));
        assertEquals(chosen.getLangCode(), dbValue("users/u1/lang"));
        assertEquals("Primary Language: " + chosen.getName(), settings.binding.primaryLanguageBtn.getText().toString());

        // Unchecking unsubscribes from the product_updates topic and stores false; the default of
        // true passed to the read makes a missing preference fail the assertion.
        settings.binding.productUpdateCheckbox.setChecked(false);
        idle();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("product_updates"));
        assertFalse(AppPreferences.getBooleanSynchronized(context, "product_updates", true));
        settings.binding.productUpdateCheckbox.setChecked(true);
        idle();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("product_updates"));

        settings.binding.termServiceBtn.performClick();
        assertEquals(TermOfServiceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.binding.privacyBtn.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.binding.sendFeedbackBtn.performClick();
        // Feedback is sent as an ACTION_SENDTO intent, and sharing starts a chooser wrapping an
        // ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).getNextStartedActivity().getAction());
        settings.binding.shareAppBtn.performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.binding.rateAppBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Signing out clears the current user and the local Plus flag and relabels the status.
        settings.binding.signOutBtn.performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(AppPreferences.isPremium(context));
        assertEquals("Signed-out", settings.binding.signInSttText.getText().toString());

        // A new user is made current because sign-out left none; the negative button leaves the
        // account in place, the positive one deletes it and finishes settings.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u2", "cy@example.com", "Cy", null, null, "facebook.com", true));
        settings.binding.deleteAccountBtn.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("u2", FirebaseAuth.getInstance().getUid());
        settings.binding.deleteAccountBtn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(settings.isFinishing());
    }

    /**
     * While signed out, remove-ads sends the user to AuthUiActivity; once signed in it opens the
     * purchase dialog, found by PurchaseDialog.TAG.
     */
    @Test
    public void unpaidPurchaseChangesNothingPaidOneGrantsPlus() {
        SettingsActivity settings = openSettings(new Intent(context, SettingsActivity.class));
        settings.binding.removeAdsBtn.performClick();
        assertEquals(AuthUiActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        FirebaseAuth.setCurrentUser(new FirebaseUser("u3", "di@example.com", "Di", null, null, "google.com", true));
        settings.binding.removeAdsBtn.performClick();
        idle();
        PurchaseDialog dialog = (PurchaseDialog) settings.getSupportFragmentManager().findFragmentByTag(PurchaseDialog.TAG);
        View view = dialog.getView();
        // The packs act as one radio group: picking pack 3 unchecks pack 1.
        view.findViewById(R.id.radio_pack_3).performClick();
        assertFalse(((CompoundButton) view.findViewById(R.id.radio_pack_1)).isChecked());
        // With no purchase recorded in LocalBillingClient the purchase fails: a toast, the dialog
        // stays open, and nothing changes locally, in the database or on the button.
        view.findViewById(R.id.start_purchase_sub_bt).performClick();
        assertEquals("Purchase not completed.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertFalse(AppPreferences.isPremium(context));
        assertNull(dbValue("users/u3/membership/plus"));
        assertTrue(settings.binding.removeAdsBtn.isShown());

        // Once plus_pack_2 is marked bought, choosing pack 2 dismisses the dialog and writes plus,
        // productId and a Long payDate; a fresh settings screen shows Plus+ and hides remove-ads.
        LocalBillingClient.setPurchased("plus_pack_2");
        view.findViewById(R.id.radio_pack_2).performClick();
        view.findViewById(R.id.start_purchase_sub_bt).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(true, dbValue("users/u3/membership/plus"));
        assertEquals("plus_pack_2", dbValue("users/u3/membership/productId"));
        assertTrue(dbValue("users/u3/membership/payDate") instanceof Long);
        SettingsActivity again = openSettings(new Intent(context, SettingsActivity.class));
        assertEquals("Plus+", again.binding.accountSttText.getText().toString());
        assertFalse(again.binding.removeAdsBtn.isShown());
    }
}
