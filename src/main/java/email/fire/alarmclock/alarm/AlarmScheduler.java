/*
 * Turns an "H:mm" time into its next occurrence and registers a daily repeating RTC_WAKEUP alarm
 * that broadcasts to AlarmReceiver. The request code passed to schedule is the only link to
 * cancel. The same code and receiver intent rebuild a matching PendingIntent, and AlarmManager
 * replaces an alarm registered under a matching one.
 */
package email.fire.alarmclock.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import email.fire.alarmclock.receivers.AlarmReceiver;

import java.util.Calendar;

public class AlarmScheduler {
    private static int requestCounter = 0;
    private AlarmManager alarmManager;
    private Context context;
    private PendingIntent pendingIntent;
    private String time;
    private String[] timeParts;

    public AlarmScheduler(Context context, String time) {
        this.context = context;
        // schedule splits this time, so a null passed here must not reach it.
        if (time != null) {
            this.time = time;
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Repeats every day, starting at the given calendar time.
     */
    private void scheduleRepeating(Calendar calendar, int requestCounter) {
        Intent myAlarm = new Intent(context, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, requestCounter, myAlarm, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public void schedule(int requestCounter) {
        timeParts = time.split(":");
        Calendar cal = Calendar.getInstance();
        Calendar alarmStartTime = (Calendar) cal.clone();
        // Both parts must be plain digits: "7:05" gives hour 7 and minute 5.
        int hourOfDay = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        alarmStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        alarmStartTime.set(Calendar.MINUTE, minute);
        alarmStartTime.set(Calendar.SECOND, 0);
        alarmStartTime.set(Calendar.MILLISECOND, 0);
        // At 14:20, "9:05" gives today at 09:05, which is past, so it moves to tomorrow. A time
        // equal to now also moves a day.
        if (alarmStartTime.compareTo(cal) <= 0) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        scheduleRepeating(alarmStartTime, requestCounter);
    }

    public void cancel(int requestCounter) {
        // Flags 0 return the existing PendingIntent for this code, or create one if none exists.
        this.pendingIntent = PendingIntent.getBroadcast(this.context, requestCounter, new Intent(this.context, AlarmReceiver.class), 0);
        this.pendingIntent.cancel();
        this.alarmManager.cancel(this.pendingIntent);
    }
}
