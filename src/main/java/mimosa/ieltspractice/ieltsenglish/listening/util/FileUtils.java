/*
 * Thin wrappers over java.io.File that delete a path, logging only when deletion succeeds, and
 * check whether a path exists.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.util.Log;

import java.io.File;

public class FileUtils {
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.delete()) {
            Log.d("OMG_LOGTAG", filePath + " video delete!");
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
