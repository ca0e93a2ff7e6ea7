/*
 * Shows and dismisses the app's dialogs: a static break-time slider dialog that reports the chosen
 * seconds through DurationListener, plus per-instance cached dialogs for a progress spinner, an
 * update prompt, a no-internet notice and an app promotion. Each cached dialog is built on its
 * first show and only reshown afterwards, so its context, text and button behaviour come from that
 * first call. showDialog and dismissCurrentDialog track one externally built dialog in
 * currentDialog, so showing a new one first closes the previous one. The methods that cast the
 * context to Activity need an Activity, or the cast throws.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppLinks;

public class DialogManager {

    /**
     * Receives the slider value in seconds once the user releases the slider, not on every
     * intermediate change.
     */
    public interface DurationListener {
        void onDurationSelected(int duration);
    }

    /**
     * Does nothing when context is null or its Activity is finishing. The title is the
     * break_time_duration string followed by the seconds, so a duration of 15 shows that label
     * then "15s".
     */
    public static void showBreakTimeDialog(final Context context, int duration, final DurationListener listener) {
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_adjust_textsize,
                    (ViewGroup) ((Activity) context).findViewById(R.id.your_dialog_root_element));
            final TextView title = layout.findViewById(R.id.your_dialog_title);
            Button button = layout.findViewById(R.id.your_dialog_button);
            SeekBar seekBar = layout.findViewById(R.id.your_dialog_seekbar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            String txt = context.getResources().getString(R.string.break_time_duration) + duration + "s";
            title.setText(txt);
            dialog.setContentView(layout);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only closes the dialog, because the chosen value has already been delivered
                    // when the slider was released.
                    dialog.dismiss();
                }
            });
            seekBar.setProgress(duration);
            seekBar.setMax(60);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Keeps the title in step with the slider while dragging; the listener is not
                    // told here.
                    String txt = context.getResources().getString(R.string.break_time_duration) + progress + "s";
                    title.setText(txt);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The listener is called only here, with the final position, so it must be
                    // non-null whenever the user drags the slider.
                    listener.onDurationSelected(seekBar.getProgress());
                }
            });
            dialog.show();
        }
    }

    /**
     * Holds the dialog last shown through showDialog; after a dismissal it is kept, and is cleared
     * only when dismissCurrentDialog finds it no longer showing.
     */
    private Dialog currentDialog;
    private Dialog progressDialog = null;
    private Dialog updateDialog;

    public DialogManager() {
    }

    private Dialog noInternetDialog;

    /**
     * Hides the spinner but keeps the instance, so showProgressDialog reuses it; any exception
     * from dismiss is printed and swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns at once when showDialog is false or url is empty; both must be non-null, since one
     * is unboxed and the other has isEmpty called on it. The dialog is built once, so status,
     * force and url passed on later calls are ignored and the first values stay in effect.
     */
    public void showUpdateDialog(final Context context, Boolean showDialog, final Boolean force, String status, final String url) {
        if (!showDialog || url.isEmpty()) {
            return;
        }
        if (updateDialog == null) {
            updateDialog = new Dialog(context);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setTitle("Notification");
            updateDialog.setContentView(R.layout.update_request_dialog);
            TextView btnCancel = updateDialog.findViewById(R.id.btCancle);
            TextView btnGoToSetting = updateDialog.findViewById(R.id.btSetting);
            TextView txtUpdateMessage = updateDialog.findViewById(R.id.update_message);
            // A forced update makes back-press and outside taps unable to close the dialog.
            if (force) {
                updateDialog.setCancelable(false);
            }
            txtUpdateMessage.setText(status);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With force set, cancel only shows a toast and the dialog stays up.
                    if (!force) {
                        updateDialog.dismiss();
                    } else {
                        Toast.makeText(context, "This version is not supported. Please update the new version", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnGoToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A forced dialog is not dismissed, so it is still on screen when the user
                    // returns from the link.
                    if (!force) {
                        updateDialog.dismiss();
                    }
                    AppLinks.getInstance().openUrl(context, url);
                }
            });
            updateDialog.show();
        } else {
            updateDialog.show();
        }
    }

    /**
     * A showing dialog is dismissed but its reference is kept; a dialog that is not showing is
     * forgotten instead, so a dismissed dialog is released on the next call.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (final Exception ex) {
            }
        } else {
            currentDialog = null;
        }
    }

    /**
     * Returns when context is null or its Activity is finishing. The dialog is non-cancelable,
     * full screen and transparent around the progress layout, and is built once and reshown
     * afterwards.
     */
    public void showProgressDialog(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Runs on both branches, clearing any key listener each time the spinner is shown, while
        // setCancelable(false) keeps back-press from closing it.
        progressDialog.setOnKeyListener(null);
    }

    /**
     * Closes the previous tracked dialog first, so only one is up at a time. currentDialog changes
     * only if show succeeds; a null or failing dialog is printed and leaves the old reference in
     * place.
     */
    public void showDialog(Dialog dialog) {
        dismissCurrentDialog();
        try {
            dialog.show();
            currentDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once with the first context; its settings button dismisses the dialog and opens the
     * system settings screen through that same context.
     */
    public void showNoInternetDialog(final Context context) {

        if (noInternetDialog == null) {
            noInternetDialog = new Dialog(context);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setTitle(R.string.no_internet_dialog_lesson_title);
            noInternetDialog.setContentView(R.layout.no_internet_dialog);
            TextView btnCancel = noInternetDialog.findViewById(R.id.btCancle);
            TextView btnGoToSetting = noInternetDialog.findViewById(R.id.btSetting);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noInternetDialog.dismiss();
                }
            });

            btnGoToSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noInternetDialog.dismiss();
                    context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            });
            noInternetDialog.show();
        } else
            noInternetDialog.show();
    }

    private Dialog promoteAppDialog;

    /**
     * Same build-once-then-reshow pattern as the no-internet dialog; the promote button dismisses
     * the dialog and opens a fixed store page through AppLinks with the first context.
     */
    public void showPromoteAppDialog(final Context context) {

        if (promoteAppDialog == null) {
            promoteAppDialog = new Dialog(context);
            promoteAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoteAppDialog.setTitle(R.string.promote_app_dialog_title);
            promoteAppDialog.setContentView(R.layout.promote_app_dialog);
            TextView btnCancel = promoteAppDialog.findViewById(R.id.btCancle);
            TextView btnPromote = promoteAppDialog.findViewById(R.id.btSetting);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promoteAppDialog.dismiss();
                }
            });

            btnPromote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promoteAppDialog.dismiss();
                    AppLinks.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=com.example.promotedapp");
                }
            });
            promoteAppDialog.show();
        } else
            promoteAppDialog.show();
    }

}
