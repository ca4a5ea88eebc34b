/*
 * Wraps a 24-hour TimePicker and a countdown label taken from the inflated layout, and forwards
 * each picker change as an hour and minute to its own listener. The countdown text is only set
 * from outside; nothing here computes it. The setters use the picker and label found in
 * onFinishInflate, so they work only after inflation.
 */
package com.snail.clock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.idev.alarmclockwidget.R;

/**
 * 自定义-时间选择的view，下方显示倒计时
 */
public class EditTimePickerView extends LinearLayout implements TimePicker.OnTimeChangedListener {

    private TimePicker timePicker;
    private TextView countDown;
    private OnTimeChangedListener listener;

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    public EditTimePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation ends, so this view must come from a layout holding
        // these ids; a setter called before this point would meet null fields.
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        countDown = (TextView) findViewById(R.id.count_down);
        // Forces 24-hour input, so hours arrive in the range 0 to 23.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
    }

    public void setHour(int hour) {
        timePicker.setHour(hour);
    }

    public void setMinute(int minute) {
        timePicker.setMinute(minute);
    }

    public void setDisplayCountDown(String countDownText) {
        countDown.setText(countDownText);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The listener is optional; without one, changes stay inside the picker.
        if (listener != null) listener.onTimeChanged(hourOfDay, minute);
    }
}
