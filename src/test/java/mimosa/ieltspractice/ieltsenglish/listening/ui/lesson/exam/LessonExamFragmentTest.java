/*
 * Exercises the lesson's quiz screens on real lesson data read from Room. One test builds a
 * sentence from word chips and checks the toast; the other answers a translation quiz and checks
 * that the choice turns red. Each screen is hosted by LessonScreens.host and driven by taps on its
 * views.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.exam;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.LessonScreens;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonExamFragmentTest {

    @Test
    public void wordChipsInTheSentencesOrderAreRightAndOutOfOrderWrong() throws Exception {
        // The lines of lesson 1, read off the main thread.
        List<Thing> things = LessonScreens.query(() -> LessonScreens.db().getThingDao().getThingsById(1));
        // "Yes, it's Harper, H-A-R-P-E-R." has four words, so it is asked with word chips.
        LessonExamFragment fragment = LessonExamFragment.FACTORY.newInstance(things.get(3), null);
        LessonScreens.host(fragment);
        View root = fragment.requireView();
        ViewGroup options = root.findViewById(R.id.chipGroupOptions);

        String[] sentence = {"Yes,", "it's", "Harper,", "H-A-R-P-E-R."};
        // The first two words are swapped, so the order is wrong even though every chip is used.
        tap(options, sentence[1], sentence[0], sentence[2], sentence[3]);
        root.findViewById(R.id.check_button).performClick();
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());

        // A tap on a chosen chip puts it back among the options.
        tap(root.findViewById(R.id.chipGroupSelected), sentence);
        // Every chip is back among the options, so tapping them in sentence order rebuilds the
        // line correctly.
        tap(options, sentence);
        root.findViewById(R.id.check_button).performClick();
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuizWithoutTheSentencesTranslationTakesAnyChoiceAsWrong() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0)); // the answer sounds
        AppPreferences.putString(RuntimeEnvironment.getApplication(), "PREF_TRANSLATE_CODE", "vi");
        List<Thing> things = LessonScreens.query(() -> LessonScreens.db().getThingDao().getThingsById(1));
        ThingQuizFragment quiz = ThingQuizFragment.Companion.newInstance(things.get(0), null);
        // The argument goes in after newInstance but before hosting, so the fragment reads it when
        // it is created.
        quiz.requireArguments().putInt("ARG_REVIEW_TYPE", 1); // show the sentence, choose its translation
        LessonScreens.host(quiz);
        ViewGroup choices = quiz.requireView().findViewById(R.id.multiple_choice_layout);
        // The choices are built after the fragment loads, so the test waits for the first one.
        LessonScreens.waitUntil(() -> choices.getChildCount() > 0);

        TextView choice = choices.getChildAt(0).findViewById(R.id.card_text);
        choice.performClick();
        // Any choice counts as wrong, so the first one is taken and must turn red.
        assertEquals(ContextCompat.getColor(choice.getContext(), android.R.color.holo_red_light),
                ((ColorDrawable) choice.getBackground()).getColor());
    }

    private static void tap(ViewGroup group, String... words) {
        for (String word : words) {
            TextView found = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView chip = (TextView) group.getChildAt(i);
                if (chip.getText().toString().equals(word)) {
                    found = chip;
                }
            }
            // The loop keeps the last chip whose text matches; a word with no chip leaves found
            // null and the click throws.
            found.performClick();
        }
    }
}
