/*
 * Compares version numbers, reads the installed version name and builds an update dialog whose
 * Update button opens the Play Store page for this app's own package. Every member is static, so
 * INSTANCE holds no state. openUri is the shared path that checks for an app able to handle the
 * URI before launching it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import mimosa.english.ieltpractice.listening.R;

public final class VersionUtils {
    public static final VersionUtils INSTANCE = new VersionUtils();

    private static final String TAG = "VersionUtils";

    private VersionUtils() {

    }

    /**
     * Compares both strings as whole integers, so "120" against "115" is mandatory. A string such
     * as "1.2.0" already throws in the log line, before the comparison runs.
     */
    public static final boolean isMandatoryUpdate(String minVersion, String appVersion) {
        boolean isMandateApplicable = false;
        try {
            Log.d(TAG, "checkMandateVersionApplicable: " + Integer.parseInt(minVersion) + "  " + Integer.parseInt(appVersion));
            isMandateApplicable = Integer.parseInt(minVersion) > Integer.parseInt(appVersion);
        } catch (NumberFormatException ex) {
            // Non-numeric versions are treated as not mandatory
        }
        return isMandateApplicable;
    }

    public static final String getAppVersionName(Context context) {
        // Falls back to an empty string both when the package lookup fails and when versionName is
        // null.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            String message = e.getMessage();
            if (message != null)
                Log.e("TAG", message);
        }
        return version != null ? version : "";
    }



    /**
     * Turns "1.2.0" into "120", the digits-only form that isMandatoryUpdate can parse.
     */
    public static final String removeDots(String  result) {
        String replace = result.replace(".", "");
        return replace;
    }

    /**
     * Back presses and outside taps cannot cancel the dialog. A mandatory update shows the
     * resource message and only Update now; an optional one shows a fixed English message and adds
     * Later.
     */
    public static final AlertDialog createUpdateDialog(Context  context, boolean mandatory) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getString(R.string.update_app));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(mandatory ? context.getString(R.string.dialog_update_available_message) : "A new version is found on Play store, please update for better usage.");
        dialogBuilder.setPositiveButton(context.getString(R.string.update_now), (di, which) -> {
            onUpdateClicked(context, di, which);
        });
        if (!mandatory) {
            dialogBuilder.setNegativeButton(context.getString(R.string.later), (di, which) -> {
                onLaterClicked(di, which);
            });
            dialogBuilder.create();
        }

        AlertDialog dialog = dialogBuilder.create();
        return dialog;
    }

    private final static void onUpdateClicked(Context context, DialogInterface di, int which) {
        openPlayStore(context, null);
    }

    private final static void onLaterClicked(DialogInterface di, int which) {
        if (di != null) {
            di.dismiss();
        }
    }

    public static final void openPlayStore(Context  ctx, String packageName) {
        openUri(ctx, Uri.parse("market://details?id=" + (packageName != null ? packageName : ctx.getPackageName())), "Play Store not found in your device");
    }

    public static final void openUri(Context ctx, Uri uri, String errorMsg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-activity context start the intent, and NO_HISTORY stops the launched
        // activity from staying in the history stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Querying first avoids ActivityNotFoundException when no app can handle the URI. In that
        // case a non-null errorMsg is shown as a toast, and a null one means nothing happens.
        if (ctx.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            ctx.startActivity(intent);
        } else if (errorMsg != null) {
            Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
