/*
 * Wraps the Facebook banner view so that the listener passed to setAdListener is also kept in a
 * field before being forwarded to the superclass.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.content.Context;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;

public class FanAdView extends NonLeekFacebookAdView {
    private AdListener adListener;

    public FanAdView(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }

    @Override
    public void setAdListener(AdListener mAdListener) {
        this.adListener = mAdListener;
        super.setAdListener(mAdListener);
    }
}
