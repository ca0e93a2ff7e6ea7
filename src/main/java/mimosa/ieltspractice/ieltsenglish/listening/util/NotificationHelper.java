/*
 * Builds and cancels the app's ongoing notification. buildNotification wraps the given Intent in
 * an immutable PendingIntent that reopens the activity. It builds a minimum-priority
 * NotificationCompat notification on the channel named by a string resource, then replaces its
 * content view with the custom_notification layout showing the same title and description.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import mimosa.english.ieltpractice.listening.R;

public class NotificationHelper {

    /**
     * Public static id, 101 unless reassigned; cancelNotification takes its id as an argument, so
     * callers pass this value themselves.
     */
    public static int notificationId = 101;

    public static void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }

    public static Notification buildNotification(Context context, Intent intent, String title, String desc) {

        // A unique action per call makes each Intent differ under Intent.filterEquals, so with
        // request code 0 the system creates a fresh PendingIntent instead of reusing an earlier
        // one with old extras. This changes the caller's Intent object.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require PendingIntents to declare mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id));
        builder.setSmallIcon(R.drawable.ic_listening_green);
        builder.setPriority(Notification.PRIORITY_MIN);

        // The large icon is the app icon scaled to a square of chathead_size, with the dimension
        // truncated to whole pixels.
        int width = (int) (context.getResources().getDimension(R.dimen.chathead_size));
        int height = (int) (context.getResources().getDimension(R.dimen.chathead_size));
        Bitmap iconApp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ielts_practice_icon);
        Bitmap iconBitmap = Bitmap.createScaledBitmap(iconApp, width, height, false);
        builder.setLargeIcon(iconBitmap);

        // Ongoing blocks swipe dismissal, and auto-cancel removes the notification when its
        // content is tapped.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        String app_name = context.getResources().getString(R.string.app_name) + " is running";
        builder.setTicker(app_name);
        builder.setContentText(desc);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
        contentView.setTextViewText(R.id.notification_layout_tv_first, title);
        contentView.setTextViewText(R.id.notification_layout_tv_second, desc);
        Notification notification = builder.build();
        // Assigning contentView after build() replaces the standard layout, and taps on its main
        // container fire the same pendingIntent.
        notification.contentView = contentView;
        return notification;
    }
}
