/*
 * Checks that a data message from a topic with msg_type home_msg leads to exactly one piece of
 * work being queued. The test first installs a WorkManagerImpl that runs on a SynchronousExecutor
 * as the delegate, so WorkManager.getInstance returns this instance and the enqueue has finished
 * before the query runs. Work is looked up by MyWorker's class name, a tag WorkManager adds to
 * each request by default.
 */
package mimosa.ieltspractice.ieltsenglish.listening.cloudmessage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void dataMessageEnqueuesWorker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        Bundle data = new Bundle();
        data.putString("from", "/topics/daily");
        data.putString("msg_type", "home_msg");
        // setupService creates the service through Robolectric, and the RemoteMessage is built
        // straight from the bundle with no network involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
        assertEquals(1, infos.size());
    }
}
