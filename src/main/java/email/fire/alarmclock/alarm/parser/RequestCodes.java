/*
 * Holds one shared, mutable static request code and no logic.
 */
package email.fire.alarmclock.alarm.parser;

public class RequestCodes {

    public static int requestCode;
}
