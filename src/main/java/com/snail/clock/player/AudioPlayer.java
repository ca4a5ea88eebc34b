/*
 * Plays one ring at a time through a shared instance. Each play or playRaw first calls reset,
 * which releases the previous MediaPlayer and cancels vibration, so a new sound replaces the old
 * one; stop does the same reset. Vibration starts after playback setup and lasts until the next
 * play, playRaw or stop. sIsRecordStopMusic is a static flag that nothing in this class reads.
 */
package com.snail.clock.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.snail.clock.utils.sLog;

/**
 * Plays a ring from a url or a raw resource, and vibrates.
 */
public class AudioPlayer {

    private static AudioPlayer sInstance;
    /**
     * When true, leaving the ring screen does not stop the music.
     */
    public static boolean sIsRecordStopMusic;

    protected Context mContext;
    protected MediaPlayer mPlayer;
    private Vibrator mVibrator;

    protected AudioPlayer(Context context) {
        mContext = context;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * One instance, on the application context.
     */
    public static AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            // Built on the application context so the shared player holds no activity.
            sInstance = new AudioPlayer(context.getApplicationContext());
        }
        return sInstance;
    }

    public void play(String url, boolean loop, boolean vibrate) {
        reset();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mContext, Uri.parse(url));
            mPlayer.setLooping(loop);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // If setDataSource or prepare fails, the error is logged and mPlayer is left
            // unstarted; the next reset releases it.
            sLog.e("play failed: %s %s", url, e);
        }
        if (vibrate) {
            vibrate();
        }
    }

    public void playRaw(int rawId, boolean loop, boolean vibrate) {
        reset();
        // MediaPlayer.create returns null when the resource cannot be prepared; then only the
        // optional vibration happens.
        mPlayer = MediaPlayer.create(mContext, rawId);
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
            mPlayer.start();
        }
        if (vibrate) {
            vibrate();
        }
    }

    /**
     * Vibrates until stop.
     */
    public void vibrate() {
        // The pattern waits 500 ms and then vibrates for 1000 ms; repeat index 0 loops it from the
        // start until cancel.
        mVibrator.vibrate(new long[]{500, 1000}, 0);
    }

    public void vibrateOnce() {
        mVibrator.vibrate(200);
    }

    public void stop() {
        reset();
    }

    private void reset() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cancels vibration even when no player exists, so stop also ends a pattern started by
        // vibrate.
        mVibrator.cancel();
    }
}
