/*
 * Plays the sample dictation dict-1 through DictationDetailsActivity while ShadowMediaPlayer
 * reports every source as 8000 ms long. The main looper's clock is advanced by hand, so the timed
 * stop, rewind and repeat steps fire at known points. What the page shows is read from the last
 * HTML the WebView loaded, and the sentence and its translation line are searched for in it.
 * Sentences are changed through the next and previous menu items.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.DictationMediaThumb;

/** The IELTS dictation dict-1 of the sample data: two sentences, each played on its own. */
@RunWith(RobolectricTestRunner.class)
public class DictationDetailsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, which is how
     * the playback timers and end-of-sentence checks run here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dictationStepsThroughItsSentences() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the activity creates; the last one created is taken as the one
        // playing the sentences.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every data source reports an 8000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        DictationMediaThumb thumb = new DictationMediaThumb();
        thumb.id = "dict-1";
        thumb._key = "-d1";
        Intent intent = new Intent(context, DictationDetailsActivity.class).putExtra("VOA_AUDIO_EXTRA_KEY", thumb);
        DictationDetailsActivity activity = Robolectric.buildActivity(DictationDetailsActivity.class, intent).setup().get();
        // 1100 ms lets start-up finish, so the page is loaded and the first sentence has started
        // playing.
        idle(1100);
        WebView page = (WebView) ((LinearLayout) activity.findViewById(R.id.webview)).getChildAt(0);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("how can I help you?"));
        assertTrue(player.isPlaying());

        // Without repeat the sentence stops and rewinds at its end (2400 ms).
        idle(2600);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());

        shadowOf(activity).clickMenuItem(R.id.next_season);
        String second = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(second.contains("I would like to book a room."));
        assertTrue("translation line from the .vtt", second.contains("मैं एक कमरा बुक करना चाहूँगा।"));
        // The progress bar's maximum follows the sentence now shown, and it is 2500 for the second
        // sentence.
        assertEquals(2500, ((ProgressBar) activity.findViewById(R.id.progressSb)).getMax());

        activity.findViewById(R.id.again_button).performClick();
        idle(1000);
        assertTrue(player.isPlaying());
        // After 1000 ms the position is at least 3400, so the again button started from the second
        // sentence's own start rather than from zero; a start at 2400 would give exactly 3400.
        assertTrue(player.getCurrentPosition() >= 3400);

        shadowOf(activity).clickMenuItem(R.id.prev_season);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("how can I help you?"));
        // Going back stops playback rather than carrying on into the first sentence.
        assertFalse(player.isPlaying());

        // With repeat the sentence (0-2400 ms) plays again from its start instead of stopping.
        activity.findViewById(R.id.repeat_bt).performClick();
        idle(2700);
        assertTrue(player.isPlaying());
        // 2700 ms is 300 ms past the 2400 ms end. A player that is still playing and under 1000 ms
        // in must have gone back to 0 rather than run on toward 2700.
        assertTrue(player.getCurrentPosition() < 1000);
    }

    @Test
    public void firstSentenceShowsItsTranslationLine() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        DictationMediaThumb thumb = new DictationMediaThumb();
        thumb.id = "dict-1";
        thumb._key = "-d1";
        Intent intent = new Intent(context, DictationDetailsActivity.class).putExtra("VOA_AUDIO_EXTRA_KEY", thumb);
        DictationDetailsActivity activity = Robolectric.buildActivity(DictationDetailsActivity.class, intent).setup().get();
        idle(1100);
        WebView page = (WebView) ((LinearLayout) activity.findViewById(R.id.webview)).getChildAt(0);
        // Steps forward and back so that the previous action loads the first sentence again before
        // its translation line is checked.
        shadowOf(activity).clickMenuItem(R.id.next_season);
        shadowOf(activity).clickMenuItem(R.id.prev_season);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("सुप्रभात, मैं आपकी क्या मदद कर सकता हूँ?"));
    }
}
