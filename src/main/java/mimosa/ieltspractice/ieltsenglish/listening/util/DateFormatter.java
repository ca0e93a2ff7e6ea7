package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * General helpers: dates shown in lists, the premium flag, the lesson download folder and small
 * file and word helpers.
 */
public final class DateFormatter {

    /** Distractor words offered beside a sentence's own words in the word-chip exercise. */
    private static final String[] EXTRA_WORDS = {"the", "a", "is", "are", "was", "to", "of", "in", "on", "at",
            "for", "with", "and", "but", "have", "has", "do", "does", "not", "this", "that", "it"};

    private DateFormatter() {
    }

    /** Writes the premium flag that AppPreferences.isPremium reads. */
    public static void setPremiumMember(boolean premium, Context context) {
        AppPreferences.putBoolean2(context, "premium_key", premium);
    }

    /** Epoch milliseconds as a short date, e.g. "May 20, 2024". */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date(timeMillis));
    }

    /** Epoch milliseconds relative to now, e.g. "3 days ago". */
    public static String formatPublishedAt(long timeMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Folder that lesson archives are downloaded to and unpacked in. */
    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "lessons");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** True once the level's unpacked audio folder holds files. */
    public static boolean isLessonDownloaded(Context context, int level) {
        String[] files = AppUtils.getLevelDir(context, level).list();
        return files != null && files.length > 0;
    }

    public static void writeToFile(File file, String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    /** Up to three words, in random order, that are not already in the given words. */
    public static List<String> getExtraWords(List<String> words) {
        List<String> lower = new ArrayList<>();
        for (String w : words) {
            lower.add(w.toLowerCase(Locale.ROOT));
        }
        List<String> extra = new ArrayList<>();
        for (String w : EXTRA_WORDS) {
            if (!lower.contains(w)) {
                extra.add(w);
            }
        }
        Collections.shuffle(extra);
        return new ArrayList<>(extra.subList(0, Math.min(3, extra.size())));
    }
}
