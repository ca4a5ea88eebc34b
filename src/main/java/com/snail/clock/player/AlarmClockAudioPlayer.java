/*
 * Plays an alarm's ring on the music stream at the alarm's own volume and puts the user's volume
 * back afterwards. playAlarmClock saves the current music volume into systemCurrentVolume, raises
 * the stream through upAlarmClockVolume, then chooses the bundled default ring, silence (with
 * optional vibration) or the alarm's ring URL. stop restores the saved volume, but only when a
 * ring was actually playing. One instance is kept in a static field and built from the application
 * context.
 */
package com.snail.clock.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.RingSelectActivity;
import com.snail.clock.bean.AlarmClock;

/**
 * 闹钟响铃
 *
 */
public class AlarmClockAudioPlayer extends AudioPlayer {


    /**
     * Created lazily by getInstance from the application context, so it does not hold on to an
     * activity.
     */
    private static AlarmClockAudioPlayer sPlayer;
    /**
     * Music-stream level from before ringing, written by playAlarmClock and read back by
     * resetSystemVolum.
     */
    private int systemCurrentVolume;

    protected AlarmClockAudioPlayer(Context appContext) {
        super(appContext);
    }

    public static AlarmClockAudioPlayer getInstance(Context context) {

        if (sPlayer == null) {
            sPlayer = new AlarmClockAudioPlayer(context.getApplicationContext());
        }
        return sPlayer;
    }

    private AudioManager mAudioManager;

    public AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    public void playAlarmClock(AlarmClock mAlarmClock) {
        // Saved before the volume is raised so that resetSystemVolum can put the stream back when
        // ringing stops; a ring that replaces one still playing keeps the level saved before it.
        if (mPlayer == null || !mPlayer.isPlaying()) {
            systemCurrentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        upAlarmClockVolume(mAlarmClock);

        // Both the default marker and an empty URL select the bundled raw ring; isShock only
        // changes the last argument.
        if (RingSelectActivity.DEFAULT_RING_URL.equals(mAlarmClock.getRingUrl()) || TextUtils.isEmpty(mAlarmClock.getRingUrl())) {
            // 默认铃声
            if (mAlarmClock.isShock()) {
                playRaw(R.raw.ring_alarm_clock_default, true, true);
            } else {
                playRaw(R.raw.ring_alarm_clock_default, true, false);
            }
        } else {
            if (mAlarmClock.getRingUrl().equals(RingSelectActivity.NO_RING_URL)) {
                // 无铃声
                if (mAlarmClock.isShock()) {
                    // Any ring already playing is stopped first, so only vibration is left.
                    stop();
                    vibrate();
                } else {
                    stop();
                }
                // Nothing plays, so stop() would not restore it later: the volume goes back now.
                resetSystemVolum();
            } else {
                if (mAlarmClock.isShock()) {
                    play(mAlarmClock.getRingUrl(), true, true);
                } else {
                    play(mAlarmClock.getRingUrl(), true, false);
                }
            }
        }
    }

    /**
     * 设置闹钟音量
     */
    public void upAlarmClockVolume(AlarmClock mAlarmClock) {
        // Fills mAudioManager, which is read directly below.
        getAudioManager();
        // A volume of zero or less sets the stream to the level it already has, which leaves it
        // unchanged.
        if (mAlarmClock.getVolume() <= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            int maxVolum = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The alarm volume is scaled by the stream maximum and truncated: 0.5 with a maximum
            // of 15 gives 7.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mAlarmClock.getVolume() * maxVolum), 0);
        }
    }

    @Override
    public void stop() {
        // Read before super.stop, since the player no longer reports playing afterwards; the
        // volume is restored only when a ring was cut off.
        boolean isPlaying = (mPlayer != null &&
                mPlayer.isPlaying());
        super.stop();
        if (isPlaying) {
            resetSystemVolum();
        }
    }

    public void resetSystemVolum() {
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, systemCurrentVolume, 0);
    }
}
