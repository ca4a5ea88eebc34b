/*
 * Edits one alarm: either the one in the host activity's intent or a new one prefilled with the
 * current time, which `onClick` saves through the alarm manager when submit is tapped. Each editor
 * view reports its changes through a listener callback that writes straight into the `alarm`
 * field, so the object always holds the latest edits. Nothing is stored until submit, and back
 * discards the edits. While the fragment is resumed, `iflow` is registered with `Flow` and posts
 * `runnable` to redraw the countdown to the next ring. Time and repeat changes also trigger it at
 * once. The ring is chosen in a separate activity, and its result is copied back into the alarm.
 */
package com.snail.clock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.activity.AlarmClockOntimeActivity;
import com.snail.clock.activity.RingSelectActivity;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.manager.AlarmClockManager;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.Flow;
import com.snail.clock.view.EditNameView;
import com.snail.clock.view.EditRepeatView;
import com.snail.clock.view.EditTimePickerView;
import com.snail.clock.view.EditUnlockModeView;
import com.snail.clock.view.EditVolumeView;

import java.util.Calendar;

public class AlarmClockEditFragment extends Fragment
        implements View.OnClickListener,
        EditVolumeView.VolumeListener,
        EditRepeatView.RepeatListener,
        EditUnlockModeView.Listener, EditNameView.Listener,
        EditTimePickerView.OnTimeChangedListener {


    /**
     * The list screen puts the alarm to edit under this key. It is the same string as
     * `AlarmClockOntimeFragment.INTENT_KEY`.
     */
    public static final String INTENT_KEY = "alarm_clock";

    private View back;
    private View submit;
    private TextView title;

    /**
     * The alarm being edited. It is null after `onCreate` when the intent carried none, and
     * `onCreateView` then replaces it with a new default. Every listener callback writes into this
     * one object.
     */
    private AlarmClock alarm;
    private EditRepeatView repeatView;
    private EditVolumeView volumeView;
    private EditUnlockModeView unlockModeView;
    private EditTimePickerView timePickerView;
    private EditNameView nameView;
    private static final int REQUEST_RING_SELECT = 1;

    /**
     * Recomputes the countdown text from the alarm's current time and repeat. It is posted to the
     * picker view, so the text is set on the UI thread whichever thread calls `flow()`.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timePickerView.setDisplayCountDown(AlarmtUtil.displayCountDown(alarm, true, true, true));
        }
    };

    /**
     * Added to `Flow` in `onResume` and removed in `onPause`, so the countdown stops updating
     * while the screen is not in front.
     */
    private Flow.FPSFlow iflow = new Flow.FPSFlow(1) {
        @Override
        protected void flow() {
            timePickerView.post(runnable);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode depends on the host activity being started with an alarm under `INTENT_KEY`.
        // With no such extra this stays null and the fragment acts as add mode.
        alarm = getActivity().getIntent().getParcelableExtra(INTENT_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_edit, container, false);
        back = v.findViewById(R.id.back);
        submit = v.findViewById(R.id.submit);
        title = (TextView) v.findViewById(R.id.title);

        repeatView = (EditRepeatView) v.findViewById(R.id.repeatView);
        unlockModeView = (EditUnlockModeView) v.findViewById(R.id.task_view);
        volumeView = (EditVolumeView) v.findViewById(R.id.volume_view);
        nameView = (EditNameView) v.findViewById(R.id.name_view);
        timePickerView = (EditTimePickerView) v.findViewById(R.id.picker_view);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);


        // In add mode the defaults come from the clock at creation time. For example, opened at
        // 07:05 it gives 07:05, switched on, slide unlock, volume 0.7, gradient and shock on. The
        // id is left as a new `AlarmClock` has it, and `onClick` relies on that id being 0.
        if (alarm != null) {
            title.setText(R.string.edit_alarm_clock);
        } else {
            title.setText(R.string.add_alarm_clock);
            alarm = new AlarmClock();
            Calendar cal = Calendar.getInstance();
            alarm.setHour(cal.get(Calendar.HOUR_OF_DAY));
            alarm.setMinute(cal.get(Calendar.MINUTE));
            alarm.setOnOff(true);
            alarm.setUnLockMode(EditUnlockModeView.SLIDE);
            alarm.setVolume(0.7f);
            alarm.setGradient(true);
            alarm.setShock(true);
        }

        // Views are filled before any listener is set below, so any callback these setters fire
        // has no listener yet and cannot write back into the alarm.
        timePickerView.setHour(alarm.getHour());
        timePickerView.setMinute(alarm.getMinute());
        nameView.setName(alarm.getName());
        volumeView.setRingName(alarm.getRingName());
        repeatView.setRepeat(alarm.getRepeat());
        volumeView.init(alarm.getVolume(), alarm.isGradient(), alarm.isShock());
        unlockModeView.setMode(alarm.getUnLockMode());

        timePickerView.setOnTimeChangedListener(this);
        // Forces the alarm on even when editing one that was switched off, so saving an edit
        // always re-enables it.
        alarm.setOnOff(true);
        volumeView.setListener(this);
        repeatView.setListener(this);
        unlockModeView.setListener(this);
        nameView.setListener(this);


        // Draws the first countdown right away instead of waiting for the flow, which starts only
        // in `onResume`.
        timePickerView.post(runnable);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Flow.getMe().addIFlow(iflow);
    }

    @Override
    public void onPause() {
        super.onPause();
        Flow.getMe().remove(iflow);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            getActivity().finish();
        } else if (v == submit) {

            // An id of 0 marks an alarm that was never stored, so it is added; any other id
            // updates the stored alarm.
            if (alarm.getId() == 0) {
                AlarmClockManager.sharedIntance().add(alarm);
            } else {
                AlarmClockManager.sharedIntance().update(alarm);
            }
            getActivity().finish();
        }
    }


    /**
     * Returns the live alarm object, including edits not yet saved.
     */
    @Override
    public AlarmClock getPreAlarmClock() {
        return alarm;
    }

    @Override
    public void onVolume(float volume) {
        alarm.setVolume(volume);
    }

    @Override
    public void onGradient(boolean isGradient) {
        alarm.setGradient(isGradient);
    }


    @Override
    public void onShock(boolean isShock) {
        alarm.setShock(isShock);
    }


    /**
     * Repeat changes the next ring time, so the countdown is refreshed right away.
     */
    @Override
    public void onRepeat(int repeat) {
        alarm.setRepeat(repeat);
        iflow.onFlow();
    }

    @Override
    public void onUnlockMode(int mode) {
        alarm.setUnLockMode(mode);
    }

    @Override
    public void onPreview() {
        // Opens the ringing screen with the unsaved alarm, so the current ring and volume settings
        // can be heard before saving.
        AlarmClockOntimeActivity.startAlarmClock(getContext(), alarm, true);
    }

    @Override
    public void onNameChanged(String name) {
        alarm.setName(name);
    }

    @Override
    public void onRing() {
        // Passes the current ring so the selector can start from it.
        Intent intent = new Intent(getContext(), RingSelectActivity.class);
        intent.putExtra(RingSelectActivity.RING_NAME, alarm.getRingName());
        intent.putExtra(RingSelectActivity.RING_PAGER, alarm.getRingPager());
        intent.putExtra(RingSelectActivity.RING_URL, alarm.getRingUrl());
        startActivityForResult(intent, REQUEST_RING_SELECT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the alarm unchanged. On `RESULT_OK`, `data` is read
        // directly, so the selector must return an intent. A missing pager extra becomes 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RING_SELECT:
                    alarm.setRingName(data.getStringExtra(RingSelectActivity.RING_NAME));
                    alarm.setRingPager(data.getIntExtra(RingSelectActivity.RING_PAGER, 0));
                    alarm.setRingUrl(data.getStringExtra(RingSelectActivity.RING_URL));
                    // Only the ring name is shown on screen, so only it is refreshed.
                    volumeView.setRingName(alarm.getRingName());
                    break;
            }
        }
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        alarm.setHour(hour);
        alarm.setMinute(minute);
        // Runs the countdown refresh at once for the new time rather than on the next flow tick.
        iflow.onFlow();
    }
}
