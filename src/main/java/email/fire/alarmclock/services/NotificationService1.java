/*
 * Posts an alarm notification when the service is started. onHandleIntent builds a pending intent
 * that opens StartActivity with an "Alarm" extra and attaches it to a notification with icon,
 * ticker, title and text. It then adds LED settings and posts the notification under the fixed id
 * in notificationId. As an IntentService, it does this work on a background thread, one intent at
 * a time.
 */
package email.fire.alarmclock.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import email.fire.alarmclock.R;
import email.fire.alarmclock.activities.StartActivity;

public class NotificationService1 extends IntentService {
    private Notification notification;
    /**
     * These are public and static so code outside the service can reach the manager and the id.
     * Posting again with the same id replaces the earlier notification instead of adding another.
     */
    public static NotificationManager notificationManager;
    public static int notificationId = 1;
    private PendingIntent contentIntent;
    private NotificationCompat.Builder builder;

    public NotificationService1() {
        super("NotificationService1");
    }
    public NotificationService1(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);

        // use bundle to send data to another activity
        Intent notificationIntent = new Intent(this, StartActivity.class);
        Bundle bundle = new Bundle();
        // The extra's key is the text of the notification string resource, so the receiving
        // activity must look it up with that same resource to get "Alarm".
        bundle.putString(context.getString(R.string.notification), "Alarm");
        notificationIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
        // overwrites its extras with this bundle.
        contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = this.getResources();
        builder = new NotificationCompat.Builder(this, "notification_channel_string2");
        // On Android 8.0 and later, a channel with this id must already exist for the notification
        // to appear.
        notification = new NotificationCompat.Builder(this, "notification_channel_string2")
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_alarm)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_alarm))
                .setTicker(context.getString(R
                        .string.alarm_clock))
                .setAutoCancel(true)
                .setPriority(8)
                .setContentTitle("Alarm ")
                .setContentText(context.getString(R
                        .string.notification))
                .build();

        // If you need to do LED notifications, you can set the flags and values, as well:
        notification.flags |= Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_SHOW_LIGHTS;
        // FLAG_SHOW_LIGHTS, set above, is what lets these LED fields take effect: the light blinks
        // 800 ms on and 1000 ms off.
        notification.ledARGB = 0xffffa500;
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) getSystemService (Context
                .NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
