/*
 * Builds an AlertDialog around an inflated settings layout, with the description shown in a text
 * view. It routes OK, Cancel and the three font-size buttons to a weakly held listener, passing
 * itself with each call.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import mimosa.english.ieltpractice.listening.R;

/**
 * Settings dialog: title and description come from the getArguments() bundle, and three font-size buttons
 * report to a listener.
 */
public class WebViewSettingsDialog extends DialogFragment {
    private TextView descriptionView;
    /**
     * Every button calls get() on this without a null check, so setListener must be called before
     * the dialog is shown and the listener must stay alive.
     */
    public WeakReference<WebViewSettingsDialogListener> listener;
    private Dialog dialog;

    /**
     * The cast is done here, so a listener of the wrong type fails at once, not on the first
     * click.
     */
    public void setListener(Object listener) {
        try {
            this.listener = new WeakReference<WebViewSettingsDialogListener>((WebViewSettingsDialogListener) listener);
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement WebViewSettingsDialogListener");
        }
    }

    public void setDialogTitle(String title) {
        // dialog is set only in onCreateDialog, so this works only after the dialog has been
        // created.
        dialog.setTitle(title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        String title = getArguments().getString("title");
        // The arguments bundle must be set, and a missing key only gives a null title or
        // description.
        String description = getArguments().getString("description");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_webview_settings, null);
        builder.setView(view)
                .setTitle(title)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.get().onDialogConfirmed(WebViewSettingsDialog.this);
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancels before telling the listener, so the dialog is already closing
                        // when it is notified.
                        getDialog().cancel();
                        listener.get().onDialogCancelled(WebViewSettingsDialog.this);
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Kept so setDialogTitle can change the title later.
        dialog = alertDialog;
        descriptionView = (TextView) view.findViewById(R.id.textViewDescription);
        descriptionView.setText(description);

        // The font-size buttons report without dismissing, so the dialog stays open for repeated
        // changes.
        Button button = (Button) view.findViewById(R.id.buttonFontSizeNormal);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.get().onFontSizeNormal(WebViewSettingsDialog.this);
            }
        });
        button = (Button) view.findViewById(R.id.buttonFontSizeLarger);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.get().onFontSizeLarger(WebViewSettingsDialog.this);
            }
        });
        button = (Button) view.findViewById(R.id.buttonFontSizeSmaller);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.get().onFontSizeSmaller(WebViewSettingsDialog.this);
            }
        });

        return alertDialog;
    }

    public interface WebViewSettingsDialogListener {
        void onDialogConfirmed(WebViewSettingsDialog dialog);

        void onDialogCancelled(WebViewSettingsDialog dialog);

        void onFontSizeNormal(WebViewSettingsDialog dialog);

        void onFontSizeLarger(WebViewSettingsDialog dialog);

        void onFontSizeSmaller(WebViewSettingsDialog dialog);
    }
}
