/*
 * Builds its whole dialog in the constructor: no title, and touches outside the dialog do not
 * cancel it. It picks one recommended app at random from the JSON array returned by
 * AppConfigStore.getRecommendedApps. If that app's package is already installed, the content
 * switches to the rating layout while the stored rate-click count is below 4; otherwise the dialog
 * closes and the activity finishes. If the package is not installed, the recommendation layout
 * shows the app's icon, name and description, with buttons to open its market page, cancel or
 * exit. An empty config string, or any exception while reading it, also dismisses the dialog and
 * finishes the activity.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.data.AppConfigStore;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppLinks;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.PackageUtils;
import mimosa.ieltspractice.ieltsenglish.listening.view.DialogManager;
import mimosa.ieltspractice.ieltsenglish.listening.view.RateDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedAppDialog extends Dialog {
    /**
     * The host activity, finished by the exit buttons and by the failure paths, and also used for
     * package, preference and intent calls.
     */
    private Activity activity;

    public RecommendedAppDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommended_dialog);
        setCanceledOnTouchOutside(false);

        // These views belong to recommended_dialog and are used only in the not-installed branch;
        // the installed branch looks its views up again after switching layouts.
        final TextView cancelButton = (TextView) findViewById(R.id.btCancle);
        final TextView exitButton = (TextView) findViewById(R.id.btExit);
        final TextView ok = (TextView) findViewById(R.id.btRate);
        final TextView titleTv = (TextView) findViewById(R.id.titleTv);
        final TextView app_name = (TextView) findViewById(R.id.app_name);
        final ImageView image_rate_tip = (ImageView) findViewById(R.id.image_rate_tip);
        final TextView mesageTv = (TextView) findViewById(R.id.mesageTv);

        String jsonApps = AppConfigStore.getRecommendedApps(activity);
        // An empty string means there is nothing to recommend, so the dialog closes and the
        // activity finishes without anything being shown.
        if (!jsonApps.equals("")) {
            try {
                JSONArray apps = new JSONArray(jsonApps);
                final int size = apps.length();
                final int min = 0;
                final int max = size - 1;
                Random random = new Random();
                // With min at 0 this is nextInt(size), a uniform index from 0 to size-1; for
                // example, 5 apps give 0 to 4. An empty array makes nextInt throw
                // IllegalArgumentException, which the catch below turns into dismiss and finish.
                int index = random.nextInt(max - min + 1) + min;
                JSONObject app = apps.getJSONObject(index);
                // never recommend this app itself
                if (app.optString("package", "").equals("mimosa.english.ieltpractice.listening")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The index is redrawn over the shortened array; JSONArray.remove exists only
                    // from KitKat on, which is why the version check is in the condition. An array
                    // holding only this app leaves length 0 and throws into the catch.
                    apps.remove(index);
                    index = new Random().nextInt(apps.length()) + min;
                    app = apps.getJSONObject(index);
                }
                // Missing keys read as empty strings instead of throwing, so an incomplete entry
                // still displays, with blanks.
                final String market_url = app.optString("market_url", "");
                final String app_name_data = app.optString("app_name", "");
                final String package_name = app.optString("package", "");
                final String app_des = app.optString("app_des", "");
                final String app_icon = app.optString("app_icon", "");
                final String action = app.optString("action", "");
                final boolean isInstall = PackageUtils.isPackageInstalled(package_name, activity.getPackageManager());

                if (isInstall == true) {
                    // The rate prompt appears only while the stored count is below 4: a count of 3
                    // shows it, while a count of 4 or more just dismisses and finishes the
                    // activity.
                    if (AppPreferences.getNumRatesClick(this.activity) < 4) {
                        // Replacing the content view discards the recommended_dialog views, so the
                        // buttons are looked up again below.
                        setContentView(R.layout.rate_dialog);
                        setCanceledOnTouchOutside(false);

                        final TextView rateCancelButton = (TextView) findViewById(R.id.btCancle);
                        final TextView rateExitButton = (TextView) findViewById(R.id.btExit);
                        final TextView rateOk = (TextView) findViewById(R.id.btRate);
                        final TextView rateTitleTv = (TextView) findViewById(R.id.titleTv);
                        final ImageView rateImageTip = (ImageView) findViewById(R.id.image_rate_tip);
                        final TextView rateMesageTv = (TextView) findViewById(R.id.mesageTv);

                        rateCancelButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dismiss();
                            }
                        });

                        rateExitButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dismiss();
                                RecommendedAppDialog.this.activity.finish();
                            }
                        });

                        rateOk.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // The rate button opens RateDialog, shows a toast and raises the
                                // stored count by one, moving it toward the limit of 4 checked
                                // above.
                                new RateDialog(activity, new DialogManager()).show();
                                Toast.makeText(activity, activity.getResources().getString(R.string.rate_content), Toast.LENGTH_LONG).show();
                                AppPreferences.setNumRatesClick(RecommendedAppDialog.this.activity, AppPreferences.getNumRatesClick(RecommendedAppDialog.this.activity) + 1);
                                dismiss();
                            }
                        });
                        this.show();

                    } else {
                        dismiss();
                        RecommendedAppDialog.this.activity.finish();
                    }
                } else {
                    // Picasso loads the icon URL asynchronously and shows the bundled placeholder
                    // until the image arrives.
                    com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(app_icon);
                    requestCreator.placeholder(R.drawable.your_app_icon_hd2);
                    requestCreator.into(image_rate_tip);
                    app_name.setText(app_name_data);
                    mesageTv.setText(app_des);

                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // The market intent is tried first; if starting it throws, the URL
                                // is opened through AppLinks, and only an
                                // ActivityNotFoundException from that second attempt shows the
                                // couldn't-open toast.
                                activity.startActivity(AppLinks.getMarketIntent(activity, market_url));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    AppLinks.getInstance().openUrl(activity, market_url);
                                } catch (ActivityNotFoundException e) {
                                    Log.w("OMG_LOGTAG", "openURL() failed to open URL", e1);
                                    Toast.makeText(activity, R.string.message_couldnt_open, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The click is counted whether or not either attempt to open the page
                            // succeeded.
                            AppPreferences.setNumRatesClick(RecommendedAppDialog.this.activity, AppPreferences.getNumRatesClick(RecommendedAppDialog.this.activity) + 1);
                            dismiss();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    exitButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismiss();
                            RecommendedAppDialog.this.activity.finish();
                        }
                    });
                    this.show();
                }

            } catch (Exception e) {
                // Any JSON or lookup failure ends the same way as having no config: the dialog is
                // dismissed and the activity finishes.
                e.printStackTrace();
                dismiss();
                RecommendedAppDialog.this.activity.finish();
            }

        } else {
            dismiss();
            RecommendedAppDialog.this.activity.finish();
        }
    }

}
