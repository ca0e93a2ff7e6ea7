/*
 * Shows LessonFragment for level 2 with Vietnamese as the translation language and waits for its
 * list to fill. It then checks the first row's title, translation and counter, and the intent a
 * tap starts. The level and its translation row travel as separate extras.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {

    @Test
    public void listsTheLevelsLessonsInTheChosenLanguageAndOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The translation language is read from this preference, so it must be set before the
        // fragment is created.
        AppPreferences.putString(context, "PREF_TRANSLATE_CODE", "vi");
        LessonFragment fragment = LessonFragment.Companion.newInstance(2);
        AppCompatActivity activity = LessonScreens.host(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // The list fills asynchronously, so this waits until exactly one lesson is listed.
        LessonScreens.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // An exact 480 by 800 measure and layout make the RecyclerView create and bind its first
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Joining the city library", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Làm thẻ thư viện thành phố", ((TextView) row.findViewById(R.id.trans_tv)).getText().toString());
        // The counter starts at one, so adapter position 0 shows Lesson #1.
        assertEquals("Lesson #1", ((TextView) row.findViewById(R.id.count_tv)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("extra_lesson_level", 0));
        // levels_trans row 3 is level 2 in Vietnamese.
        assertEquals(3, opened.getIntExtra("extra_lesson_level_trans", 0));
    }
}
