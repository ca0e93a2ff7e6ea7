/*
 * Builds and launches a feedback email through EmailIntentBuilder. sendFeedback goes through
 * composeFeedbackEmailWithDefaults, which drops the message when bit 2 of the mask is set, and
 * then to composeFeedbackEmail. That method formats the body template with the message and appends
 * device details: app version, device model, OS release, short time zone name and Firebase sign-in
 * state.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.content.Context;
import android.os.Build;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.TimeZone;

import mimosa.english.ieltpractice.listening.R;

public final class FeedbackMailer {
    public static final void sendFeedback(Context context) {
        composeFeedbackEmailWithDefaults(context, (String) null, 2, (Object) null);
    }

    public static void composeFeedbackEmailWithDefaults(Context context, String message, int mask, Object unused) {
        // Bit 2 selects the default, a null message. For example, mask 2 gives 2 & 2 = 2 and
        // discards the message, while mask 0 keeps it.
        if ((mask & 2) != 0) {
            message = null;
        }

        composeFeedbackEmail(context, message);
    }

    public static final void composeFeedbackEmail(Context context, String message) {
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        TimeZone zone = TimeZone.getDefault();
        // Uses the short form, without daylight time.
        String timeZone = zone.getDisplayName(false, TimeZone.SHORT);
        String signinStt;
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Signed-in users are identified by their Firebase UID; otherwise the literal SignOut is
        // reported.
        if (currentUser != null) {
            signinStt = currentUser.getUid();
        } else {
            signinStt = "SignOut";
        }

        String emailBody = context.getResources().getString(R.string.email_body);
        String formattedBody;
        // The template is formatted with exactly one argument, so a null message becomes an empty
        // string rather than the text null.
        if (message != null) {
            formattedBody = String.format(emailBody, Arrays.copyOf(new Object[]{message}, 1));
        } else {
            formattedBody = String.format(emailBody, Arrays.copyOf(new Object[]{""}, 1));
        }

        de.cketti.mailto.EmailIntentBuilder mailer = de.cketti.mailto.EmailIntentBuilder.from(context);
        mailer.to(context.getResources().getString(R.string.email_to));
        mailer.subject(context.getResources().getString(R.string.email_title));
        mailer.body(formattedBody + context.getResources().getString(R.string.email_info) + context.getResources().getString(R.string.email_info_app_ver) + " 2.3.0" + context.getResources().getString(R.string.email_info_devi_nm) + " " + model + context.getResources().getString(R.string.email_info_api_level) + " " + osVersion + context.getResources().getString(R.string.email_info_time_zone) + " " + timeZone + context.getResources().getString(R.string.email_info_signin_stt) + " " + signinStt);
        // Fires the built mailto intent from the given context.
        mailer.start();
    }
}
