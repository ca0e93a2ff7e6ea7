/*
 * Reads lesson levels from LessonDatabase and stores a downloaded file path for one of them. It
 * runs under a plain Application, so the app's own application class is not created.
 * updateLevelDownloadedUrl is expected to return the number of rows changed: 1 for an existing id
 * and 0 for an unknown one such as 999. The stored path is then read back through getProgress.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonDatabaseTest {

    @Test
    public void readsLevelsOfOneTypeAndStoresTheDownloadedPath() {
        LessonDatabase db = LessonDatabase.getInstance(RuntimeEnvironment.getApplication());

        List<LessonLevel> easy = db.getLevelsByType(1);
        assertEquals(2, easy.size());
        assertEquals("At the bus station", easy.get(0).getTitle());
        // A level with nothing downloaded yet reads "0" as its progress.
        assertEquals("0", easy.get(0).getProgress());

        int id = easy.get(1).getLessonId();
        assertEquals(1, db.updateLevelDownloadedUrl(id, "/data/files/lost.mp3"));
        assertEquals("/data/files/lost.mp3", db.getLevelById(id).getProgress());
        assertEquals(0, db.updateLevelDownloadedUrl(999, "/data/files/none.mp3"));
    }
}
