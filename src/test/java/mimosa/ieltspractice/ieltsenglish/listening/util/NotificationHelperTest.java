/*
 * Checks that NotificationHelper.buildNotification puts the player's notification on the app's
 * default channel id and marks it as an ongoing event.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import mimosa.english.ieltpractice.listening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /** From Android 8 a notification without a channel is not posted: the player's goes on the app's channel. */
    @Test
    public void playerNotificationIsOnTheAppChannel() {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = NotificationHelper.buildNotification(context, new Intent(), "IELTS Listening", "Test 1 is playing!");
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // Masking with FLAG_ONGOING_EVENT tests that one bit alone, whatever other flags are set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }
}
