/*
 * Tests the app start and the main screen. App start is checked by counting statistics events in
 * the log under the SnailStaticsAPI tag, and by seeing which stored alarms are loaded and
 * scheduled. The main screen is checked for its selected alarm tab and its single page, for the
 * add button's empty edit intent, and for the clock header's time, date and turning dial.
 */
package com.snail.clock;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockEditActivity;
import com.snail.clock.activity.AlarmClockMainActivity;
import com.snail.clock.db.AlarmClockTable;
import com.snail.clock.fragment.AlarmClockFragment;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.service.AlarmClockService;
import com.snail.clock.utils.AlarmtUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Counts the log entries under that tag whose message is exactly "trackEvent " followed by the
     * name.
     */
    private static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SnailStaticsAPI")) {
            if (item.msg.equals("trackEvent " + name)) count++;
        }
        return count;
    }

    @Test
    public void appStartLoadsStoredAlarmsAndSchedulesThoseThatAreOn() {
        // After the base setup, the first start has logged one active event and one awaken event.
        assertEquals(1, events("active"));
        assertEquals(1, events("awaken"));
        // Rows inserted straight into the table bypass the manager, so nothing is scheduled for
        // them. The manager and the shadow's schedule list are cleared so that only the restart
        // below can load and schedule them.
        AlarmClockTable.getInstance(app).insertData(alarm(7, 30, 0, true));
        AlarmClockTable.getInstance(app).insertData(alarm(8, 0, 0, false));
        manager.destroy();
        alarmManager().getScheduledAlarms().clear();

        // Recreating the app adds an awaken event but no second active event.
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmClockService.class.getName(), started.getComponent().getClassName());
        // Here the service is only created and gets no start command, so its creation alone loads
        // both stored alarms and schedules only the one that is on.
        Robolectric.buildService(AlarmClockService.class, started).create();

        assertEquals(1, events("active"));
        assertEquals(2, events("awaken"));
        assertEquals(2, AlarmClockManager.sharedIntance().getCount());
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(AlarmtUtil.calculateNextTime(AlarmClockManager.sharedIntance().get(1)),
                alarmManager().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void mainScreenShowsAlarmTabAndListAndAddOpensEmptyEditScreen() {
        AlarmClockMainActivity activity = Robolectric.setupActivity(AlarmClockMainActivity.class);
        idle();
        TextView alarmTab = activity.findViewById(R.id.alram_text);
        // The alarm tab is drawn in the selected color, and its underline is fully opaque.
        assertEquals(app.getResources().getColor(R.color.main_top_selected_color), alarmTab.getCurrentTextColor());
        assertEquals(1f, activity.findViewById(R.id.alram_script).getAlpha(), 0);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof AlarmClockFragment);

        activity.findViewById(R.id.add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClockEditActivity.class.getName(), next.getComponent().getClassName());
        // The add button passes no extras, which opens the edit screen in add mode.
        assertNull(next.getExtras());
    }

    @Test
    public void clockHeaderShowsTimeAndDateAndTurnsTheDial() throws Exception {
        AlarmClockMainActivity activity = Robolectric.setupActivity(AlarmClockMainActivity.class);
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView time = list.findViewById(R.id.time_text);
        TextView date = list.findViewById(R.id.date);
        Date now = new Date();
        // The time is HH:mm. The date is the full weekday, then the month name and day, compared
        // after trimming.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(now), time.getText().toString());
        assertEquals(new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(now), date.getText().toString().trim());

        float rotation = list.findViewById(R.id.dial).getRotation();
        // Real time and the main looper's clock both move on, so the dial has advanced by either
        // clock. A delta of 0 makes any change in rotation pass.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(100);
        idle();
        assertNotEquals(rotation, list.findViewById(R.id.dial).getRotation(), 0);
    }
}
