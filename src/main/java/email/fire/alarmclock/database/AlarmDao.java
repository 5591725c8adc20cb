/*
 * Reads and writes alarm_table through AlarmDatabaseHelper. open must run before insert, findAll
 * or deleteAll, since it sets the db they use; close closes the helper. Rows map to Alarm objects
 * by column position, following AlarmColumns' order.
 */
package email.fire.alarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import email.fire.alarmclock.alarm.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao {

    private SQLiteDatabase db;
    private AlarmDatabaseHelper dbHelper;
    private long lastInsertId;

    public AlarmDao(Context context) {
        this.dbHelper = new AlarmDatabaseHelper(context);
    }

    public Alarm cursorToAlarm(Cursor cursor) {
        Alarm alarm = new Alarm();
        // Positions 0 to 2 hold id, switch_flag and time, as listed by AlarmColumns.
        alarm.setId(cursor.getLong(0));
        alarm.setSwitchFlag(cursor.getInt(1));
        alarm.setTime(cursor.getString(2));
        return alarm;
    }

    public void open() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void insert(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("switch_flag", alarm.getSwitchFlag());
        values.put("time", alarm.getTime());
        // The id is left out, so SQLite assigns it. SQLiteDatabase.insert returns -1 if the row is
        // not written.
        this.lastInsertId = this.db.insert("alarm_table", null, values);
        Cursor cursor = this.db.query("alarm_table", AlarmColumns.getColumns(), "id = " + this.lastInsertId, null, null, null, null);
        cursor.close();
    }

    public void close() {
        this.dbHelper.close();
    }

    public List<Alarm> findAll() {
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = this.db.query("alarm_table", AlarmColumns.getColumns(), null, null, null, null, null);
        // On an empty table moveToFirst finds no row and isAfterLast is already true, so an empty
        // list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            alarms.add(cursorToAlarm(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return alarms;
    }

    public void deleteAll() {
        this.db.delete("alarm_table", null, null);
    }
}
