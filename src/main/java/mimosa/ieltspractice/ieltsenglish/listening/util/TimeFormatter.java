/*
 * Formats durations given in milliseconds or seconds as zero-padded clock strings, and renders
 * HTML into a TextView the same way HtmlTextUtils does.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    /**
     * Minutes are not wrapped into hours: 3,725,000 ms gives 62 minutes, and 3725 seconds minus
     * 3720 leaves 5, so the result is "62:05".
     */
    public static String formatMinutesSeconds(int milliseconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    public static String formatMillisAsMinutesSeconds(long milliseconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Each unit subtracts the whole larger units: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes
     * and 3725 - 3720 = 5 seconds, so the result is "01:02:05".
     */
    public static String formatHoursMinutesSeconds(long milliseconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Fractions are truncated, and the hour part appears only from 3600 seconds up: 125.7 gives
     * "02:05" and 3725.5 gives "01:02:05".
     */
    public static String formatSeconds(float secondTime) {
        int hours = (int) (secondTime / 3600);
        final String formattedTime = ((hours > 0) ? String.format("%02d:", hours) : "") +
                String
                        .format("%02d:%02d", (int) ((secondTime % 3600) / 60), (int) (secondTime % 60));
        return formattedTime;
    }

    public static void setHtmlText(TextView textView, String text) {
        Spanned texts = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            texts = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            texts = Html.fromHtml(text);
        }
        textView.setText(texts);
    }
}
