/*
 * Robolectric test that the tip index passed to TipsWebViewActivity selects a matching page and
 * title: index 2 loads tips_html/tip3.html, and that asset contains the title at index 2 of
 * listening_tips_title.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mimosa.english.ieltpractice.listening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsWebViewActivityTest {

    @Test
    public void opensTheTipsAssetOfTheTappedTip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsWebViewActivity.class)
                .putExtra("extra_tips_index", 2);
        TipsWebViewActivity activity = Robolectric.buildActivity(TipsWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The asset number is the index plus one, here 2 gives tip3.
        assertEquals("file:///android_asset/tips_html/tip3.html", shadowOf(webView).getLastLoadedUrl());

        String title = activity.getResources().getStringArray(R.array.listening_tips_title)[2];
        // The asset is read as UTF-8 to check that it contains the title string for the same
        // index.
        try (InputStream in = activity.getAssets().open("tips_html/tip3.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }
}
