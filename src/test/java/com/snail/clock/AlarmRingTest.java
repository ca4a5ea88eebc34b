/*
 * Tests what happens when an alarm rings. Alarms are added through the shared manager and fired
 * through the shadow AlarmManager. The ringing activity that the app starts is then built and
 * driven by back presses, touches and lifecycle calls. The assertions check the audio player's
 * private media player, the vibrator, the music stream volume, the stored on/off flag and the next
 * scheduled trigger. Between tests the base class clears the player singletons, so each test reads
 * a fresh player from AlarmClockAudioPlayer.getInstance.
 */
package com.snail.clock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockOntimeActivity;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.db.AlarmClockTable;
import com.snail.clock.fragment.AlarmClockOntimeFragment;
import com.snail.clock.player.AlarmClockAudioPlayer;
import com.snail.clock.utils.AlarmtUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmRingTest extends AppTestBase {

    /**
     * Fires everything scheduled and requires at least one alarm to fire. It takes the first
     * activity the app started and checks that it is the ringing screen. It builds that screen
     * from the same intent through create, start and resume, then idles the main looper so that
     * work the screen posted has run before the caller asserts.
     */
    private ActivityController<AlarmClockOntimeActivity> ringFiredAlarm() {
        assertTrue(fireAlarms() > 0);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockOntimeActivity.class.getName(), ringing.getComponent().getClassName());
        ActivityController<AlarmClockOntimeActivity> controller =
                Robolectric.buildActivity(AlarmClockOntimeActivity.class, ringing).setup();
        idle();
        return controller;
    }

    @Test
    public void repeatingAlarmRingsAtItsVolumeUntilSlidRightAndIsScheduledAgain() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 3 here so that the final assertion can show that closing the screen
        // restores this value and does not leave the alarm's own level in place.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A repeat of 127 has the seven low bits set, which this test treats as a repeating daily
        // alarm.
        AlarmClock daily = manager.add(alarm(7, 30, 127, true));
        // A second alarm at the same minute reaches the running screen as a new intent.
        manager.add(alarm(7, 30, 127, true));
        ActivityController<AlarmClockOntimeActivity> controller = ringFiredAlarm();
        // Started activities are handed out in order, so after ringFiredAlarm took the first one,
        // this returns the one started for the second alarm.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        AlarmClockOntimeActivity activity = controller.get();

        AlarmClockAudioPlayer player = AlarmClockAudioPlayer.getInstance(app);
        assertTrue(mediaPlayer(player).isPlaying());
        // The expected level is the alarm's 0.5 volume times the stream maximum, truncated by the
        // int cast. For example, a maximum of 15 gives 7.5, which becomes 7.
        assertEquals((int) (0.5f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The screen shows the current wall-clock time as HH:mm, so it is compared with a fresh
        // format of now.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()),
                ((TextView) activity.findViewById(R.id.time_text)).getText().toString());
        // A repeating alarm stays on after it rings, and its next occurrence is already the next
        // trigger in the shadow AlarmManager.
        assertTrue(manager.get(daily.getId()).isOnOff());
        assertEquals(AlarmtUtil.calculateNextTime(daily), alarmManager().peekNextScheduledAlarm().triggerAtTime);

        // Back is swallowed while ringing, so the screen is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        View slideArea = activity.findViewById(R.id.on_time_ly);
        // A press at x=10 dragged to x=300 and released there is the slide that closes the screen.
        // The y value is fixed at 10 by touch.
        touch(slideArea, MotionEvent.ACTION_DOWN, 10);
        touch(slideArea, MotionEvent.ACTION_MOVE, 300);
        touch(slideArea, MotionEvent.ACTION_UP, 300);
        assertTrue(activity.isFinishing());
        // Only the full teardown releases the player, stops the vibration and restores the stream
        // volume, so the checks below come after destroy.
        controller.pause().stop().destroy();
        assertNull(mediaPlayer(player));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void oneTimeAlarmIsSwitchedOffWhenItRingsAndNoRingOnlyVibratesAndKeepsTheVolume() throws Exception {
        // A repeat of 0 makes this a one-time alarm.
        AlarmClock once = alarm(7, 30, 0, true);
        // With this ring URL, ringing creates no media player, yet the vibration still starts.
        once.setRingUrl("no_ring_url");
        manager.add(once);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<AlarmClockOntimeActivity> controller = ringFiredAlarm();
        // The one-time alarm is switched off in the database as soon as it rings, not when it is
        // dismissed.
        assertFalse(AlarmClockTable.getInstance(app).getAllDatas().get(0).isOnOff());
        assertNull(mediaPlayer(AlarmClockAudioPlayer.getInstance(app)));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        controller.pause().stop().destroy();
        // No ring played, so the music volume is still the 3 set before ringing.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void scheduledRingOfAnAlarmEditedSinceIsIgnored() {
        AlarmClock alarm = manager.add(alarm(7, 30, 0, true));
        ShadowAlarmManager.ScheduledAlarm old = alarmManager().peekNextScheduledAlarm();
        // The phone keeps a copy of the scheduled extras, not the alarm object itself.
        Intent kept = shadowOf(old.operation).getSavedIntent();
        Parcel parcel = Parcel.obtain();
        kept.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        kept.replaceExtras(Intent.CREATOR.createFromParcel(parcel));
        // The edited alarm reuses the stored id with a new time, so the update replaces the 7:30
        // alarm.
        AlarmClock edited = alarm(8, 0, 0, true);
        edited.setId(alarm.getId());
        manager.update(edited);
        // The stale 7:30 schedule is fired after the edit, and no ringing screen may start.
        alarmManager().fireAlarm(old);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerRingingScreenTakesTheRingOverAndClosingScreensUnregistersThem() throws Exception {
        manager.add(alarm(7, 30, 127, true));
        ActivityController<AlarmClockOntimeActivity> older = ringFiredAlarm();
        AlarmClockAudioPlayer player = AlarmClockAudioPlayer.getInstance(app);
        // The short sleep makes the second screen start at a later millisecond than the first.
        Thread.sleep(5);
        // The second screen is built from a plain intent and not from a fired alarm.
        ActivityController<AlarmClockOntimeActivity> newer =
                Robolectric.buildActivity(AlarmClockOntimeActivity.class, new Intent(app, AlarmClockOntimeActivity.class)).setup();
        idle();
        MediaPlayer ring = mediaPlayer(player);
        assertTrue(ring.isPlaying());
        // Closing the older screen must leave the newer screen's player untouched and still
        // playing, with exactly one ring receiver still registered.
        older.pause().stop().destroy();
        assertSame(ring, mediaPlayer(player));
        assertTrue(ring.isPlaying());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(AlarmClockOntimeFragment.ACTION_ALARM_CLOCK_RING)).size());
        // Closing the last screen releases the player and leaves no receiver for the ring action.
        newer.pause().stop().destroy();
        assertNull(mediaPlayer(player));
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(AlarmClockOntimeFragment.ACTION_ALARM_CLOCK_RING)).size());
    }
}
