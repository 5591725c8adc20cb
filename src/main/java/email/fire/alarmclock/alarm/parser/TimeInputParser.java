package email.fire.alarmclock.alarm.parser;

import android.content.Context;
import android.widget.Toast;

import email.fire.alarmclock.R;
import email.fire.alarmclock.activities.MainActivity;
import email.fire.alarmclock.alarm.AlarmScheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Same parsing as TimeInputHandler; a change to one should go into both.
 */
public class TimeInputParser {
    private Context context;

    public TimeInputParser(Context context) {
        this.context = context;
    }

    private String convertPmTime(String amOrPm, String time) {
        // Only " p.m." with its leading space converts: "11:15" becomes "23:15"; a.m. input passes
        // through as is, but for hour 12.
        if (amOrPm.equals(" p.m.")) {
            try {
                return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time + " PM"));
            } catch (ParseException e) {
                e.printStackTrace();
                // If parsing fails, the unconverted 12-hour string is returned.
                return time;
            }
        } else {
            // Hour 12 a.m. is the first hour of the day: "12:30" becomes "0:30".
            return time.startsWith("12:") ? "0" + time.substring(2) : time;
        }
    }

    /**
     * Hour-only input such as "9 p.m." gives "9:00", then "21:00"; a single-digit hour is read on
     * its own.
     */
    private String parseHour(String time, String amOrPm) {
        time = time.replace(amOrPm, "").trim();
        String lastWord = time.substring(Math.max(0, time.length() - 2));
        try {
            return convertPmTime(amOrPm, Integer.parseInt(lastWord) + ":00");
        } catch (NumberFormatException e) {
            // This resource string marks a failure, which handleInput checks for.
            return context.getString(R.string.NULL);
        }
    }

    // Turns a time such as "7:30 p.m." into 24-hour form and schedules an alarm for it
    private void handleInput(String time) {
        String timing;
        String str;
        // Input without " a.m." is assumed to be p.m.
        if (time.contains(" a.m.")) {
            timing = " a.m.";
        } else {
            timing = " p.m.";
        }
        if (time.contains(":")) {
            String[] timeParts = time.split(":");
            String minute = timeParts[1];
            int min = Integer.parseInt(minute.replace(timing, "").trim());
            int hour = Integer.parseInt(timeParts[0]);
            // Minutes are not padded: 9:05 becomes "9:5", which AlarmScheduler's split and parse
            // still accept.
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
        // The request code comes from MainActivity.lastAlarmIndex, so reusing an index overwrites
        // the alarm already scheduled with it.
        alarmScheduler.schedule(MainActivity.lastAlarmIndex);
    }

    public void parseInput(String input) {
        handleInput(input);
    }
}
