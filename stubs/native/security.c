/*
 * Stand-in for the native `security` library behind encrypt/JNIUtils.
 * The real library hides addresses and keys; this one decodes nothing and holds none of them.
 * Each function returns the Java system property "security.<function name>" (for example
 * -Dsecurity.getAssetCDNURL=http://127.0.0.1:8000/), or "" when it is unset.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring empty = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, empty);
}

#define SETTING(fn, ...) \
    JNIEXPORT jstring JNICALL Java_mimosa_ieltspractice_ieltsenglish_listening_encrypt_JNIUtils_##fn( \
            JNIEnv *env, jclass cls, __VA_ARGS__) { return setting(env, "security." #fn); }

SETTING(getDBSecureIP, jstring a, jstring b)
SETTING(getJSSecureString, jstring a, jstring b)
SETTING(getJPNTextJSSecureString, jstring a, jstring b)
SETTING(getCSSSecureString, jstring a, jstring b)
SETTING(getLessonBasicCDNURL, jobject a, jstring b)
SETTING(getIELTSExamCDNURL, jobject a, jstring b)
SETTING(getAssetCDNURL, jobject a)
SETTING(getTranslateAPIkey, jobject a)
