/*
 * Shows the ringing screen for the alarm in the activity intent, or plays a default ring when the
 * intent has none. It keeps the screen on over the keyguard and closes when the unlock view
 * reports `onRight`. Each handled intent, from `onCreate` or `onNewIntent`, starts the ring and
 * broadcasts this screen's creation time. `ringReceiver` uses that broadcast to clear `ringing` in
 * any older screen. Only a screen still marked as ringing stops the shared player in `onDestroy`,
 * so closing an older screen does not silence a newer one. A real ring, not a preview, is reported
 * to the manager as used.
 */
package com.snail.clock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.player.AlarmClockAudioPlayer;
import com.snail.clock.view.ClockMelodyView;
import com.snail.clock.view.ShimmerTextView;
import com.snail.clock.view.UnlockOperationView;

/**
 * Ringing screen. It plays the alarm's ring over the lock screen and goes quiet when a newer ringing
 * screen starts, whose ring replaces its own in the shared player.
 */
public class AlarmClockOntimeFragment extends Fragment implements UnlockOperationView.Linstener {

    /**
     * Same string as `AlarmClockEditFragment.INTENT_KEY`, so an alarm passed under either key is
     * found.
     */
    public static final String INTENT_KEY = "alarm_clock";
    public static final String IS_PREVIEW = "IS_PREVIEW";
    private AlarmClock mAlarmClock;
    private ClockMelodyView clockView;
    private UnlockOperationView unlockView;
    private ShimmerTextView slide2unlock;


    public static final String RING_FRAGMENT_CREATE_TIME = "ring_fragment_create_time";
    /**
     * Set in milliseconds when the fragment object is constructed. Because the check uses strict
     * less-than, two screens created in the same millisecond do not silence each other.
     */
    public long createTime = System.currentTimeMillis();


    /**
     * Set in `playRing`. It is cleared when a newer screen announces itself or after this screen
     * stops the player.
     */
    private boolean ringing;
    private boolean isPreview;
    public static final String ACTION_ALARM_CLOCK_RING = "action_alarm_clock_ring";

    private BroadcastReceiver ringReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only screens created before the sender go quiet. The sender's ring has already replaced
            // theirs in the shared player, so they stop counting as ringing and leave the player
            // alone; the sender has the same time, and a missing time (0) is ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_ALARM_CLOCK_RING)) {
                long time = intent.getLongExtra(RING_FRAGMENT_CREATE_TIME, 0);
                if (time != 0) {
                    if (createTime < time) {
                        ringing = false;
                    }
                }

            }
        }
    };

    private View onTimeLy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear over the keyguard, turns the display on and keeps it on while the
        // alarm rings.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ALARM_CLOCK_RING);
        // Only senders holding `AlarmClockManager.PERMISSION` are delivered. The receiver is
        // unregistered in `onDestroy`.
        getActivity().registerReceiver(ringReceiver, filter, AlarmClockManager.PERMISSION, null);
        Intent intent = getActivity().getIntent();
        handleIntent(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_alarm_clock_ontime, container, false);
        clockView = (ClockMelodyView) v.findViewById(R.id.clock_view);
        unlockView = (UnlockOperationView) v.findViewById(R.id.unlock_view);
        slide2unlock = (ShimmerTextView) v.findViewById(R.id.slide2unlock);
        onTimeLy = v.findViewById(R.id.on_time_ly);
        unlockView.bindTouchView(onTimeLy);
        unlockView.setLinstener(this);
        return v;
    }

    /**
     * A new intent reuses this screen's `createTime`. Older screens are still silenced, while this
     * one sets `ringing` again and plays the new alarm.
     */
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // This may be null, in which case `playRing` falls back to the default raw ring.
        mAlarmClock = intent.getParcelableExtra(INTENT_KEY);
        isPreview = intent.getBooleanExtra(IS_PREVIEW, false);
        playRing();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the animations stop while the screen is paused; the ring keeps playing until
        // `onDestroy`.
        unlockView.stopAnim();
        if (clockView != null) {
            clockView.stopClockAima();
        }
        slide2unlock.stopAnima();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clockView != null) {
            clockView.startClockAima();
        }
        slide2unlock.startAnima();
        unlockView.startAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopResetAudioPlayer();
        getActivity().unregisterReceiver(ringReceiver);
    }

    private void stopResetAudioPlayer() {
        // Stops only while this screen still holds the ring, and only once.
        if (ringing) {
            AlarmClockAudioPlayer audioPlayer = AlarmClockAudioPlayer.getInstance(getContext());
            audioPlayer.stop();
            ringing = false;
        }
    }

    @Override
    public void onLeft() {
    }
    @Override
    public void onRight() {
        // Finishing the activity leads to `onDestroy`, which is where the ring is stopped.
        // `onLeft` does nothing.
        finishActivity();
    }
    private void finishActivity() {
        getActivity().finish();
        // Passing 0 for both animations closes the screen without a transition.
        getActivity().overridePendingTransition(0, 0);

    }

    private void playRing() {
        // `ringing` is set before the broadcast goes out. The sender also receives its own
        // broadcast, but its equal time leaves it ringing.
        ringing = true;
        // Tells any older ringing screen that this one now holds the shared player.
        stopOtherAlarmClockRing();
        AlarmClockAudioPlayer audioPlayer = AlarmClockAudioPlayer.getInstance(getContext());
        if (mAlarmClock != null) {
            audioPlayer.playAlarmClock(mAlarmClock);
            // Previews from the edit screen are not reported as used.
            if (!isPreview) {
                AlarmClockManager.usedAlarmClock(getContext(), mAlarmClock);
            }
        } else {
            audioPlayer.playRaw(R.raw.ring_alarm_clock_default, true, true);
        }
    }

    private void stopOtherAlarmClockRing() {
        Intent intent = new Intent(ACTION_ALARM_CLOCK_RING);
        // Limits delivery of the broadcast to receivers in this app's package.
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra(RING_FRAGMENT_CREATE_TIME, createTime);
        getActivity().sendBroadcast(intent);
    }
}
