/*
 * Lists alarm_table's columns in the order cursorToAlarm reads them by index.
 */
package email.fire.alarmclock.database;

public class AlarmColumns {
    public static String[] getColumns() {
        return new String[]{"id", "switch_flag", "time"};
    }
}
