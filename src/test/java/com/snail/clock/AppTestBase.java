/*
 * Serves as the shared base of the Robolectric tests. Before each test, startApp creates the
 * service that the app asked to start and takes the alarm manager singleton. After each test,
 * clearSingletons destroys the managers and nulls the players' and Flow's static instances through
 * reflection. The helpers read the player's private media player, build alarms with fixed
 * settings, reach the shadow AlarmManager, fire its schedules and send touch events.
 */
package com.snail.clock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.snail.clock.bean.AlarmClock;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.manager.WakeUpRecordManager;
import com.snail.clock.player.AlarmClockAudioPlayer;
import com.snail.clock.player.AudioPlayer;
import com.snail.clock.service.AlarmClockService;
import com.snail.clock.utils.Flow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the app as Robolectric creates it, with the service it started created as the
 * phone would, and clears the app's singletons afterwards so that the next test starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected AlarmClockManager manager;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Gives every media data source a 1000 ms duration and no preparation delay, so the shadow
        // media player can play whatever ring the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app asked for the service while it was being created. That intent is taken here and
        // used to create and start the service, with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlarmClockService.class, started).create().startCommand(0, 1);
        // The manager is read only after the service has been created and started.
        manager = AlarmClockManager.sharedIntance();
    }

    @After
    public void clearSingletons() throws Exception {
        // The null checks skip managers that don't exist at teardown.
        if (AlarmClockManager.sharedIntance() != null) AlarmClockManager.sharedIntance().destroy();
        if (WakeUpRecordManager.sharedIntance() != null) WakeUpRecordManager.sharedIntance().destroy();
        setStatic(AudioPlayer.class, "sInstance", null);
        setStatic(AlarmClockAudioPlayer.class, "sPlayer", null);
        setStatic(Flow.class, "me", null);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class. A missing name throws
     * NoSuchFieldException, which fails the test.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The field is looked up on AudioPlayer, so this also works for AlarmClockAudioPlayer
     * instances. Tests read a null result as nothing loaded or playing.
     */
    protected static MediaPlayer mediaPlayer(AudioPlayer player) throws Exception {
        Field field = AudioPlayer.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }

    protected static void idle() {
        // Runs the tasks that are due now on the main looper. Delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an alarm without an id. It uses unlock mode 1, volume 0.5 and vibration on. Tests
     * pass it to manager.add or to an edit screen.
     */
    protected static AlarmClock alarm(int hour, int minute, int repeat, boolean on) {
        AlarmClock alarm = new AlarmClock();
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setRepeat(repeat);
        alarm.setOnOff(on);
        alarm.setUnLockMode(1);
        alarm.setVolume(0.5f);
        alarm.setShock(true);
        return alarm;
    }

    protected ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    protected List<Long> scheduledTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager().getScheduledAlarms()) {
            times.add(scheduled.triggerAtTime);
        }
        return times;
    }

    /**
     * Fires every scheduled alarm as the phone's AlarmManager would, and returns how many fired.
     */
    protected int fireAlarms() {
        // Fires each schedule in the shadow's list and idles only once afterwards, so every
        // receiver call has been made before the posted work runs.
        int fired = 0;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager().getScheduledAlarms()) {
            alarmManager().fireAlarm(scheduled);
            fired++;
        }
        idle();
        return fired;
    }

    protected static void touch(View view, int action, float x) {
        // Down and event times are both 0, y is always 10 and the meta state is 0. Only the action
        // and x vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        view.dispatchTouchEvent(event);
    }
}
