/*
 * Keeps an in-memory cache of wake-up records mirrored to WakeUpRecordTable, shared as one
 * instance built by initIntance and read back with sharedIntance. It follows the same caching
 * scheme as AlarmClockManager but without listeners, broadcasts or a service call: each
 * synchronized change writes the table and adjusts cacherList directly. The cache is loaded from
 * the table whenever an instance is built.
 */
package com.snail.clock.manager;

import android.content.Context;

import com.snail.clock.bean.AlarmClock;
import com.snail.clock.bean.WakeupRecord;
import com.snail.clock.db.WakeUpRecordTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WakeUpRecordManager {

    private static WakeUpRecordManager intance;

    private Context context;
    private WakeUpRecordTable table;
    /**
     * All records read at construction; getAll and getList return new lists rather than this one.
     */
    private List<WakeupRecord> cacherList;

    private WakeUpRecordManager(Context context) {

        super();
        this.context = context.getApplicationContext();
        this.table = WakeUpRecordTable.getInstance(context);
        this.cacherList = this.table.getAllDatas();
    }

    /**
     * Later calls return the existing instance and ignore their context until destroy clears it.
     */
    public static WakeUpRecordManager initIntance(Context context) {

        if (intance == null) {
            synchronized (WakeUpRecordManager.class) {
                if (intance == null) {
                    intance = new WakeUpRecordManager(context);
                }
            }
        }
        return intance;
    }

    public static WakeUpRecordManager sharedIntance() {

        return intance;
    }

    public synchronized List<WakeupRecord> getAll() {

        List<WakeupRecord> results = new ArrayList<>();
        results.addAll(cacherList);
        return results;
    }

    public synchronized List<WakeupRecord> getList(int count) {

        List<WakeupRecord> results = new ArrayList<>();
        // A negative count returns an empty list; otherwise at most count records from the front
        // of the cache.
        if (count >= 0) {
            if (cacherList.size() > count) {
                results.addAll(cacherList.subList(0, count));
            } else {
                results.addAll(cacherList);
            }
        }
        return results;
    }

    /**
     * Matches on the record's dbId field; null when none has it.
     */
    public synchronized WakeupRecord get(int dbId) {

        WakeupRecord result = null;
        for (WakeupRecord temp : cacherList) {
            if (temp != null && dbId == temp.dbId) {
                result = temp;
                break;
            }
        }
        return result;
    }

    public synchronized void delete(List<WakeupRecord> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (WakeupRecord temp : list) {
            // Cache removal uses equals while the table delete uses dbId, so a record that is not
            // cached still has its row deleted.
            cacherList.remove(temp);
            table.deleteData(temp.dbId);
        }
    }

    public synchronized void delete(WakeupRecord wakeupRecord) {

        if (wakeupRecord != null) {
            cacherList.remove(wakeupRecord);
            table.deleteData(wakeupRecord.dbId);
        }
    }

    public synchronized void delete(long[] dbIds) {

        if (dbIds == null || dbIds.length == 0) {
            return;
        }
        // Iterator removal lets matches leave the cache mid-scan; ids with no cached record are
        // not deleted from the table.
        for (Iterator<WakeupRecord> ite = cacherList.iterator(); ite.hasNext(); ) {
            WakeupRecord temp = ite.next();
            if (temp != null) {
                for (long dbId : dbIds) {
                    if (dbId == temp.dbId) {
                        ite.remove();
                        table.deleteData(temp.dbId);
                        break;
                    }
                }
            }
        }
    }

    public synchronized void delete(long dbId) {

        for (WakeupRecord temp : cacherList) {
            if (temp != null && dbId == temp.dbId) {
                // The break right after remove ends the loop before the iterator moves on.
                cacherList.remove(temp);
                table.deleteData(temp.dbId);
                break;
            }
        }
    }

    public synchronized WakeupRecord add(WakeupRecord record) {

        // The returned row id is written back into the record's dbId; a negative id leaves the
        // cache unchanged and returns null.
        int dbId = this.table.insertData(record);
        WakeupRecord result;
        if (dbId >= 0) {
            result = record;
            result.dbId = dbId;
            cacherList.add(record);
        } else {
            result = null;
        }
        return result;
    }

    public synchronized boolean update(WakeupRecord record) {

        boolean result;
        // Only a record already cached by equals is written; there is no lookup by dbId, so a
        // different object with the same dbId is written only if equals matches it.
        if (cacherList.contains(record)) {
            table.update(record);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public int getCount() {

        return cacherList.size();
    }

    public int getDBCount() {

        return table.count();
    }

    public void destroy() {

        table.destroy();
        cacherList.clear();
        // The next initIntance then builds a new manager and reloads the table.
        intance = null;
    }

    public void reviewWakeupResult() {
        // sharedIntance returns null until AlarmClockManager.initIntance has run, so that must
        // happen first.
        List<AlarmClock> alarmClocks = AlarmClockManager.sharedIntance().getAll();
        for (AlarmClock clock: alarmClocks) {
            if (clock != null && clock.isOnOff()) {

            }
        }
    }
}
