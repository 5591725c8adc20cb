/*
 * Creates and versions the SQLite file that holds alarm_table, whose id autoincrements and whose
 * time may not be null. An upgrade drops the table and builds it again, losing every stored alarm.
 */
package email.fire.alarmclock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public AlarmDatabaseHelper(Context context) {
        super(context, "ALARM_DATABASE.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table alarm_table( id integer primary key autoincrement, switch_flag integer, time text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS alarm_table");
        onCreate(db);
    }
}
