/*
 * Robolectric tests that open SectionAudioDetailsActivity for section extra 1 and play it against
 * a registered 6-second fake track. Each test calls open(), which builds the activity and waits
 * for one of two outcomes: the transcript HTML lands in the WebView, or a dialog appears. The
 * tests then check that the highlight and translation follow playback, that a free user's second
 * section on the same day gets an upgrade dialog instead of a transcript, and that a signed-in
 * premium user gets past that limit. The only state the tests share is the application context and
 * the media info that setUp registers before each test.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

/** Today's section 1 on a fresh install (document 89_1 of the sample data) with its audio and transcript highlight. */
@RunWith(RobolectricTestRunner.class)
public class SectionAudioDetailsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The address must match the one the activity plays for section 1, so the shadow player
        // has media info for it; MediaInfo(6000, 0) gives a 6000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8000/audio/section_89_1.mp3"),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    private SectionAudioDetailsActivity open() throws InterruptedException {
        // The extra value 1 picks the section; the key string has to equal the one the activity
        // reads.
        Intent intent = new Intent(context, SectionAudioDetailsActivity.class).putExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 1);
        SectionAudioDetailsActivity activity = Robolectric.buildActivity(SectionAudioDetailsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The Firestore fetch runs on a background executor and reports on the main looper.
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadDataWithBaseURL() == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void sectionPlaysAndHighlightFollowsAudio() throws Exception {
        SectionAudioDetailsActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("id=\"s1\""));
        // Advancing the main looper clock by 1.1 s runs the posted progress updates, which put the
        // highlight on the first sentence, s0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("javascript:scrollToElementIdIfInvisible('s0', -100)", shadowOf(webView).getLastLoadedUrl());
        // At about 4.1 s in, the highlight has moved on to s1, and the seek bar has passed 2500
        // out of the 6000 ms track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("javascript:scrollToElementIdIfInvisible('s1', -100)", shadowOf(webView).getLastLoadedUrl());
        assertTrue(((SeekBar) activity.findViewById(R.id.progressSb)).getProgress() > 2500);
        // The translation line from Storage follows the highlighted sentence.
        assertEquals("मैं एक कमरा बुक करना चाहूँगा।", ((TextView) activity.findViewById(R.id.trans_tv)).getText().toString());
        // The first section of the day opens without any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Loading a section leaves the user's data in the database.
        assertNotNull(FirebaseDatabase.getInstance().getReference().child("voa_videos_real").get().getResult().getValue());
    }

    @Test
    public void secondSectionSameDayAsksFreeUserToUpgrade() throws Exception {
        // Finishing the first open still counts it, so the second open on the same day reaches the
        // limit.
        open().finish();
        SectionAudioDetailsActivity second = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While blocked, the activity never loads the transcript into the WebView.
        assertNull(shadowOf((WebView) second.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the upgrade dialog closes the screen.
        assertTrue(second.isFinishing());
    }

    @Test
    public void signedInPremiumUserPassesTheDailyLimit() throws Exception {
        // A signed-in user marked premium through DateFormatter is exempt from the one-section
        // limit, so the second open loads normally.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "a@b.c", "A", null, null, "password", true));
        DateFormatter.setPremiumMember(true, context);
        open().finish();
        SectionAudioDetailsActivity second = open();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(second.isFinishing());
        assertNotNull(shadowOf((WebView) second.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
    }
}
