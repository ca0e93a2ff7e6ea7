/*
 * Reports a tablet when the size bits of screenLayout, isolated by SCREENLAYOUT_SIZE_MASK, are
 * LARGE or XLARGE; SMALL, NORMAL and UNDEFINED give false.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
