/*
 * Keeps alarms booked with AlarmManager and turns each one that fires into the ringing screen.
 * When the service is created it registers a receiver for its own action, guarded by
 * AlarmClockManager.PERMISSION, and schedules every stored alarm. updateAlarmClock books one exact
 * wake-up broadcast per switched-on alarm at the time AlarmtUtil computes. The receiver reloads
 * that alarm from AlarmClockManager, opens AlarmClockOntimeActivity and books the next ring.
 * Because the receiver is registered at runtime, broadcasts are handled only while the service is
 * alive, and START_STICKY asks the system to recreate it.
 */
package com.snail.clock.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.snail.clock.activity.AlarmClockOntimeActivity;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.fragment.AlarmClockOntimeFragment;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.sLog;

import java.util.List;

public class AlarmClockService extends Service {

    /**
     * The same key names the Bundle extra and the alarm parcelable inside that Bundle.
     */
    private static final String ALARM_CLOCK_DATA = "alarm_clock_data";
    private static final String ACTION = "com.snail.alarm_clock";

    private AlarmClockReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new AlarmClockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Only senders that hold this permission can deliver the action to the receiver.
        registerReceiver(mReceiver, filter, AlarmClockManager.PERMISSION, null);
        // Every service start reschedules all alarms. If buildAlarClockRequestCode returns the
        // same code for the same alarm and time, the new PendingIntent replaces the old one rather
        // than adding a second, since the intents differ only in extras.
        updateAlarmClock(this, AlarmClockManager.sharedIntance().getAll());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it, which re-registers the receiver and
        // reschedules alarms in onCreate.
        return START_STICKY;
    }

    private void stopSelfSafely() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public static void startService(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AlarmClockService.class);
            try {
                context.startService(intent);
            } catch (Throwable thr) {
                sLog.d("startService exception" + thr);
            }
        }
    }

    public static void stopService(Context context, long delayMillis) {

        sLog.d("发送终止服务的广播");
    }

    /**
     * 应用进程是否运行中
     */
    public static boolean isRunning(Context context) {
        // True when a running process's name equals the package name exactly, so only the main
        // process counts.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(context.getPackageName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public static void updateAlarmClock(Context context, List<AlarmClock> list) {
        // A null or empty list schedules nothing.
        if (list != null && list.size() != 0) {
            for (AlarmClock alarmClock : list) {
                updateAlarmClock(context, alarmClock);
            }
        }
    }

    public static void updateAlarmClock(Context context, AlarmClock alarmClock) {

        // An alarm that is off books nothing here; a broadcast booked for it earlier is dropped by
        // the receiver's check.
        if (alarmClock.isOnOff()) {
            Intent intent = new Intent(ACTION);
            // The alarm travels inside a Bundle, which the system passes on without unpacking when
            // it adds its own extra; a bare parcelable of this app's class can't be unpacked there.
            Bundle data = new Bundle();
            data.putParcelable(ALARM_CLOCK_DATA, alarmClock);
            intent.putExtra(ALARM_CLOCK_DATA, data);
            intent.setPackage(context.getPackageName());
            //得到下一次闹钟时间
            long nextTime = AlarmtUtil.calculateNextTime(alarmClock);

            // The request code comes from the alarm and its next ring time, so one alarm at
            // different times gets separate PendingIntents.
            PendingIntent pi = PendingIntent.getBroadcast(context, alarmClock.buildAlarClockRequestCode(nextTime), intent,  PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // From KitKat on, set may be delivered late in a batch, so setExact is used to ring on
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pi);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pi);
            }

        }

    }

    /**
     * 闹钟广播
     */
    class AlarmClockReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction().equals(ACTION)) {

                sLog.d("闹钟广播：" + intent.getAction());

                Bundle data = intent.getBundleExtra(ALARM_CLOCK_DATA);
                // A missing Bundle leaves the alarm null, and the broadcast is ignored.
                AlarmClock alarmClock = data == null ? null : (AlarmClock) data.getParcelable(ALARM_CLOCK_DATA);

                // An id of 0 is not treated as a stored alarm.
                if (alarmClock != null && alarmClock.getId() != 0) {

                    //当前数据库的数据，可以被改变
                    AlarmClock newAlarm = AlarmClockManager.sharedIntance().get(alarmClock.getId());

                    // Rings only if the stored alarm is still on and matches the one that was
                    // scheduled, so a broadcast for an edited, deleted or switched-off alarm is ignored.
                    if (newAlarm != null && newAlarm.isOnOff()

                            && newAlarm.same(alarmClock)

                            ) {
                        Intent intent1 = new Intent(AlarmClockService.this, AlarmClockOntimeActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra(AlarmClockOntimeFragment.INTENT_KEY, alarmClock);
                        AlarmClockService.this.startActivity(intent1);
                        // The next ring is booked from the stored alarm. A one-time alarm still on
                        // at this point is set for the same time next day, because
                        // calculateNextTime moves a past time forward one day.
                        updateAlarmClock(context, newAlarm);
                    }

                }
            }

        }
    }

}
