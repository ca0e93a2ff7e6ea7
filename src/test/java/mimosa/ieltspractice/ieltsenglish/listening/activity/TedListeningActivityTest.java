/*
 * Robolectric tests that TedListeningActivity turns a talk page and a captions response into a
 * Talk and a caption list, with both answers written beforehand into the cache dir under the names
 * the activity looks for. The page file is named after the link without its scheme, with slashes
 * as underscores, and the captions file after the hashCode of the subtitle URL. With the AsyncTask
 * executor running inline, loading finishes during create(), so the private state can be read at
 * once by reflection.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.Caption;
import mimosa.ieltspractice.ieltsenglish.listening.model.Subtitle;
import mimosa.ieltspractice.ieltsenglish.listening.model.Talk;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TedListeningActivityTest {
    /**
     * A page whose JSON data block holds the talk; playerData is itself a JSON string inside the
     * JSON, hence the double escaping.
     */
    private static final String PAGE = "<html><body><script id=\"__NEXT_DATA__\" type=\"application/json\">"
            + "{\"props\":{\"pageProps\":{\"videoData\":{\"description\":\"About it\",\"title\":\"Test talk\",\"id\":42,"
            + "\"duration\":14,\"primaryImageSet\":[{\"url\":\"https://pi.tedcdn.com/t.jpg?w=100\"}],"
            + "\"playerData\":\"{\\\"resources\\\":{\\\"hls\\\":{\\\"stream\\\":\\\"https://hls.ted.com/t.m3u8\\\"}}}\","
            + "\"speakers\":[{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"whoTheyAre\":\"Writer\"}]}}}}"
            + "</script></body></html>";
    /**
     * Times are millisecond strings; captions cover 0 to 4000, 5000 to 8000 and 9000 to 14000,
     * leaving gaps after the first two.
     */
    private static final String CAPTIONS = "{\"captions\":["
            + "{\"content\":\"Hello there.\",\"startTime\":\"0\",\"duration\":\"4000\"},"
            + "{\"content\":\"Second line.\",\"startTime\":\"5000\",\"duration\":\"3000\"},"
            + "{\"content\":\"Last words.\",\"startTime\":\"9000\",\"duration\":\"5000\"}]}";

    private static void cache(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(new File(RuntimeEnvironment.getApplication().getCacheDir(), name))) {
            w.write(text);
        }
    }

    /**
     * Reads a private field of TedListeningActivity by reflection, since the test has no other
     * access to it.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = TedListeningActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void talkPageAndCaptionsAreParsedAndEveryMomentFindsItsCaption() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String link = "https://www.ted.com/talks/test_talk";
        cache("www.ted.com_talks_test_talk", PAGE);
        cache("www.ted.com_talks_subtitleInfo_id_42", "{\"introDuration\":1000}");
        cache("https://www.ted.com/talks/subtitles/id/42/lang/en".hashCode() + "", CAPTIONS);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TedListeningActivity.class)
                .putExtra("extra_talk_thumb", new TalkThumb(link, "Test talk", "", "", "00:14", "Ann Lee"));
        // The load runs at once during create; the screen's update (which fetches the thumbnail
        // from outside) stays queued.
        TedListeningActivity activity = Robolectric.buildActivity(TedListeningActivity.class, intent).create().get();

        // The Talk getters hold the page values as follows: title, description, the speaker's
        // first name, the id 42, the image URL rewritten to q=50 and w=500, and the introDuration
        // of 1000.
        Talk talk = (Talk) field(activity, "talk");
        assertEquals("Test talk", talk.getRecordPath());
        assertEquals("About it", talk.getEnglishTitle());
        assertEquals("Ann", talk.getIpa());
        assertEquals(42L, (long) talk.getLengthMs());
        assertEquals("https://hls.ted.com/t.m3u8", FileUtils.pickTalkValue(talk, 1));
        assertEquals("https://pi.tedcdn.com/t.jpg?q=50&w=500", talk.getNote());
        assertEquals(1000L, (long) talk.getFavoriteDate());

        ArrayList<Caption> captions = ((Subtitle) field(activity, "englishSubtitle")).getCaptions();
        assertEquals(3, captions.size());
        assertEquals("Last words.", captions.get(2).getText());

        Method find = TedListeningActivity.class.getDeclaredMethod("findCaptionIndex", long.class);
        find.setAccessible(true);
        // 4500 falls in the gap after caption 0 ends at 4000, and 8000 is where caption 1 ends at
        // 5000+3000, so a time in a gap or at an end keeps the previous caption; 13999 is just
        // inside the last one, which ends at 14000.
        long[] times = {1000, 4500, 6000, 8000, 9500, 12000, 13999};
        int[] expected = {0, 0, 1, 1, 2, 2, 2};
        for (int i = 0; i < times.length; i++) {
            assertEquals("at " + times[i], expected[i], (int) find.invoke(activity, times[i]));
        }
    }

    @Test
    public void withoutCaptionsFirstPlayStartsTheVideo() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String link = "https://www.ted.com/talks/test_talk";
        cache("www.ted.com_talks_test_talk", PAGE);
        cache("www.ted.com_talks_subtitleInfo_id_42", "{\"introDuration\":1000}");
        // The subtitle answer is no caption list, as when its fetch fails.
        cache("https://www.ted.com/talks/subtitles/id/42/lang/en".hashCode() + "", "not found");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TedListeningActivity.class)
                .putExtra("extra_talk_thumb", new TalkThumb(link, "Test talk", "", "", "00:14", "Ann Lee"));
        TedListeningActivity activity = Robolectric.buildActivity(TedListeningActivity.class, intent).create().get();
        assertTrue(((Subtitle) field(activity, "englishSubtitle")).getCaptions().isEmpty());

        // With no captions, the first-play button still starts the video and hides itself.
        activity.findViewById(R.id.firstPlayBtnIv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.firstPlayBtnIv).getVisibility());
    }
}
