/*
 * Starts NotificationService1 through the app and runs it with Host.runStartedServices, then reads
 * the notification posted under id 1. It checks its title, text, icon, flags and light settings,
 * and that a tap opens StartActivity with an "Alarm" extra keyed by the notification string
 * resource.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import email.fire.alarmclock.activities.StartActivity;
import email.fire.alarmclock.services.NotificationService1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void itPostsTheAlarmNotificationThatOpensTheStartScreen() throws Exception {
        app().startService(new Intent(app(), NotificationService1.class));
        Host.runStartedServices(app());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Alarm ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app().getString(R.string.notification), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_alarm, notification.getSmallIcon().getResId());
        // Only these two flags are masked out, so any other flags the notification carries do not
        // affect the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS,
                notification.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS));
        assertEquals(0xffffa500, notification.ledARGB);
        // The light blinks 800 ms on and 1000 ms off, a cycle of 1.8 seconds.
        assertEquals(800, notification.ledOnMS);
        assertEquals(1000, notification.ledOffMS);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // isActivity shows the PendingIntent was made to start an activity, not to send a
        // broadcast or start a service.
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Alarm", tap.getStringExtra(app().getString(R.string.notification)));
    }
}
