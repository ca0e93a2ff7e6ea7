/*
 * Chooses the Facebook banner size by device class: a device that DeviceUtils.isTablet reports as
 * a tablet gets the 90-dp-high banner, and every other device gets the 50-dp one.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.content.Context;

import com.facebook.ads.AdSize;

import mimosa.ieltspractice.ieltsenglish.listening.util.DeviceUtils;

public class BannerSizes {
    public static AdSize getBannerSize(Context context) {
        if (DeviceUtils.isTablet(context)) {
            return AdSize.BANNER_HEIGHT_90;
        } else {
            return AdSize.BANNER_HEIGHT_50;
        }
    }

}
