/*
 * Tests the alarm edit screen. It is opened directly with or without an alarm extra, or through
 * the edit button of a row in the main list. The tests cover the add-mode defaults and the
 * prefilled edit mode. They check that submit stores or updates the alarm in the manager and the
 * table and schedules it, and that back stores nothing. Other tests start a ring preview, check
 * that the system volume box disables the volume bar, and check that repeat presets and day
 * toggles stay in step.
 */
package com.snail.clock;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockEditActivity;
import com.snail.clock.activity.AlarmClockMainActivity;
import com.snail.clock.activity.AlarmClockOntimeActivity;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.db.AlarmClockTable;
import com.snail.clock.fragment.AlarmClockEditFragment;
import com.snail.clock.player.AlarmClockAudioPlayer;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.RepeatCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditAlarmTest extends AppTestBase {

    /**
     * A null alarm leaves the intent without extras, which opens the screen in add mode. The
     * looper is idled so that work the screen posted has run.
     */
    private static AlarmClockEditActivity openEdit(AlarmClock alarm) {
        Intent intent = new Intent();
        if (alarm != null) intent.putExtra(AlarmClockEditFragment.INTENT_KEY, alarm);
        AlarmClockEditActivity activity = Robolectric.buildActivity(AlarmClockEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Also works for EditText views, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addScreenStartsWithDefaultsAndSubmitStoresListsAndSchedulesTheAlarm() {
        // The main list is set up before the edit, so the count checked later shows that it
        // refreshed after submit.
        RecyclerView list = Robolectric.setupActivity(AlarmClockMainActivity.class).findViewById(R.id.recycler_view);
        AlarmClockEditActivity edit = openEdit(null);
        assertEquals("Add alarm", text(edit, R.id.title));
        TimePicker picker = edit.findViewById(R.id.time_picker);
        // In add mode the time picker starts at the current hour.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (int) picker.getHour());
        assertTrue(edit.findViewById(R.id.slide).isSelected());
        assertTrue(edit.findViewById(R.id.gradient_text).isSelected());
        assertTrue(edit.findViewById(R.id.shock_text).isSelected());
        assertEquals("Default ring", text(edit, R.id.ring_name));

        picker.setHour(6);
        picker.setMinute(45);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Work");
        // Working day sets the repeat, order changes the unlock mode, and clicking shock turns the
        // default vibration off.
        edit.findViewById(R.id.working_day).performClick();
        edit.findViewById(R.id.order).performClick();
        edit.findViewById(R.id.shock_text).performClick();
        edit.findViewById(R.id.submit).performClick();
        idle();

        assertTrue(edit.isFinishing());
        AlarmClock stored = AlarmClockTable.getInstance(app).getAllDatas().get(0);
        // All fields go into one string, so a single failure shows every value. The repeat 62 is
        // 2+4+8+16+32, that is bits 1 to 5. The unlock mode is 2, the volume keeps its 0.7
        // default, gradient stays on, shock is off and the alarm is on.
        assertEquals("6:45 Work 62 2 0.7 true false true", stored.getHour() + ":" + stored.getMinute() + " " + stored.getName()
                + " " + stored.getRepeat() + " " + stored.getUnLockMode() + " " + stored.getVolume() + " " + stored.isGradient()
                + " " + stored.isShock() + " " + stored.isOnOff());
        // The adapter holds the clock header at position 0, so one alarm gives a count of 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(AlarmtUtil.calculateNextTime(stored), alarmManager().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void editScreenIsPrefilledAndSubmitUpdatesTheAlarmWhileBackLeavesIt() {
        AlarmClock nap = alarm(7, 30, 0, true);
        nap.setName("Nap");
        manager.add(nap);
        AlarmClockMainActivity main = Robolectric.setupActivity(AlarmClockMainActivity.class);
        idle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Position 1 is the first alarm row, because position 0 is the clock header. The row is
        // clicked before its edit button.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        row.findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        AlarmClockEditActivity edit = Robolectric.buildActivity(AlarmClockEditActivity.class, intent).setup().get();
        idle();
        assertEquals("Edit alarm", text(edit, R.id.title));
        assertEquals("Nap", text(edit, R.id.edit_name));
        TimePicker picker = edit.findViewById(R.id.time_picker);
        assertEquals(7, (int) picker.getHour());
        picker.setMinute(50);
        edit.findViewById(R.id.submit).performClick();
        idle();
        // The count stays 1, so submit updated the existing alarm and did not add another.
        assertEquals(1, manager.getCount());
        assertEquals(50, manager.get(nap.getId()).getMinute());
        assertEquals(50, AlarmClockTable.getInstance(app).getAllDatas().get(0).getMinute());
        // The row shows the hour zero-padded to two digits.
        assertEquals("07:50", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clock)).getText().toString());
        assertTrue(scheduledTimes().contains(AlarmtUtil.calculateNextTime(nap)));

        // The same intent opens a second edit. Back must discard the name typed there, so the
        // table still holds "Nap".
        edit = Robolectric.buildActivity(AlarmClockEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Changed");
        edit.findViewById(R.id.back).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Nap", AlarmClockTable.getInstance(app).getAllDatas().get(0).getName());
    }

    @Test
    public void previewRingsWithoutSwitchingTheAlarmOffAndTheVolumeBarPlaysWhilePressed() throws Exception {
        AlarmClock nap = manager.add(alarm(7, 30, 0, true));
        AlarmClockEditActivity edit = openEdit(nap);
        // The preview opens the ringing screen with the IS_PREVIEW flag set. Building that screen
        // plays the ring but leaves the stored alarm on.
        edit.findViewById(R.id.slide_preview).performClick();
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("IS_PREVIEW", false));
        Robolectric.buildActivity(AlarmClockOntimeActivity.class, preview).setup();
        idle();
        AlarmClockAudioPlayer player = AlarmClockAudioPlayer.getInstance(app);
        assertTrue(mediaPlayer(player).isPlaying());
        assertTrue(manager.get(nap.getId()).isOnOff());

        // Stopping first means any playback seen next comes from the volume bar. Pressing the bar
        // plays the ring, and releasing it releases the player.
        player.stop();
        View bar = edit.findViewById(R.id.volume_sk);
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        assertTrue(mediaPlayer(player).isPlaying());
        touch(bar, MotionEvent.ACTION_UP, 100);
        assertNull(mediaPlayer(player));
    }

    @Test
    public void systemVolumeBoxIsStoredAsANegativeVolumeAndDisablesTheBar() {
        AlarmClockEditActivity edit = openEdit(null);
        // Ticking the box disables the bar. The volume is then stored negated, so the 0.8 checked
        // below is stored as -0.8.
        edit.findViewById(R.id.system_volume).performClick();
        assertFalse(edit.findViewById(R.id.volume_sk).isEnabled());
        edit.findViewById(R.id.submit).performClick();
        AlarmClock stored = manager.getAll().get(0);
        assertEquals(-0.8f, stored.getVolume(), 0.001f);

        // Reopening the stored alarm shows the box ticked and the bar disabled. Unticking the box
        // enables the bar again.
        edit = openEdit(stored);
        assertTrue(edit.findViewById(R.id.system_volume).isSelected());
        assertFalse(edit.findViewById(R.id.volume_sk).isEnabled());
        edit.findViewById(R.id.system_volume).performClick();
        assertTrue(edit.findViewById(R.id.volume_sk).isEnabled());
    }

    @Test
    public void repeatPresetsSetTheDayTogglesAndADayToggleSelectsItsPreset() {
        // Saturday and Sunday together select the weekend preset.
        AlarmClock alarm = alarm(7, 30, RepeatCodeUtil.SUNDAY | RepeatCodeUtil.SATURDAY, true);
        AlarmClockEditActivity edit = openEdit(alarm);
        // Toggles are read Sunday first, so each string below lists Sunday to Saturday.
        int[] days = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
        assertEquals("1000001", checkedDays(edit, days));
        assertTrue(edit.findViewById(R.id.weekend_text).isSelected());
        edit.findViewById(R.id.everyday).performClick();
        assertEquals("1111111", checkedDays(edit, days));
        edit.findViewById(R.id.once).performClick();
        assertEquals("0000000", checkedDays(edit, days));
        ((ToggleButton) edit.findViewById(R.id.monday)).setChecked(true);
        assertTrue(edit.findViewById(R.id.working_day_text).isSelected());
        assertEquals("0100000", checkedDays(edit, days));
        edit.findViewById(R.id.weekend).performClick();
        assertEquals("1000001", checkedDays(edit, days));
        // Submitting after the weekend preset stores just the Saturday and Sunday bits.
        edit.findViewById(R.id.submit).performClick();
        assertEquals(RepeatCodeUtil.SUNDAY | RepeatCodeUtil.SATURDAY, manager.getAll().get(0).getRepeat());

        // This alarm was never added, so its submit adds a second entry, which is read at index 1.
        // A Monday and Wednesday repeat already shows the working day preset. Adding Friday stores
        // the union of the three days.
        edit = openEdit(alarm(7, 30, RepeatCodeUtil.MONDAY | RepeatCodeUtil.WEDNESDAY, true));
        assertEquals("0101000", checkedDays(edit, days));
        assertTrue(edit.findViewById(R.id.working_day_text).isSelected());
        ((ToggleButton) edit.findViewById(R.id.friday)).setChecked(true);
        edit.findViewById(R.id.submit).performClick();
        assertEquals(RepeatCodeUtil.MONDAY | RepeatCodeUtil.WEDNESDAY | RepeatCodeUtil.FRIDAY, manager.getAll().get(1).getRepeat());
    }

    /**
     * Appends 1 for each checked toggle and 0 for each unchecked one, in the order of the ids
     * array.
     */
    private static String checkedDays(AlarmClockEditActivity edit, int[] days) {
        StringBuilder result = new StringBuilder();
        for (int id : days) result.append(((ToggleButton) edit.findViewById(id)).isChecked() ? 1 : 0);
        return result.toString();
    }
}
