/*
 * Turns time text such as "7:30 p.m." or "9 a.m." into a 24-hour "H:mm" string and schedules it
 * through AlarmScheduler. The request code is MainActivity.lastAlarmIndex. parseInput leads to
 * handleInput, which uses parseHour for hour-only text and convertPmTime for the a.m./p.m. shift.
 * Text without " a.m." is treated as p.m. Hour-only text that will not parse shows a toast and
 * schedules nothing.
 */
package email.fire.alarmclock.alarm;

import android.content.Context;
import android.widget.Toast;

import email.fire.alarmclock.R;
import email.fire.alarmclock.activities.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeInputHandler {
    private Context context;

    public TimeInputHandler(Context context) {
        this.context = context;
    }

    private String convertPmTime(String amOrPm, String time) {
        if (amOrPm.equals(" p.m.")) {
            try {
                // Parsing with Locale.US reads "PM", and "HH:mm" pads the result, so "7:5" gives
                // "19:05". On a parse failure the 12-hour time is returned unchanged.
                return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time + " PM"));
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
        } else {
            // Hour 12 a.m. is the first hour of the day: "12:30" becomes "0:30".
            return time.startsWith("12:") ? "0" + time.substring(2) : time;
        }
    }

    /**
     * Handles hour-only input: "7 p.m." becomes "7:00", then "19:00". The last two characters, or
     * the one of a single-digit hour, must parse as a number.
     */
    private String parseHour(String time, String amOrPm) {
        time = time.replace(amOrPm, "").trim();
        String lastWord = time.substring(Math.max(0, time.length() - 2));
        try {
            return convertPmTime(amOrPm, Integer.parseInt(lastWord) + ":00");
        } catch (NumberFormatException e) {
            // The R.string.NULL text serves as a sentinel, which handleInput compares against.
            return context.getString(R.string.NULL);
        }
    }

    // Turns a time such as "7:30 p.m." into 24-hour form and schedules an alarm for it
    private void handleInput(String time) {
        String timing;
        String str;
        if (time.contains(" a.m.")) {
            timing = " a.m.";
        } else {
            timing = " p.m.";
        }
        if (time.contains(":")) {
            // "7:30 p.m." splits into "7" and "30 p.m.", giving "7:30", then "19:30". The minute
            // loses its leading zero, so "7:05 a.m." stays "7:5", which AlarmScheduler still reads
            // as minute 5.
            String[] timeParts = time.split(":");
            String minute = timeParts[1];
            int min = Integer.parseInt(minute.replace(timing, "").trim());
            // A NumberFormatException from either parse is not caught here, so it reaches the
            // caller of parseInput.
            int hour = Integer.parseInt(timeParts[0]);
            str = hour + ":" + min;
            if (str != null) {
                str = convertPmTime(timing, str);
            }
        } else {
            str = parseHour(time, timing);
            if (str.equals(context.getString(R.string.NULL))) {
                Toast.makeText(context, context.getString(R.string.wrong_time), Toast.LENGTH_LONG).show();
                return;
            }
        }
        scheduleAlarm(str);
    }

    private void scheduleAlarm(String time) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(this.context, time);
        // To cancel this alarm later, AlarmScheduler.cancel must be given the same index.
        alarmScheduler.schedule(MainActivity.lastAlarmIndex);
    }

    public void parseInput(String input) {
        handleInput(input);
    }
}
