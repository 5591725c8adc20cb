/*
 * Plays the device's default notification sound when a broadcast arrives, then opens the alert
 * screen. onReceive stores its context in a field that startAlertActivity reads, so that
 * assignment must come before the launch.
 */
package email.fire.alarmclock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import email.fire.alarmclock.activities.AlertActivity;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;

    private void startAlertActivity() {
        final Intent newActivity = new Intent(context, AlertActivity.class);
        // A receiver's context is not an Activity, so Android needs the new-task flag to start an
        // activity from it.
        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newActivity);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this.context, notification);
        r.play();
        startAlertActivity();
    }
}
