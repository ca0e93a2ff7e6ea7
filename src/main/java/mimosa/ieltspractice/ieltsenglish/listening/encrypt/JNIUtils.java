/*
 * Declares static methods implemented in the native library "security", each returning a string
 * for a package name or Context and an id or host. The library is loaded in the static
 * initializer, so it is loaded the first time the class is initialised, before any of these
 * methods can run.
 */
package mimosa.ieltspractice.ieltsenglish.listening.encrypt;

import android.content.Context;

public class JNIUtils {

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError during class
        // initialisation, and none of the native methods can be called.
        System.loadLibrary("security");
    }

    public static native String getDBSecureIP(String packagnames, String host);

    public static native String getJSSecureString(String packagnames, String id);

    public static native String getJPNTextJSSecureString(String packagnames, String id);

    public static native String getCSSSecureString(String packagnames, String id);

    public static native String getLessonBasicCDNURL(Context packagnames, String host);

    public static native String getIELTSExamCDNURL(Context packagnames, String id);

    public static native String getAssetCDNURL(Context storeName);

    public static native String getTranslateAPIkey(Context context);


}
