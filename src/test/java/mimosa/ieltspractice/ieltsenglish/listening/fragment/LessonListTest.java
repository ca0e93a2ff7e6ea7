/*
 * Hosts EasyLessonFragment in a plain AppCompatActivity and checks that it lists the two type-1
 * lessons. Tapping the second lesson must start LessonDetailLegacyActivity with level 2 and
 * extra_all_listening false. The fragment loads its rows on the application's disk executor. The
 * test waits for that load, idles the main looper so that the result reaches the adapter, and then
 * lays the list out by hand so that its rows exist as child views.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.LessonDetailLegacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {

    @Test
    public void easyListShowsTheTypeOneRowsAndOpensTheTappedLesson() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EasyLessonFragment()).commitNow();
        CountDownLatch loaded = new CountDownLatch(1);
        // The countdown is queued behind the fragment's load on the disk executor. Once it runs,
        // the load has run too, provided that executor takes tasks in order. The wait is capped at
        // ten seconds.
        GlobalApplication.getInstance().appHelper.getDiskIoExecutor().execute(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView creates no children, and getChildAt
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("At the bus station", ((TextView) list.getChildAt(0).findViewById(R.id.count_tv)).getText().toString());
        assertEquals("Lost property", ((TextView) list.getChildAt(1).findViewById(R.id.count_tv)).getText().toString());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailLegacyActivity.class.getName(), started.getComponent().getClassName());
        // Row index 1 is expected to carry level 2, so the level is not the zero-based row index.
        assertEquals(2, started.getIntExtra("extra_lesson_level", 0));
        assertEquals(false, started.getBooleanExtra("extra_all_listening", true));
    }
}
