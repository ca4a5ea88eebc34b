/*
 * Checks the static helpers that hand objects between callers, turn repeat-day bitmasks into label
 * resources, and compute an alarm's next ring times and countdown text. alarm() builds each alarm
 * from a Calendar that thisMinute() has trimmed to the whole minute, so expected times can be
 * compared exactly in milliseconds. These tests read the real clock, so the exact weekdays
 * involved depend on the day they run.
 */
package com.snail.clock;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.RepeatCodeUtil;
import com.snail.clock.utils.TransferUtil;

import org.junit.Test;

import java.util.Calendar;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UtilTest {

    /**
     * Only the hour, minute and repeat code come from the arguments; every other constructor value
     * is fixed for all tests.
     */
    private static AlarmClock alarm(Calendar time, int repeat) {
        return new AlarmClock(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), repeat, 1, null, null, null,
                0, 0.7f, true, true, 0, 0, 0, 0, true);
    }

    /**
     * Seconds and milliseconds are cleared so an alarm built for this hour and minute matches the
     * expected Calendar to the millisecond.
     */
    private static Calendar thisMinute() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now;
    }

    @Test
    public void transferHandsAnObjectOverOnce() {
        Object parcel = new Object();
        TransferUtil.getIntance().transport(5, parcel);
        assertSame(parcel, TransferUtil.getIntance().pick(5));
        // A second pick with the same key gives null, so pick removes the entry it returns.
        assertNull(TransferUtil.getIntance().pick(5));
        TransferUtil.getIntance().transportByHash(parcel);
        // transportByHash stores under the object's hashCode, which is why the same key picks it
        // up.
        assertSame(parcel, TransferUtil.getIntance().pick(parcel.hashCode()));
    }

    @Test
    public void repeatCodesGetTheirLabels() {
        int sun = RepeatCodeUtil.SUNDAY, mon = RepeatCodeUtil.MONDAY, sat = RepeatCodeUtil.SATURDAY;
        // Each pair is a repeat code and its expected label: 0 is once and 127, all seven day
        // bits, is everyday, while a Saturday-only code is expected to read as weekend and Monday
        // with Saturday as working_day.
        int[][] cases = {{0, R.string.onece}, {127, R.string.everyday}, {sun | sat, R.string.weekend},
                {sat, R.string.weekend}, {62, R.string.working_day}, {mon | sat, R.string.working_day}};
        for (int[] c : cases) {
            assertEquals("code " + c[0], c[1], alarm(thisMinute(), c[0]).mathRepeaNameResIds());
        }
        // Setting Sunday on an empty code and then Monday gives both bits, and clearing Sunday
        // from a Monday-only code leaves it unchanged.
        assertEquals(sun | mon, RepeatCodeUtil.calculateRepeatCodeMonday(true, RepeatCodeUtil.calculateRepeatCodeSunday(true, 0)));
        assertEquals(mon, RepeatCodeUtil.calculateRepeatCodeSunday(false, mon));
    }

    @Test
    public void passedOneTimeAlarmRingsTomorrowAndAnEarlierWeekdayNextWeek() {
        // An alarm at the current minute counts as passed, so a one-time alarm is expected to ring
        // tomorrow.
        Calendar time = thisMinute();
        Calendar tomorrow = thisMinute();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.getTimeInMillis(), AlarmtUtil.calculateNextTime(alarm(time, 0)));

        Calendar yesterday = thisMinute();
        yesterday.add(Calendar.DATE, -1);
        // The Sunday bit is shifted by yesterday's distance from Sunday; for example, a Tuesday
        // (DAY_OF_WEEK 3) gives SUNDAY << 2. Adding seven days then gives next week's ring time.
        int yesterdayCode = RepeatCodeUtil.SUNDAY << (yesterday.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        yesterday.add(Calendar.DATE, 7);
        assertEquals(yesterday.getTimeInMillis(), AlarmtUtil.calculateNextTime(alarm(time, yesterdayCode)));
    }

    @Test
    public void futureTimesOfARepeatingAlarmRunOverTheComingWeeks() {
        Set<Calendar> times = AlarmtUtil.calculateFutureTimes(alarm(thisMinute(), RepeatCodeUtil.MONDAY | RepeatCodeUtil.WEDNESDAY), 3);
        assertTrue(times.size() >= 6);
        for (Calendar time : times) {
            int day = time.get(Calendar.DAY_OF_WEEK);
            assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
        }
    }

    @Test
    public void countdownShowsSecondsOrRoundsUpToTheMinute() {
        Calendar inHalfAnHour = thisMinute();
        inHalfAnHour.add(Calendar.MINUTE, 30);
        AlarmClock alarm = alarm(inHalfAnHour, 0);
        String withSeconds = AlarmtUtil.displayCountDown(alarm, true, true, true);
        // Either 29:ss or 30:00 is accepted because seconds pass between thisMinute() and the
        // call. With the last flag false, the result is expected to round up to 00:30.
        assertTrue(withSeconds, withSeconds.matches("00:(29:\\d\\d|30:00)"));
        assertEquals("00:30", AlarmtUtil.displayCountDown(alarm, true, true, false));
    }
}
