/*
 * Receives Firebase Cloud Messaging events. A message with a non-empty data payload enqueues one
 * MyWorker run through WorkManager, while a notification body is only logged. A refreshed
 * registration token is logged and passed to sendTokenToServer.
 */
package mimosa.ieltspractice.ieltsenglish.listening.cloudmessage;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Only data messages schedule work; a notification-only message is just logged.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            // Handle data payload
            scheduleWork();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    private void scheduleWork() {
        // Each data message enqueues its own one-time request, so several messages give several
        // separate worker runs.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance(this).beginWith(workRequest).enqueue();
    }

    private void sendTokenToServer(String token) {
    }
}
