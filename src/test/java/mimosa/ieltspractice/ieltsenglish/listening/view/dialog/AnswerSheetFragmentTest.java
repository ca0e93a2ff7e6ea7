/*
 * Tests AnswerSheetFragment for test 1. The sheet is shown as a dialog, ticks are set by clicking
 * child rows of its expandable list, and the score dialog is read back. The dialog's positive
 * button clears all ticks; its neutral button colours and locks the answers. The helpers rebuild
 * row views and reopen the score dialog on every call, so each assertion sees the current ticks.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import mimosa.english.ieltpractice.listening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerSheetFragmentTest {

    /**
     * With no view to reuse, each call builds a new row, so its checked state and colour reflect
     * what the adapter holds at that moment.
     */
    private static CheckedTextView answer(ExpandableListView list, int section, int question) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return (CheckedTextView) adapter.getChildView(section, question, false, null, list);
    }

    private static String score(AnswerSheetFragment sheet) {
        // Each click opens a new score dialog, and the message of the latest one is returned.
        sheet.requireView().findViewById(R.id.cal_point_bg).performClick();
        AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return shadowOf(result).getMessage().toString();
    }

    @Test
    public void scoresTheCheckedAnswersOutOf40AndRetryClearsThem() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AnswerSheetFragment sheet = AnswerSheetFragment.newInstance(1);
        sheet.show(host.getSupportFragmentManager(), "fragment_answer_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = sheet.requireView().findViewById(R.id.expandable_listview);

        // The key of test 1 from R.array.test_1, numbered across sections: section 2 starts at 11.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1. museum", answer(list, 0, 0).getText().toString());
        assertEquals("11. B", answer(list, 1, 0).getText().toString());

        // The user ticks each key answer that matches their own; the score is the ticks over 40.
        answer(list, 0, 0).performClick();
        answer(list, 0, 5).performClick();
        answer(list, 3, 9).performClick();
        answer(list, 3, 9).performClick(); // a second tap takes the tick back
        answer(list, 2, 4).performClick();
        // Four rows were ticked and one of them was unticked, so the score is 3 out of 40.
        assertEquals("You answered 3 of 40 questions correctly.", score(sheet));

        // "Again" clears every tick.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer(list, 0, 0).isChecked());
        assertEquals("You answered 0 of 40 questions correctly.", score(sheet));

        // "Answers" marks the ticked key answers green and the rest red, and locks them.
        answer(list, 1, 2).performClick();
        score(sheet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ticked row turns the dark green 0x2E7D32; an unticked row turns red and can no
        // longer be clicked.
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), answer(list, 1, 2).getCurrentTextColor());
        assertEquals(Color.RED, answer(list, 0, 0).getCurrentTextColor());
        assertFalse(answer(list, 0, 0).isClickable());
    }
}
