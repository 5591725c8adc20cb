/*
 * Exercises the alarm alert: the broadcast from a scheduled alarm, the AlertActivity screen, and
 * its dismiss, snooze and back actions. setUp gives every media source a length and raises the
 * ringer volume, then records every MediaPlayer Robolectric creates, so a test can check a sound
 * that no activity holds. tearDown puts the default time zone back to ZONE so a zone set during a
 * test does not leak into the next. The at helper gives a scheduled alarm's trigger as the hour
 * and minute text the tests compare.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import email.fire.alarmclock.activities.AlertActivity;
import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.AlarmScheduler;
import email.fire.alarmclock.alarm.parser.RequestCodes;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    /**
     * Filled by the create listener in setUp; JUnit builds a new instance for each test, so
     * players never carry over between tests.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.giveMediaSources(app());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        java.util.TimeZone.setDefault(ZONE);
    }

    /**
     * Finds views by the string resource's text and clicks the first; it throws
     * IndexOutOfBoundsException if the screen shows no view with that text.
     */
    private static void press(AlertActivity alert, int text) {
        ArrayList<View> found = new ArrayList<>();
        alert.getWindow().getDecorView().findViewsWithText(found, alert.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theBroadcastPlaysTheNotificationSoundAndOpensTheAlertScreenInANewTask() {
        // Schedules 7:00 under request code 0, which scheduledUnder(0) then finds.
        new AlarmScheduler(app(), "7:00").schedule(0);
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm sends its broadcast, and idling the main looper lets the receiver
        // handle it before the checks.
        shadowOf(manager).fireAlarm(scheduledUnder(0));
        ShadowLooper.idleMainLooper();

        // No activity was built in this test, so the one player must be the notification sound
        // that the broadcast started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theAlertScreenTurnsTheScreenOnShowsTheTimeAndLoopsTheStoredRingtone() throws Exception {
        // Stores ringtone choice 3; the source check below expects R.raw.morning_alarm for it.
        app().getSharedPreferences("single_choise_ringtone", 0).edit().putInt("single_choise_ringtone", 3).commit();
        // The label is read between two clock reads, so a minute that turns during setup still
        // matches one of them.
        String before = nowLabel();
        ActivityController<AlertActivity> screen = Robolectric.buildActivity(AlertActivity.class).setup();
        AlertActivity alert = screen.get();

        assertTrue((alert.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        String label = ((TextView) alert.findViewById(R.id.timeTextViewStartActivity_id)).getText().toString();
        assertTrue(label, java.util.Arrays.asList(before, nowLabel()).contains(label));
        MediaPlayer player = player(alert);
        assertEquals(R.raw.morning_alarm, shadowOf(player).getSourceResId());
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        // recreate destroys the first instance, which must release its player (state END), and the
        // new instance must start a player of its own.
        screen.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(player(screen.get()).isPlaying());
    }

    @Test
    public void dismissStopsTheRingtoneCancelsTheAlarmAndFinishes() throws Exception {
        new AlarmScheduler(app(), "7:00").schedule(RequestCodes.requestCode);
        // RequestCodes.requestCode is the code the alarm was scheduled under above, so an empty
        // scheduled() afterwards shows dismiss cancelled it.
        AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
        MediaPlayer player = player(alert);

        press(alert, R.string.dismiss);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(scheduled().isEmpty());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void snoozeRingsTenMinutesLaterAcrossTheHourAndMidnight() throws Exception {
        // 10:53 plus ten minutes crosses the hour to 11:03; 23:55 plus ten crosses midnight to
        // 00:05.
        int[][] clocks = {{10, 53}, {23, 55}};
        String[] expected = {"11:03", "00:05"};
        for (int i = 0; i < 2; i++) {
            clockAt(clocks[i][0], clocks[i][1]);
            // lastAlarmIndex sets the request code the snooze goes under, which scheduledUnder(i)
            // then reads.
            MainActivity.lastAlarmIndex = i;
            AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
            MediaPlayer player = player(alert);

            press(alert, R.string.snooze);

            ScheduledAlarm snooze = scheduledUnder(i);
            assertEquals(expected[i], at(snooze));
            // Allows for seconds already past in the current minute: the trigger must be more than
            // nine and at most ten minutes away.
            long wait = snooze.triggerAtTime - System.currentTimeMillis();
            assertTrue(wait > 9 * 60_000L && wait <= 10 * 60_000L);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            assertTrue(alert.isFinishing());
        }
    }

    @Test
    public void backOpensTheMainScreen() {
        AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
        // Back must open MainActivity for a result with the request code checked below, rather
        // than only finish.
        alert.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult main = shadowOf(alert).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals(44331, main.requestCode);
    }
}
