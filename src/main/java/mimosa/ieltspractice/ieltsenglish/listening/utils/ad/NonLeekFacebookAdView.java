/*
 * Subclasses the Facebook AdView, forwarding the context, placement ID and size to its constructor
 * unchanged.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class NonLeekFacebookAdView extends AdView {
    public NonLeekFacebookAdView(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }
}
