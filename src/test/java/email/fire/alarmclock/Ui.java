/*
 * Test helpers that act on the app as a user would and read back what it stored or scheduled.
 * Screens are driven through Robolectric, and each action that can post work idles the main looper
 * before returning, so assertions see the result. The clock is moved by replacing the default time
 * zone, not the system time. ZONE keeps the zone from when Ui was first loaded so tests can
 * restore it. Alarms are read from Robolectric's record of the AlarmManager and matched by
 * PendingIntent request code.
 */
package email.fire.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.Alarm;
import email.fire.alarmclock.database.AlarmDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests do as a user would, and what they read back. */
final class Ui {
    static final TimeZone ZONE = TimeZone.getDefault();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Moves the local clock to h:m, by the zone, since the app reads Calendar.getInstance(). */
    static void clockAt(int hour, int minute) {
        long day = 24 * 3600_000L;
        // Target millisecond of the day less the current UTC millisecond of the day, then wrapped
        // into a signed offset within half a day. Example: at 20:00 UTC with a target of 08:00
        // this is 28,800,000 − 72,000,000 = −43,200,000. The next lines turn that into +12 hours,
        // so local time reads 08:00 on the next day.
        long offset = ((hour * 60L + minute) * 60_000L - System.currentTimeMillis() % day) % day;
        if (offset > day / 2) offset -= day;
        if (offset <= -day / 2) offset += day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** The date and time label as the screens format it, now. */
    static String nowLabel() {
        // SimpleDateFormat and Calendar use the default zone, so after clockAt this shows the
        // moved clock.
        return new java.text.SimpleDateFormat("EEE, d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
    }

    static Calendar local(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    static void store(Alarm... alarms) {
        AlarmDao dao = new AlarmDao(app());
        dao.open();
        for (Alarm alarm : alarms) dao.insert(alarm);
        dao.close();
    }

    static List<String> stored() {
        AlarmDao dao = new AlarmDao(app());
        dao.open();
        List<String> rows = new ArrayList<>();
        // Each row reads as the switch flag, a space and the time.
        for (Alarm alarm : dao.findAll()) rows.add(alarm.getSwitchFlag() + " " + alarm.getTime());
        dao.close();
        return rows;
    }

    static void storeTheme(int theme) {
        // commit writes synchronously, so an activity built right after this reads the new theme.
        app().getSharedPreferences("choosedItemS", Context.MODE_PRIVATE).edit().putInt("choosedItemS", theme).commit();
    }

    static MainActivity main() {
        // setup takes the activity through create, start and resume until it is visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static void menu(Activity activity, int id) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Sets the time in the picker that is showing and presses OK. */
    static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerViewMainActivity_id);
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, and the
        // field access then throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's menu icon, then the item at index in the popup. */
    static void rowMenu(MainActivity main, int position, int index) {
        row(main, position).findViewById(R.id.listItemdrawerImage_id).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        shadowOf(items).performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    static List<ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm scheduled under this request code, or null. */
    static ScheduledAlarm scheduledUnder(int requestCode) {
        for (ScheduledAlarm alarm : scheduled()) {
            // The first alarm whose PendingIntent carries this request code wins.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
        }
        return null;
    }

    /** The local "HH:mm" an alarm goes off at. */
    static String at(ScheduledAlarm alarm) {
        Calendar time = local(alarm.triggerAtTime);
        return String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    /** The ringtone that the screen plays or previews: its private mediaPlayer. */
    static MediaPlayer player(Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks only at the activity's own class, not at its superclasses.
        Field field = activity.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }
}
