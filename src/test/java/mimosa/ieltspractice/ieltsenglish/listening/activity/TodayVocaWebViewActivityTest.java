/*
 * Checks that the vocabulary web view loads the stored page for the day named in its intent. The
 * test writes the page into a temporary folder and points the stubs.data system property at that
 * folder. It then starts the activity with the file name, waits for the WebView to record a loaded
 * URL, and reads that URL back. The property is restored whatever the outcome.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppLaunch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodayVocaWebViewActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void loadsTheStoredPageOfTheDay() throws Exception {
        // The test expects the activity to look for the file named by EXTRA_TODAY_VOCA_FILE at
        // this nested path under the root that stubs.data names.
        File page = new File(data.getRoot(), "storage/ielts_voca/everyday_voca/output_html/voca_day_5.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>day five words</body></html>".getBytes(StandardCharsets.UTF_8));
        // Saved so the finally block can restore it. Null means the property was unset, so it must
        // be cleared rather than set.
        String previous = System.getProperty("stubs.data");
        System.setProperty("stubs.data", data.getRoot().getPath());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayVocaWebViewActivity.class)
                    .putExtra("EXTRA_TODAY_VOCA_FILE", "voca_day_5.html");
            TodayVocaWebViewActivity activity = Robolectric.buildActivity(TodayVocaWebViewActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.webView);
            // The load may land after setup returns, so the URL is polled through AppLaunch.await
            // instead of read once.
            assertTrue(AppLaunch.await(() -> shadowOf(webView).getLastLoadedUrl() != null));
            // Reading the URL's bytes proves that it serves the page written above, not merely
            // some page.
            try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
                assertEquals("<html><body>day five words</body></html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            if (previous == null) System.clearProperty("stubs.data"); else System.setProperty("stubs.data", previous);
        }
    }
}
