/*
 * Robolectric test of the lesson quiz for level 1: answers checked through the adapter's views are
 * scored when the finish button is pressed, and accepting the score dialog clears every answer.
 * The AsyncTask executor is overridden to run tasks inline, so the quiz data is loaded before
 * setup() returns and the adapter already holds both questions.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.adapter.quiz.QuizAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LessonQuizActivityTest {

    @Test
    public void scoresTheCheckedAnswersAndStartsAgainFromNone() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQuizActivity.class)
                .putExtra("extra_lesson_level", LessonDatabase.getInstance(RuntimeEnvironment.getApplication()).getLevelById(1));
        LessonQuizActivity activity = Robolectric.buildActivity(LessonQuizActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.expandable_listview);
        // The adapter is read back from the list so its child views and models can be driven
        // directly.
        QuizAdapter adapter = (QuizAdapter) list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());

        // question 1: the right answer (10:15); question 2: a wrong one (£18.50)
        adapter.getChildView(0, 0, false, null, list).performClick();
        // Each click goes to a view the adapter builds on demand for group and child; the score of
        // 1 of 2 shows the click is recorded in the adapter's answer state.
        adapter.getChildView(1, 1, false, null, list).performClick();
        activity.findViewById(R.id.finish_quiz_fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You answered 1 of 2 questions correctly.", shadowOf(dialog).getMessage().toString());

        // The positive button starts the quiz again; after draining the looper both answers
        // checked earlier are unchecked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.getChild(0, 0).isChecked());
        assertFalse(adapter.getChild(1, 1).isChecked());
    }
}
