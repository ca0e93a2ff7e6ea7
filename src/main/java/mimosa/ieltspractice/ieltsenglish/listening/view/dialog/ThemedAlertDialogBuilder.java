/*
 * An alert dialog builder fixed to the app's v7_alert_dialog_theme style, so callers pass only a
 * context.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.dialog;

import android.content.Context;

import mimosa.english.ieltpractice.listening.R;

public class ThemedAlertDialogBuilder extends androidx.appcompat.app.AlertDialog.Builder {
    public ThemedAlertDialogBuilder(Context context) {
        super(context, R.style.v7_alert_dialog_theme);
    }
}
