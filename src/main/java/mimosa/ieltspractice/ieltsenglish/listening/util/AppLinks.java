package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web and store links. openUrl lets ActivityNotFoundException reach the caller.
 */
public final class AppLinks {
    private static final AppLinks instance = new AppLinks();

    public static AppLinks getInstance() {
        return instance;
    }

    public static Intent createOpenLinkIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** An intent for a store link; an https Play link is turned into its market:// form. */
    public static Intent buildMarketIntent(Activity activity, String marketUrl) {
        String url = marketUrl.replace("https://play.google.com/store/apps/", "market://");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getMarketIntent(Activity activity, String marketUrl) {
        return buildMarketIntent(activity, marketUrl);
    }

    public void openUrl(Context context, String url) {
        Intent intent = createOpenLinkIntent(context, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** This app's store page, in the store app or else in the browser. */
    public void openStoreRating(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }
}
