/*
 * Works out the device's country from telephony data and maps it, together with the default time
 * zone, to a region index. getCountryCode tries the SIM country and then the network country,
 * reading a system property on CDMA phones, and returns a lowercase two-letter code or "none".
 * getRegionIndex and LanguageUtils uppercase that result before matching.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.TimeZone;

public class LocationUtils {
    public static int getRegionIndex(Context context) {
        String countryCode = getCountryCode(context);

        countryCode = countryCode.toUpperCase();

        TimeZone tz = TimeZone.getDefault();
        String timeZoneID = tz.getID();
        timeZoneID = timeZoneID.toLowerCase();

        Log.d("locationCheck", countryCode);
        Log.d("timeZoneID", timeZoneID);

        int index;
        // contains on a two-letter code acts like equals for real codes; "none" becomes "NONE",
        // matches no listed code and falls to the last branch.
        if (countryCode.equals("US") || countryCode.contains("US")) {
            // Example: SIM "us" with zone "America/New_York" gives 8, while "Pacific/Honolulu"
            // gives 4, since only IDs containing "america" count.
            if (timeZoneID.contains("america")) {
                index = 8;
            } else {
                index = 4;
            }
        } else if (countryCode.contains("KR")
                || countryCode.contains("JP")
                || countryCode.contains("VN")
                || countryCode.contains("TW")
                || countryCode.contains("IN")
                || countryCode.contains("SG")
                || countryCode.contains("BR")
                || countryCode.contains("IR")
                || countryCode.contains("BD")
                || countryCode.contains("ID")
                || countryCode.contains("RU")
                || countryCode.contains("IT")
                || countryCode.contains("UZ")
                || countryCode.contains("PK")) {
            Log.d("locationCheck", "countryCode: " + countryCode);
            // Every listed country gets 0 regardless of time zone.
            index = 0;
        } else {
            // Example: "ca" with "America/Toronto" gives 10, and "de" with "Europe/Berlin" gives
            // 3.
            if (timeZoneID.contains("america")) {
                index = 10;
            } else {
                index = 3;
            }
        }
        return index;
    }

    private static String getCdmaCountryCode() {
        try {
            // android.os.SystemProperties is not public API, so get is reached through reflection;
            // invoke ignores its receiver argument for this static method.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // Received property values at runtime
            String networkOperator = (String) get.invoke(c, "ro.cdma.home.operator.numeric");

            if (networkOperator != null) {
                // The first three digits are the mobile country code, mapped below to ISO letters,
                // e.g. "45005" gives 450 and "KR". A value shorter than three characters or not
                // numeric throws, and the catch returns null; an unmapped code also returns null.
                Integer mcc = Integer.parseInt(networkOperator.substring(0, 3));

                switch (mcc) {
                    case 310:
                    case 311:
                    case 312:
                    case 316:
                        return "US";
                    case 450:
                        return "KR";
                    case 460:
                        return "CN";
                    case 414:
                        return "MM";
                    case 247:
                        return "LV";
                    case 330:
                        return "PR";
                    case 619:
                        return "SL";
                    case 262:
                        return "DE";
                    case 204:
                        return "NL";
                    case 255:
                        return "UA";
                    case 232:
                        return "AT";
                    case 455:
                        return "MO";
                    case 283:
                        return "AM";
                    case 434:
                        return "UZ";
                    case 634:
                        return "SD";
                    default:
                }

            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public static String getCountryCode(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr != null) {
            String simCountry = mTelephonyMgr.getSimCountryIso();
            // Only a two-letter ISO code is accepted; anything else falls through to the network
            // country.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase();
            } else {
                String networkCountry;
                // The CDMA lookup returns uppercase letters, which are lowercased below like the
                // other source.
                if (mTelephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    networkCountry = getCdmaCountryCode();
                } else {
                    networkCountry = mTelephonyMgr.getNetworkCountryIso();
                }
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase();
                }
            }
        }
        // Returned when there is no telephony service or neither source gives two letters.
        return "none";
    }

}
