/*
 * Checks the sentence practice page. A full level with its lines is passed to
 * LessonDbSentencesFragment, whose first pager page listens through a shadow recogniser, and
 * results fed to that recogniser are scored and shown as toasts. The second test calls the result
 * callback on a page already removed, which must not throw.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.sentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.LessonScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentenceDetailsFragmentTest {

    @Test
    public void aSpokenSentenceIsScoredBySimilarity() throws Exception {
        LessonScreens.addSpeechRecogniser();

        // Both reads run off the main thread, and the lines are attached so the level carries them
        // inside the level_all argument.
        Level level = LessonScreens.query(() -> {
            Level l = LessonScreens.db().getLevelDao().findById(1);
            l.setThings(LessonScreens.db().getThingDao().getThingsById(1));
            return l;
        });
        LessonDbSentencesFragment sentences = new LessonDbSentencesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level_all", level);
        sentences.setArguments(args);
        AppCompatActivity activity = LessonScreens.host(sentences);
        // ViewPager2's adapter tags pages f plus their item id, so f0 is the first page; it is
        // added only after a layout pass.
        LessonScreens.waitUntil(() -> sentences.getChildFragmentManager().findFragmentByTag("f0") != null);
        Fragment page = sentences.getChildFragmentManager().findFragmentByTag("f0");

        // The first tap asks for the microphone; granting it starts listening.
        page.requireView().findViewById(R.id.record_bt).performClick();
        LessonScreens.grantAskedPermissions(activity);
        // The first sentence is "Good morning, Riverside Hotel. How can I help you?"
        assertEquals("Perfect!", resultOf("good morning Riverside hotel how can I help you?"));
        // scoreOf taps record again first, to start a new listen before the result is reported.
        assertEquals("Please try again!", scoreOf(page, "good night"));
    }

    @Test
    public void aResultArrivingAfterThePageIsGoneIsIgnored() throws Exception {
        List<Thing> things = LessonScreens.query(() -> LessonScreens.db().getThingDao().getThingsById(1));
        SentenceDetailsFragment page = SentenceDetailsFragment.FACTORY.newInstance(things.get(0), null);
        AppCompatActivity activity = LessonScreens.host(page);
        // The pager drops the page while it is still listening; the recogniser then reports what it heard.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Called directly, as the recogniser would call it; the test passes if nothing throws.
        page.onSpeechResult("good morning");
    }

    private static String scoreOf(Fragment page, String heard) throws Exception {
        page.requireView().findViewById(R.id.record_bt).performClick();
        return resultOf(heard);
    }

    private static String resultOf(String heard) throws Exception {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        // The result goes to the most recently created recogniser, the one the page is listening
        // with.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // A constant true still idles the main looper once, letting the page post its toast.
        LessonScreens.waitUntil(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }
}
