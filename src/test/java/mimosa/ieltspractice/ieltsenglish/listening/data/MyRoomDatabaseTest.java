/*
 * Opens the Room database built from the bundled asset and reads lesson rows through its DAOs.
 * Every query goes through a single-thread executor and is awaited with get(). The test expects
 * four things for id 1, a Vietnamese translation for the first of them, and one level of type 3
 * with no French translation.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTrans;
import mimosa.ieltspractice.ieltsenglish.listening.model.Thing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRoomDatabaseTest {

    @Test
    public void opensAssetDatabaseAndReadsLessonRows() throws Exception {
        // Reached through the Kotlin companion object, which is why Companion appears in the Java
        // call.
        MyRoomDatabase db = MyRoomDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            List<Thing> things = io.submit(() -> db.getThingDao().getThingsById(1)).get();
            assertEquals(4, things.size());
            assertEquals("Receptionist", things.get(0).getPerson());
            // The first thing's getPracticeCount value is the key passed to findTrans, together
            // with the language code.
            assertEquals("vi", io.submit(() -> db.getThingTransDao().findTrans(things.get(0).getPracticeCount(), "vi")).get().getLangCode());

            // The language test sits in the join, so a level without that translation still comes back.
            List<LevelWithTrans> french = io.submit(() -> db.getLevelWithTransDao().getLevelsWithTrans(3, "fr")).get();
            assertEquals(1, french.size());
            assertEquals("Lecture: urban water supply", french.get(0).getContent());
            assertNull(french.get(0).getTrans_content());
        } finally {
            // In finally, so the executor thread ends even when an assertion fails.
            io.shutdown();
        }
    }
}
