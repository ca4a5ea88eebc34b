/*
 * Robolectric tests of the alarm list screen and the code behind it. They cover rows and their
 * edit state, the order of rows, delete and on/off switching with what gets stored and scheduled,
 * and the manager's update by id and its listener calls. They also cover the sender-package check
 * on the add broadcast and the Flow ticker that drives countdowns. manager, app, alarm, idle,
 * fireAlarms and alarmManager are inherited from AppTestBase. Each list test stores its alarms
 * first and then opens the screen with showList.
 */
package com.snail.clock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockMainActivity;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.db.AlarmClockTable;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.Flow;
import com.snail.clock.utils.RepeatCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmListTest extends AppTestBase {

    /**
     * The repeat code that the first test expects the row to label as every day.
     */
    private static final int EVERYDAY = 127;

    private RecyclerView showList() {
        AlarmClockMainActivity activity = Robolectric.setupActivity(AlarmClockMainActivity.class);
        // Runs pending main-looper work so the rows are bound before the test reads them.
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int index) {
        // Adapter positions start one past the alarm index because the list holds one extra item
        // before the alarms, as the item counts of 2 and 1 below show.
        return list.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlarmClock inHours(int hours) {
        Calendar cal = Calendar.getInstance();
        // Adding hours may cross midnight and wrap the hour; only hour and minute are kept, with
        // no repeat, switched on.
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return alarm(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0, true);
    }

    @Test
    public void rowShowsTheAlarmAndTapOpensEditStateThatTouchingTheListLeaves() {
        AlarmClock work = alarm(7, 30, EVERYDAY, true);
        work.setName("Work");
        work.setUnLockMode(2);
        manager.add(work);
        RecyclerView list = showList();
        // One alarm plus the leading item.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("07:30", text(row, R.id.clock));
        assertEquals("AM", text(row, R.id.am_pm));
        assertEquals("Work", text(row, R.id.name));
        // The " / " separator is part of the repeat text.
        assertEquals(" / Every day", text(row, R.id.repaet_name));
        // The expected countdown comes from the same utility call, so the test does not depend on
        // the current time.
        assertEquals(AlarmtUtil.displayCountDown(work, true, true, false), text(row, R.id.timer));
        ImageView icon = row.findViewById(R.id.am_pm_icon);
        assertEquals(R.drawable.ic_day_orange, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.clock_edit).getVisibility());
        // A down touch at 5,5 anywhere on the list closes the row's edit state.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.clock_edit).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listPutsAlarmsThatAreOnFirstByCountdownThenTheOthersByTime() {
        manager.add(alarm(9, 0, 0, false));
        manager.add(inHours(2));
        manager.add(alarm(6, 30, 0, false));
        // Added out of order: two switched-off alarms and two switched-on ones with the nearer one
        // last. The expected order puts the switched-on alarms first, nearest first, then the
        // switched-off ones by time, 06:30 before 09:00.
        manager.add(inHours(1));
        RecyclerView list = showList();
        List<String> times = new ArrayList<>();
        for (int i = 0; i < 4; i++) times.add(text(row(list, i), R.id.clock));
        assertEquals(Arrays.asList(AlarmtUtil.formatTime(inHours(1).getHour(), inHours(1).getMinute()),
                AlarmtUtil.formatTime(inHours(2).getHour(), inHours(2).getMinute()), "06:30", "09:00"), times);
    }

    @Test
    public void deleteButtonRemovesTheAlarmFromDatabaseAndListAndItDoesNotRing() {
        manager.add(alarm(7, 30, EVERYDAY, true));
        RecyclerView list = showList();
        View row = row(list, 0);
        row.performClick();
        // The delete button is reached from the edit state that the row click opened.
        row.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, manager.getCount());
        assertEquals(0, AlarmClockTable.getInstance(app).count());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, fireAlarms());
        // The deleted alarm starts no ring screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchedOffAlarmIsStoredAndDoesNotRingAndSwitchedOnItIsScheduled() {
        manager.add(alarm(7, 30, EVERYDAY, true));
        RecyclerView list = showList();
        row(list, 0).performClick();
        // The switch in the edit state turns the alarm off, and that is stored at once.
        row(list, 0).findViewById(R.id.on_off).performClick();
        assertFalse(AlarmClockTable.getInstance(app).getAllDatas().get(0).isOnOff());
        fireAlarms();
        assertNull(shadowOf(app).getNextStartedActivity());

        idle();
        // After idling, the switch on the row outside the edit state turns it back on.
        row(list, 0).findViewById(R.id.unedit_on_off).performClick();
        assertTrue(AlarmClockTable.getInstance(app).getAllDatas().get(0).isOnOff());
        // The only stored alarm has id 1, the first row of a new table; its next time must be the
        // one scheduled.
        assertEquals(AlarmtUtil.calculateNextTime(manager.get(1)), alarmManager().peekNextScheduledAlarm().triggerAtTime);
        fireAlarms();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void managerUpdatesItsOwnAlarmFromACopyByIdAndTellsListeners() {
        final List<String> heard = new ArrayList<>();
        AlarmClockManager.Listener listener = new AlarmClockManager.Listener() {
            public void onAdd(AlarmClock a) { heard.add("add " + a.getId()); }
            public void onDelete(AlarmClock a) { heard.add("delete " + a.getId()); }
            public void onUpdate(AlarmClock a) { heard.add("update " + a.getId() + " " + a.getMinute()); }
        };
        manager.registerListener(listener);
        AlarmClock stored = manager.add(alarm(7, 30, RepeatCodeUtil.MONDAY, true));
        AlarmClock copy = alarm(7, 45, RepeatCodeUtil.MONDAY, true);
        // The copy shares only the id with the stored alarm; the manager must write into the
        // stored instance rather than swap the copy in.
        copy.setId(stored.getId());
        assertTrue(manager.update(copy));
        assertSame(stored, manager.get(stored.getId()));
        assertEquals(45, stored.getMinute());
        assertEquals(45, AlarmClockTable.getInstance(app).getAllDatas().get(0).getMinute());
        // With an id no alarm has, update returns false and notifies nobody, as the heard list
        // shows.
        copy.setId(99);
        assertFalse(manager.update(copy));
        manager.delete(stored);
        // An exact sequence: one add, one update carrying the new minute, one delete, and nothing
        // for the failed update.
        assertEquals(Arrays.asList("add 1", "update 1 45", "delete 1"), heard);
    }

    @Test
    public void anotherAppCannotAddAlarmsThroughTheManagersBroadcast() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // A second package is installed in the shadow package manager so that a context can be
        // created for it.
        shadowOf(app.getPackageManager()).installPackage(other);
        Intent add = new Intent(AlarmClockManager.ALARM_CLOCK_ADD).putExtra(AlarmClockManager.DATA_KEY, alarm(7, 30, 0, true));
        // The same intent is ignored when sent from the other package's context and accepted from
        // the app's own context.
        app.createPackageContext(other.packageName, 0).sendBroadcast(add);
        idle();
        assertEquals(0, manager.getCount());
        app.sendBroadcast(add);
        idle();
        assertEquals(1, manager.getCount());
    }

    private static Looper flowLooper(Flow flow) throws Exception {
        // Reads Flow's private handler by reflection, so the test can drive the looper that runs
        // the ticks.
        Field handler = Flow.class.getDeclaredField("handler");
        handler.setAccessible(true);
        return ((Handler) handler.get(flow)).getLooper();
    }

    private static Flow.IFlow counter(final AtomicInteger frames) {
        return new Flow.IFlow() {
            // Always ready to tick, and counts each frame.
            public boolean canFlow() { return true; }
            public void onFlow() { frames.incrementAndGet(); }
        };
    }

    @Test
    public void countdownTicksRunOneLoopAfterTheLastRowLeavesAndANewOneComes() throws Exception {
        Flow flow = Flow.getMe();
        Looper looper = flowLooper(flow);
        AtomicInteger frames = new AtomicInteger();
        Flow.IFlow row = counter(frames);
        flow.addIFlow(row);
        shadowOf(looper).idle();
        // Removing the last row and adding it again must leave exactly one tick loop running.
        flow.remove(row);
        flow.addIFlow(row);
        shadowOf(looper).idle();
        // Counting starts only after the setup ticks.
        frames.set(0);
        for (int i = 0; i < 10; i++) shadowOf(looper).idleFor(Duration.ofMillis(34));
        // Ten 34 ms steps must give ten frames: a doubled loop would count about twenty and a
        // stopped one none.
        assertEquals(10, frames.get());
    }

    @Test
    public void countdownTicksGoOnWhenARowComesWhileAFrameRuns() throws Exception {
        Flow flow = Flow.getMe();
        final CountDownLatch inFrame = new CountDownLatch(1);
        final CountDownLatch added = new CountDownLatch(1);
        final AtomicBoolean block = new AtomicBoolean();
        // Whichever of the two rows ticks first holds its frame open, so the other is still to come.
        for (int i = 0; i < 2; i++) {
            flow.addIFlow(new Flow.IFlow() {
                public boolean canFlow() { return true; }
                public void onFlow() {
                    // getAndSet lets only one row take the armed block, once.
                    if (block.getAndSet(false)) {
                        inFrame.countDown();
                        // Holds the frame open until the new row has been added, for at most 5 s.
                        try { added.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
                    }
                }
            });
        }
        // The first frames run before the block is armed.
        shadowOf(flowLooper(flow)).idle();
        block.set(true);
        // The Flow looper runs on its own thread, so moving the clock lets it start the next
        // frame, where one row blocks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(34));
        assertTrue(inFrame.await(5, TimeUnit.SECONDS));
        final CountDownLatch newRowTicked = new CountDownLatch(1);
        // Added while that frame is still running.
        flow.addIFlow(new Flow.IFlow() {
            public boolean canFlow() { return true; }
            public void onFlow() { newRowTicked.countDown(); }
        });
        added.countDown();
        // Up to 50 clock steps of 34 ms, each waiting up to 100 ms of real time, until the new row
        // has ticked.
        for (int i = 0; i < 50 && newRowTicked.getCount() > 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(34));
            newRowTicked.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, newRowTicked.getCount());
    }
}
