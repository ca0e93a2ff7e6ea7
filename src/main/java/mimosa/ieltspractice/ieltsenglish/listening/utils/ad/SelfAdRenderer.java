/*
 * Renders an in-house promotional banner from a JSON array stored by AppConfigStore. showSelfAd
 * picks a random entry, skipping this app's own package where possible. It inflates selfad_layout
 * at the AdMob banner height, fills in title, description, action text and a Picasso-loaded icon,
 * and swaps the result into the self_ad container. A tap opens the entry's market URL, falling
 * back to a plain URL open and then to a toast. Any exception while parsing or building the view
 * is caught, and the method returns without adding a new ad.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Random;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.data.AppConfigStore;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppLinks;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAdRenderer {

    private Bitmap cachedBitmap = null;

    /**
     * Recycles the cached bitmap at most once and clears the field; repeat calls do nothing once
     * the field is null.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    public void showSelfAd(final Activity activity, ViewGroup adLayout) {
        String configStr = AppConfigStore.getSelfAdsJson(activity);
        // An empty config string means no entries are configured, so nothing is rendered.
        if (adLayout == null || configStr.equals("")) {
            return;
        }

        try {
            JSONArray configArr = new JSONArray(configStr);

            int size = configArr.length() - 1;
            int min = 0;
            Random rand = new Random();
            // Uniform index over the whole array: size is length - 1, so nextInt(size + 1) yields
            // 0 to length - 1, e.g. 4 entries give 0 to 3. An empty array gives nextInt(0), which
            // throws and is caught below.
            int i = rand.nextInt((size - min) + 1) + min;
            JSONObject selfAdObj = configArr.getJSONObject(i);

            // JSONArray.remove needs API 19, hence the KITKAT check. On older devices this app's
            // own entry is kept and may be shown.
            if (selfAdObj.optString("package", "").equals("mimosa.english.ieltpractice.listening") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                configArr.remove(i);
                // pick again among the remaining entries
                i = rand.nextInt(configArr.length() - min) + min;
            }

            selfAdObj = configArr.getJSONObject(i);
            // Missing keys read as empty strings.
            final String marketUrl = selfAdObj.optString("market_url", "");

            final String appTitle = selfAdObj.optString("app_name", "");

            String appPackage = selfAdObj.optString("package", "");
            String appDes = selfAdObj.optString("app_des", "");

            final String appIconUrl = selfAdObj.optString("app_icon", "");
            String actionText = selfAdObj.optString("action", "");

            View selfAd = LayoutInflater.from(activity).inflate(R.layout.selfad_layout, null);

            com.facebook.ads.AdSize adSize = BannerSizes.getBannerSize(activity.getApplicationContext());
            adSize.getHeight();
            float density = activity.getResources().getDisplayMetrics().density;

            // The standard AdMob banner height converted to pixels for this screen; the view spans
            // the full screen width.
            int adHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(activity);

            selfAd.setLayoutParams(new LinearLayout.LayoutParams(
                    activity.getResources().getDisplayMetrics().widthPixels,
                    adHeight
            ));

            ImageView icon = (ImageView) selfAd.findViewById(R.id.icon);
            RelativeLayout.LayoutParams iconLayout = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // Makes the icon square, as tall as the banner.
            iconLayout.height = adHeight;
            iconLayout.width = adHeight;
            icon.setLayoutParams(iconLayout);

            TextView appTitleTextView = (TextView) selfAd.findViewById(R.id.title);
            // An empty title or description hides its TextView; otherwise the text is rendered as
            // HTML.
            if (appTitle.equals("")) {
                appTitleTextView.setVisibility(View.GONE);
            } else {
                appTitleTextView.setText(Html.fromHtml(appTitle));
            }

            TextView appDesTextView = (TextView) selfAd.findViewById(R.id.url);
            if (appDes.equals("")) {
                appDesTextView.setVisibility(View.GONE);
            } else {
                appDesTextView.setText(Html.fromHtml(appDes));
            }

            final TextView buttonView =
                    (TextView) selfAd.findViewById(R.id.btn_click);

            buttonView.setText(actionText);

            RequestCreator creator = Picasso.get().load(appIconUrl);
            // The placeholder is shown while the icon downloads.
            creator.placeholder(R.drawable.ic_download_apps);
            creator.into(icon);

            LinearLayout selfAdLayout = (LinearLayout) adLayout.findViewById(R.id.self_ad);

            // Clears any earlier ad so that repeated calls leave only one in the container.
            selfAdLayout.removeAllViews();

            selfAdLayout.addView(selfAd);

            selfAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tries the market intent first. Any exception falls back to opening the
                        // URL through AppLinks, and only an ActivityNotFoundException from that
                        // fallback shows the toast.
                        activity.startActivity(AppLinks.buildMarketIntent(activity, marketUrl));
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            AppLinks.getInstance().openUrl(activity, marketUrl);
                        } catch (ActivityNotFoundException exception) {
                            Log.w("OMG_LOGTAG", "openURL() failed to open URL", e);
                            Toast.makeText(activity, R.string.message_couldnt_open, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
