/*
 * Creates the app's alert dialogs and routes button taps back to callers through two listener
 * interfaces or an Action. showChoiceDialog, showRetryDialog and showOkDialog only build the
 * dialog, so the caller must call show(). showConfirmDialog and showListDialog display the dialog
 * themselves.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;


import mimosa.english.ieltpractice.listening.R;

public class DialogFactory {

    /**
     * Receives the DialogInterface button constant of the tapped button, so one listener can tell
     * BUTTON_POSITIVE from BUTTON_NEUTRAL.
     */
    public interface OnChoiceListener {
        void onChoice(int which);
    }

    /**
     * Again and Answers reach the same listener, and the which value (BUTTON_POSITIVE or
     * BUTTON_NEUTRAL) tells them apart. Cancel only dismisses and reports nothing. A null listener
     * turns the other two buttons into plain dismissals.
     */
    public static AlertDialog showChoiceDialog(final Context context, String title, String message, final OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoice(which);
                }
            }
        });
        builder.setNeutralButton(R.string.answers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoice(which);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Same as showChoiceDialog without the Answers button, so the listener only ever receives
     * BUTTON_POSITIVE.
     */
    public static AlertDialog showRetryDialog(final Context context, String title, String message, final OnChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoice(which);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public interface OnOkListener {
        void onConfirm(int which);
    }

    /**
     * The listener must not be null, because OK calls it without a check. The negative button
     * never calls it; instead it switches the test-guide preference off before dismissing.
     */
    public static AlertDialog showOkDialog(final Context context, String title, String message, final OnOkListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setTitle(title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(which);
            }
        });
        builder.setNegativeButton(R.string.dont_display_next_time, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.setShowTestGuideState(context, false);
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Returns a dialog that is already on screen, with the dialog_comfirm layout replacing the
     * standard alert content. OK dismisses and then runs action.run(); Cancel dismisses and then
     * calls action.onStart(). When cancelable is true, the back key can close the dialog without
     * calling either.
     */
    public static AlertDialog showConfirmDialog(Context context, boolean cancelable,  String title, String message, String ok, String cancel,Action action) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        // show() comes before setContentView so that the custom layout replaces the content the
        // dialog installs on its first show. The transparent window background lets the layout's
        // own background show through.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_comfirm);

        Button btnOk = (Button) window.findViewById(R.id.btnOK);
        Button btnCancel = (Button)window.findViewById(R.id.btnCancel);
        btnOk.setText(ok);
        btnCancel.setText(cancel);
        // The message is parsed as HTML, while the title goes into txtdown as plain text.
        HtmlTextUtils.setHtmlText((TextView)window.findViewById(R.id.tvQuestion),message);
        ((TextView)window.findViewById(R.id.txtdown)).setText(title);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                action.run();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                action.onStart();
            }
        });

        return dialog;
    }

    /**
     * Shows the list at once and returns nothing. The listener must be non-null and receives the
     * zero-based index of the tapped item.
     */
    public static void showListDialog(final Context context, String title, String[] items, final OnOkListener listener) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);;
        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm(which);
            }
        });
        dialogBuilder.show();
    }
}
