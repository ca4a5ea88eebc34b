/*
 * Stores alarms in a single SQLite table behind one shared helper returned by getInstance.
 * getAllDatas maps rows to AlarmClock objects by column position. Writes go through toValues,
 * which leaves _id out, so inserts get a fresh autoincrement id while update and deleteData match
 * on it. destroy closes the database and drops the shared instance, so the next getInstance builds
 * a new helper. Booleans are stored as integer columns and read back as true when nonzero.
 */
package com.snail.clock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.snail.clock.bean.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage of the alarms: one row an alarm, its row id being the alarm's id.
 */
public class AlarmClockTable extends SQLiteOpenHelper {

    private static final String DB_NAME = "alarm_clock.db";
    private static final String TABLE = "alarm_clock";
    /**
     * getAllDatas reads by index. Index 0 is _id, and 1 to 16 follow the AlarmClock constructor's
     * argument order, so any reordering here has to be matched there.
     */
    private static final String[] COLUMNS = {"_id", "hour", "minute", "repeat", "unlock_mode", "name", "ring_name",
            "ring_url", "ring_pager", "volume", "shock", "gradient", "nap_interval", "nap_times", "creat_time",
            "update_time", "on_off"};

    /**
     * Created lazily by getInstance and cleared by destroy.
     */
    private static AlarmClockTable intance;

    private AlarmClockTable(Context context) {
        // The application context keeps the shared helper from holding an activity. This is schema
        // version 1, and onUpgrade does nothing, so raising the version would leave the existing
        // table unchanged.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /**
     * Synchronized so that two threads calling at once do not build two helpers.
     */
    public static synchronized AlarmClockTable getInstance(Context context) {
        if (intance == null) {
            intance = new AlarmClockTable(context);
        }
        return intance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minute INTEGER,"
                + " repeat INTEGER, unlock_mode INTEGER, name TEXT, ring_name TEXT, ring_url TEXT, ring_pager INTEGER,"
                + " volume REAL, shock INTEGER, gradient INTEGER, nap_interval INTEGER, nap_times INTEGER,"
                + " creat_time INTEGER, update_time INTEGER, on_off INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<AlarmClock> getAllDatas() {
        List<AlarmClock> list = new ArrayList<>();
        // A null selection reads every row; ordering by the autoincrement _id returns alarms in
        // the order they were inserted.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        while (c.moveToNext()) {
            // Columns 10, 11 and 16 hold booleans that ContentValues stored as 1 or 0, so any
            // nonzero value reads as true.
            AlarmClock alarmClock = new AlarmClock(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getString(5),
                    c.getString(6), c.getString(7), c.getInt(8), c.getFloat(9), c.getInt(10) != 0, c.getInt(11) != 0,
                    c.getInt(12), c.getInt(13), c.getLong(14), c.getLong(15), c.getInt(16) != 0);
            // The id is not a constructor argument, so it is copied from column 0 afterwards.
            alarmClock.setId(c.getInt(0));
            list.add(alarmClock);
        }
        c.close();
        return list;
    }

    /**
     * @return the new row id, -1 on failure
     */
    public int insertData(AlarmClock alarmClock) {
        // SQLite row ids are long. The cast keeps the value while ids stay within int range, and a
        // failed insert's -1 stays -1.
        return (int) getWritableDatabase().insert(TABLE, null, toValues(alarmClock));
    }

    public void update(AlarmClock alarmClock) {
        // Matches on the alarm's id; if no row has that id, nothing is changed.
        getWritableDatabase().update(TABLE, toValues(alarmClock), "_id = ?", new String[]{String.valueOf(alarmClock.getId())});
    }

    public void deleteData(int id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public int count() {
        // Counts rows in SQL without loading them.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public synchronized void destroy() {
        // Closes the open database; the shared instance is dropped afterwards so getInstance will
        // make a new one.
        close();
        intance = null;
    }

    private static ContentValues toValues(AlarmClock alarmClock) {
        // _id is never put, so an insert lets SQLite choose it and an update cannot change it.
        ContentValues values = new ContentValues();
        values.put("hour", alarmClock.getHour());
        values.put("minute", alarmClock.getMinute());
        values.put("repeat", alarmClock.getRepeat());
        values.put("unlock_mode", alarmClock.getUnLockMode());
        values.put("name", alarmClock.getName());
        values.put("ring_name", alarmClock.getRingName());
        values.put("ring_url", alarmClock.getRingUrl());
        values.put("ring_pager", alarmClock.getRingPager());
        values.put("volume", alarmClock.getVolume());
        values.put("shock", alarmClock.isShock());
        values.put("gradient", alarmClock.isGradient());
        values.put("nap_interval", alarmClock.getNapInterval());
        values.put("nap_times", alarmClock.getNapTimes());
        values.put("creat_time", alarmClock.getCreatTime());
        values.put("update_time", alarmClock.getUpDateTime());
        values.put("on_off", alarmClock.isOnOff());
        return values;
    }
}
