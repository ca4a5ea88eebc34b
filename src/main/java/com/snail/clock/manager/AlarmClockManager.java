/*
 * Keeps an in-memory cache of alarm clocks mirrored to AlarmClockTable, with one shared instance
 * created by initIntance and later fetched with sharedIntance. Each change writes the table,
 * updates cacherList and then notifies weakly held listeners; adds and updates also pass the clock
 * to AlarmClockService. Other code changes an alarm by broadcasting ALARM_CLOCK_ADD,
 * ALARM_CLOCK_UPDATE or ALARM_CLOCK_DELETE with the clock under DATA_KEY, and the receiver
 * registered in the constructor replays them as add, update or delete. The mutators are
 * synchronized on the instance, so one change finishes before the next starts.
 */
package com.snail.clock.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.snail.clock.bean.AlarmClock;
import com.snail.clock.db.AlarmClockTable;
import com.snail.clock.service.AlarmClockService;
import com.snail.clock.utils.RepeatCodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmClockManager {

    public final static String ALARM_CLOCK_UPDATE = "alarm_clock_update";
    public final static String ALARM_CLOCK_ADD = "alarm_clock_add";
    public final static String ALARM_CLOCK_DELETE = "alarm_clock_delete ";

    public final static String DATA_KEY = "alarm_clock";
    /**
     * Signature permission the app's receivers require of senders, so only this app reaches them.
     */
    public final static String PERMISSION = "com.idev.alarmclockwidget.permission.ALARM_CLOCK";

    private static AlarmClockManager intance;

    private Context context;
    private AlarmClockTable table;
    /**
     * Cache of all clocks, filled from the table when initData was true, else starting empty;
     * getAll and getList hand out new lists, never this one.
     */
    private List<AlarmClock> cacherList;
    /**
     * Weak references, so registering does not keep a listener alive; cleared entries are skipped
     * when notifying.
     */
    private List<WeakReference<Listener>> listeners;

    private AlarmClockManager(Context context, boolean initData) {

        super();
        this.listeners = new ArrayList<>();
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's.
        this.context = context.getApplicationContext();
        this.table = AlarmClockTable.getInstance(context);
        this.cacherList = initData ? this.table.getAllDatas() : new ArrayList<AlarmClock>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_CLOCK_UPDATE);
        filter.addAction(ALARM_CLOCK_ADD);
        filter.addAction(ALARM_CLOCK_DELETE);
        // Only broadcasters holding PERMISSION are delivered here, and destroy is the only place
        // the receiver is unregistered.
        context.registerReceiver(alarmClockReceiver, filter, PERMISSION, null);
    }

    /**
     * The first call builds the instance with its context and initTable flag; later calls return
     * that instance and ignore both arguments until destroy clears it.
     */
    public static AlarmClockManager initIntance(Context context, boolean initTable) {

        if (intance == null) {
            synchronized (AlarmClockManager.class) {
                if (intance == null) {
                    intance = new AlarmClockManager(context, initTable);
                }
            }
        }
        return intance;
    }

    /**
     * Returns null before initIntance has run or after destroy.
     */
    public static AlarmClockManager sharedIntance() {

        return intance;
    }

    public synchronized List<AlarmClock> getAll() {

        List<AlarmClock> results = new ArrayList<>();
        results.addAll(cacherList);
        return results;
    }

    /**
     * A negative count gives an empty list; with five cached clocks, count 3 gives the first three
     * and count 8 gives all five.
     */
    public synchronized List<AlarmClock> getList(int count) {

        List<AlarmClock> results = new ArrayList<>();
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
     * Linear search by id; null when no cached clock has it.
     */
    public synchronized AlarmClock get(int dbId) {

        AlarmClock result = null;
        for (AlarmClock temp : cacherList) {
            if (temp != null && dbId == temp.getId()) {
                result = temp;
                break;
            }
        }
        return result;
    }

    /**
     * Each clock is removed from the cache by equals, its row deleted by id and listeners told;
     * unlike add and update, AlarmClockService is not called for deletes.
     */
    public synchronized void delete(List<AlarmClock> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (AlarmClock temp : list) {
            cacherList.remove(temp);
            table.deleteData(temp.getId());
            notifyListeners4Delete(temp);
        }
    }

    public synchronized void delete(AlarmClock alarmClock) {

        if (alarmClock != null) {
            cacherList.remove(alarmClock);
            table.deleteData(alarmClock.getId());
            notifyListeners4Delete(alarmClock);
        }
    }

    public synchronized void delete(long[] dbIds) {

        if (dbIds == null || dbIds.length == 0) {
            return;
        }
        // The iterator's remove lets the cache shrink during the scan; the inner break stops at
        // the first matching id, and ids with no cached clock are ignored, so their rows are not
        // deleted.
        for (Iterator<AlarmClock> ite = cacherList.iterator(); ite.hasNext(); ) {
            AlarmClock temp = ite.next();
            if (temp != null) {
                for (long dbId : dbIds) {
                    if (dbId == temp.getId()) {
                        ite.remove();
                        table.deleteData(temp.getId());
                        notifyListeners4Delete(temp);
                        break;
                    }
                }
            }
        }
    }

    public synchronized void delete(long dbId) {

        // The break right after removing ends the for-each before the iterator moves on over the
        // changed list.
        for (AlarmClock temp : cacherList) {
            if (temp != null && dbId == temp.getId()) {
                cacherList.remove(temp);
                table.deleteData(temp.getId());
                notifyListeners4Delete(temp);
                break;
            }
        }
    }

    public synchronized AlarmClock add(AlarmClock alarmClock) {

        // insertData returns the new row id; a negative id is treated as failure, so nothing is
        // cached or notified and null is returned.
        int dbId = this.table.insertData(alarmClock);
        AlarmClock result;
        if (dbId >= 0) {
            result = alarmClock;
            result.setId(dbId);
            cacherList.add(alarmClock);
            notifyListeners4Add(alarmClock);
        } else {
            result = null;
        }
        return result;
    }

    public synchronized boolean update(AlarmClock alarmClock) {

        boolean result = true;
        // If this object (by equals) is cached it is written as is. Otherwise a cached clock with
        // the same id receives the new values through copyBy, so the cached instance stays in
        // place and is the one written and notified. No match, including an empty cache, returns
        // false without writing.
        if (cacherList.contains(alarmClock)) {
            alarmClock.refreshUpDateTime();
            table.update(alarmClock);
            notifyListeners4Update(alarmClock);
        } else {
            if (cacherList.size() > 0) {
                for (AlarmClock temp : cacherList) {
                    if (alarmClock.getId() == temp.getId()) {
                        alarmClock.refreshUpDateTime();
                        temp.copyBy(alarmClock);
                        table.update(temp);
                        notifyListeners4Update(temp);
                        return result;
                    }
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * Counts the cache, which can differ from getDBCount when the cache started empty because
     * initData was false.
     */
    public int getCount() {

        return cacherList.size();
    }

    public int getDBCount() {

        return table.count();
    }

    public void destroy() {

        table.destroy();
        cacherList.clear();
        // Clearing the instance lets the next initIntance build a fresh manager; until then
        // sharedIntance returns null.
        intance = null;
        context.unregisterReceiver(alarmClockReceiver);
    }

    /**
     * Null is ignored; registering the same listener twice adds two entries, and it is then
     * notified twice.
     */
    public void registerListener(Listener listener) {

        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void unRegisterListener(Listener listener) {

        for (Iterator<WeakReference<AlarmClockManager.Listener>> ite = listeners.iterator(); ite.hasNext(); ) {
            WeakReference<Listener> wef = ite.next();
            // Removes every entry for this listener along with null entries; passing null also
            // removes entries whose referent has been cleared.
            if (wef == null || wef.get() == listener) {
                ite.remove();
            }
        }
    }

    private BroadcastReceiver alarmClockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                // A broadcast without a clock under DATA_KEY is dropped before the action is
                // looked at.
                AlarmClock alarmClock = intent.getParcelableExtra(DATA_KEY);
                if (alarmClock == null) {
                    return;
                }
                switch (intent.getAction()) {
                    case AlarmClockManager.ALARM_CLOCK_ADD: {
                        // A broadcast ADD inserts the clock into the table, so its row id is
                        // assigned here.
                        add(alarmClock);
                        break;
                    }
                    case AlarmClockManager.ALARM_CLOCK_UPDATE: {
                        update(alarmClock);
                        break;
                    }
                    case AlarmClockManager.ALARM_CLOCK_DELETE:
                        delete(alarmClock);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void notifyListeners4Add(AlarmClock alarmClock) {

        AlarmClockService.updateAlarmClock(context, alarmClock);
        for (WeakReference<Listener> wef : listeners) {
            if (wef != null) {
                Listener temp = wef.get();
                if (temp != null) {
                    temp.onAdd(alarmClock);
                }
            }
        }
    }

    private void notifyListeners4Delete(AlarmClock alarmClock) {

        for (WeakReference<Listener> wef : listeners) {
            if (wef != null) {
                Listener temp = wef.get();
                if (temp != null) {
                    temp.onDelete(alarmClock);
                }
            }
        }
    }

    private void notifyListeners4Update(AlarmClock alarmClock) {

        AlarmClockService.updateAlarmClock(context, alarmClock);
        for (WeakReference<Listener> wef : listeners) {
            if (wef != null) {
                Listener temp = wef.get();
                if (temp != null) {
                    temp.onUpdate(alarmClock);
                }
            }
        }
    }

    public interface Listener {

        void onAdd(AlarmClock alarmClock);

        void onDelete(AlarmClock alarmClock);

        void onUpdate(AlarmClock alarmClock);
    }

    public static void usedAlarmClock(Context context, AlarmClock alarmClock) {

        // Switches a one-time clock off and sends the change as an update broadcast; repeating
        // clocks are left as they are.
        if (alarmClock != null && RepeatCodeUtil.isOnce(alarmClock.getRepeat())) {
            alarmClock.setOnOff(false);
            updateAlarmClock(context, alarmClock);
        }
    }

    public static void updateAlarmClock(Context context, AlarmClock alarmClock) {

        if (alarmClock != null) {
            Intent intent = new Intent();
            // The broadcast is addressed to this app's package, where the manager's registered
            // receiver turns it into update.
            intent.setPackage(context.getPackageName());
            intent.setAction(ALARM_CLOCK_UPDATE);
            intent.putExtra(DATA_KEY, alarmClock);
            context.sendBroadcast(intent);
        }
    }
}
