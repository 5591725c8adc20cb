/*
 * Checks that typed times become scheduled alarms through both TimeInputHandler and
 * TimeInputParser, and that an unreadable time only shows a toast. It also checks that
 * AlarmScheduler picks today or tomorrow and cancels by request code. tearDown restores the
 * default zone and locale, which clockAt and the Japanese-locale case change.
 */
package email.fire.alarmclock;

import static email.fire.alarmclock.Ui.*;
import static org.junit.Assert.*;

import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.AlarmScheduler;
import email.fire.alarmclock.alarm.TimeInputHandler;
import email.fire.alarmclock.alarm.parser.TimeInputParser;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeInputTest {
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void tearDown() {
        java.util.TimeZone.setDefault(ZONE);
        Locale.setDefault(LOCALE);
    }

    @Test
    public void aDotMAndPDotMTimesScheduleTheirTwentyFourHourTimeInAnyLocale() {
        // Inputs and times pair by index: "00:05 p.m." and "12:05 p.m." both give 12:05, and
        // "12:30 a.m." and "00:30 a.m." both give 00:30. The last entry repeats "01:05 p.m." under
        // the Japanese locale.
        String[] inputs = {"07:30 a.m.", "01:05 p.m.", "00:05 p.m.", "00:30 a.m.", "11:59 p.m.",
                "12:30 a.m.", "12:05 p.m.", "7 p.m.", "9 a.m.", "11 p.m.", "01:05 p.m."};
        String[] times = {"07:30", "13:05", "12:05", "00:30", "23:59",
                "00:30", "12:05", "19:00", "09:00", "23:00", "13:05"};
        for (int i = 0; i < inputs.length; i++) {
            if (i == inputs.length - 1) Locale.setDefault(Locale.JAPAN);
            // The index becomes the request code, so input i is found under i for the handler and
            // under 20 + i for the parser. With eleven inputs the two ranges never overlap.
            MainActivity.lastAlarmIndex = i;
            new TimeInputHandler(app()).parseInput(inputs[i]);
            MainActivity.lastAlarmIndex = 20 + i;
            new TimeInputParser(app()).parseInput(inputs[i]);
            assertEquals(inputs[i], times[i], at(scheduledUnder(i)));
            assertEquals(inputs[i], times[i], at(scheduledUnder(20 + i)));
        }
    }

    @Test
    public void aTimeWithoutAnHourToastsWrongTimeAndSchedulesNothing() {
        new TimeInputHandler(app()).parseInput("xx");
        new TimeInputParser(app()).parseInput("xx");
        assertTrue(scheduled().isEmpty());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Wrong time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterTimeIsScheduledTodayAndAnEarlierOrEqualOneTomorrowAndCancelRemovesIt() {
        clockAt(8, 0);
        long now = System.currentTimeMillis();
        String[] times = {"9:00", "7:30", "8:00"};
        // Minutes from 08:00: 9:00 is 60 later, while 7:30 and the equal 8:00 go to tomorrow, at
        // 1410 and 1440. A now taken a few milliseconds past 08:00 truncates a wait that ends on
        // the minute to one less, hence the tolerance.
        long[] waits = {60, 23 * 60 + 30, 24 * 60};
        for (int i = 0; i < 3; i++) {
            new AlarmScheduler(app(), times[i]).schedule(i);
            long wait = (scheduledUnder(i).triggerAtTime - now) / 60_000L;
            assertTrue(times[i], wait == waits[i] || wait == waits[i] - 1);
        }
        new AlarmScheduler(app(), null).cancel(1);
        assertNull(scheduledUnder(1));
        assertEquals(2, scheduled().size());
    }
}
