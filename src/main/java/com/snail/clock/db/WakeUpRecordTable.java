/*
 * Keeps wake-up records in their own SQLite database file, built the same way as the alarm table:
 * a shared helper from getInstance, getAllDatas mapping rows to records by column position, and
 * writes through toValues, which leaves _id to SQLite. A record is a plain field holder whose dbId
 * ties it to its row. The result flag is an integer column that reads back as true when nonzero.
 */
package com.snail.clock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.snail.clock.bean.WakeupRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage of the wake-up records: one row a record, its row id being the record's dbId.
 */
public class WakeUpRecordTable extends SQLiteOpenHelper {

    private static final String DB_NAME = "wakeup_record.db";
    private static final String TABLE = "wakeup_record";
    /**
     * getAllDatas reads columns by these indexes, so this order and its reads must change
     * together.
     */
    private static final String[] COLUMNS = {"_id", "alarm_id", "alarm_update_time", "wakeup_time", "repeat_code",
            "repeat_type", "result"};

    /**
     * Created lazily by getInstance and cleared by destroy.
     */
    private static WakeUpRecordTable intance;

    private WakeUpRecordTable(Context context) {
        // A separate file from the alarm database, at schema version 1 with no upgrade steps.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized WakeUpRecordTable getInstance(Context context) {
        if (intance == null) {
            intance = new WakeUpRecordTable(context);
        }
        return intance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_id INTEGER,"
                + " alarm_update_time INTEGER, wakeup_time INTEGER, repeat_code INTEGER, repeat_type TEXT, result INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<WakeupRecord> getAllDatas() {
        List<WakeupRecord> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        while (c.moveToNext()) {
            WakeupRecord record = new WakeupRecord();
            // The row id is read as a long, while insertData hands it back as an int.
            record.dbId = c.getLong(0);
            record.alarmId = c.getLong(1);
            record.alarmUpdateTime = c.getLong(2);
            record.wakeupTime = c.getLong(3);
            record.repeatCode = c.getInt(4);
            record.repeatType = c.getString(5);
            record.result = c.getInt(6) != 0;
            list.add(record);
        }
        c.close();
        return list;
    }

    /**
     * @return the new row id, -1 on failure
     */
    public int insertData(WakeupRecord record) {
        // The new id is returned but not written into record.dbId, so a later update or delete of
        // this object matches on whatever dbId it already held.
        return (int) getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    public void update(WakeupRecord record) {
        // Matches the row by dbId; no matching row means no change.
        getWritableDatabase().update(TABLE, toValues(record), "_id = ?", new String[]{String.valueOf(record.dbId)});
    }

    public void deleteData(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public synchronized void destroy() {
        // Closes the database; dropping the instance makes the next getInstance open a fresh
        // helper.
        close();
        intance = null;
    }

    private static ContentValues toValues(WakeupRecord record) {
        // dbId is not put, so inserts get an autoincrement id and updates never move a record to
        // another row.
        ContentValues values = new ContentValues();
        values.put("alarm_id", record.alarmId);
        values.put("alarm_update_time", record.alarmUpdateTime);
        values.put("wakeup_time", record.wakeupTime);
        values.put("repeat_code", record.repeatCode);
        values.put("repeat_type", record.repeatType);
        values.put("result", record.result);
        return values;
    }
}
