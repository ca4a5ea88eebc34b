/*
 * A list row that shows one alarm and switches between a display layout and an edit layout.
 * bingData fills the row from an AlarmClock and posts one countdown refresh. While started, a Flow
 * callback keeps reposting that refresh, except in edit mode. Taps are forwarded to a Listener
 * along with the row position and the alarm. bingData must run before setEdit, which reads the
 * bound alarm.
 */
package com.snail.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.utils.AlarmtUtil;
import com.snail.clock.utils.Flow;

public class AlarmClockItemView extends FrameLayout implements View.OnClickListener {

    private View clockView;//普通闹钟显示
    private View clockEditView;//闹钟编辑模式的显示
    /**
     * Written only by setEdit; FPSFlow reads it to halt countdown ticks while editing.
     */
    private boolean isEdit;

    private ImageView am_pm_icon;//am or pm 图标
    private TextView clock, am_pm; //am or pm名字
    private TextView name;//时钟名
    private TextView repaet_name;//重复名字
    private UnclockDifficulty unlock_mode;
    private TextView timer;//倒计时
    private View timerLy;//倒计时容器
    private ImageView uneditOnOff;// 开关button
    private View edit;//编辑按钮
    private View delete;//删除按钮
    private View onOff;//开关按钮

    private AlarmClock alarmClock;
    /**
     * Row position, passed back unchanged in each Listener callback.
     */
    private int position;

    /**
     * Looks up the child views, then sends clicks on the row, edit, delete and both on/off views
     * to onClick.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clockView = findViewById(R.id.clock_view);
        clockEditView = findViewById(R.id.clock_edit);
        am_pm_icon = ((ImageView) findViewById(R.id.am_pm_icon));
        clock = ((TextView) findViewById(R.id.clock));
        am_pm = ((TextView) findViewById(R.id.am_pm));
        name = ((TextView) findViewById(R.id.name));
        repaet_name = ((TextView) findViewById(R.id.repaet_name));
        timer = ((TextView) findViewById(R.id.timer));
        timerLy = findViewById(R.id.timer_ly);
        unlock_mode = ((UnclockDifficulty) findViewById(R.id.unlock_mode));
        uneditOnOff = ((ImageView) findViewById(R.id.unedit_on_off));
        edit = findViewById(R.id.edit);
        delete = findViewById(R.id.delete);
        onOff = findViewById(R.id.on_off);
        setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
        onOff.setOnClickListener(this);
        uneditOnOff.setOnClickListener(this);
        setOnClickListener(this);
    }

    public AlarmClockItemView(Context context) {
        super(context);
    }

    public AlarmClockItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmClockItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bingData(int position, final AlarmClock alarmClock) {
        this.alarmClock = alarmClock;
        this.position = position;
        String time = AlarmtUtil.formatTime(alarmClock.getHour(), alarmClock.getMinute());
        // The hour is 24-hour: 12 to 23 show PM and 0 to 11 show AM, so 12:30 reads PM.
        am_pm.setText(alarmClock.getHour() >= 12 ? "PM" : "AM");
        //设置闹钟时间背景
        int icRid;
        if (alarmClock.isOnOff()) {
            if (alarmClock.isDay()) {
                icRid = R.drawable.ic_day_orange;
            } else {
                icRid = R.drawable.ic_night_blue;
            }

        } else {
            if (alarmClock.isNight()) {
                icRid = R.drawable.ic_night_white;
            } else {
                icRid = R.drawable.ic_day_white;
            }
        }
        am_pm_icon.setImageResource(icRid);
        clock.setText(time);
        name.setText(alarmClock.getName());

        // The separator appears only after a name, giving Work / Weekdays, or just Weekdays for an
        // alarm with no name.
        repaet_name.setText((TextUtils.isEmpty(alarmClock.getName()) ? "" : " / ") + repaet_name.getContext().getString(alarmClock.mathRepeaNameResIds()));
        unlock_mode.showHighLight();
        unlock_mode.setLevel(alarmClock.getUnLockMode());
        // An enabled alarm gets the white background with yellow text and a visible countdown. A
        // disabled one gets the black background, white text and the standalone on/off icon.
        setBackgroundResource(alarmClock.isOnOff() ? R.drawable.alarm_clock_item_white : R.drawable.alarm_clock_item_black);
        final Resources resources = getResources();
        clock.setTextColor(resources.getColor(alarmClock.isOnOff() ? R.color.main_color_yellow : android.R.color.white));
        am_pm.setTextColor(resources.getColor(alarmClock.isOnOff() ? R.color.main_color_yellow : android.R.color.white));
        name.setTextColor(resources.getColor(alarmClock.isOnOff() ? R.color.main_color_yellow : android.R.color.white));
        repaet_name.setTextColor(resources.getColor(alarmClock.isOnOff() ? R.color.main_color_yellow : android.R.color.white));
        timer.setTextColor(resources.getColor(alarmClock.isOnOff() ? R.color.text_color_black : android.R.color.white));
        timerLy.setVisibility(alarmClock.isOnOff() ? View.VISIBLE : View.INVISIBLE);
        uneditOnOff.setVisibility(alarmClock.isOnOff() ? View.INVISIBLE : View.VISIBLE);
        // Fills the countdown once right away; later refreshes come from iFlow between onStartFlow
        // and onStopFlow.
        post(runnable);
    }

    private FPSFlow iFlow = new FPSFlow();

    public void onStartFlow() {
        Flow.getMe().addIFlow(iFlow);
    }

    public void onStopFlow() {
        Flow.getMe().remove(iFlow);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only an enabled alarm shows its countdown, so hidden rows skip the formatting.
            if (timerLy.getVisibility() == VISIBLE) {
                timer.setText(AlarmtUtil.displayCountDown(alarmClock, true, true, false));
            }
        }
    };


    private class FPSFlow extends Flow.FPSFlow {
        public FPSFlow() {
            super(1);
        }

        @Override
        public void flow() {
            // Posting to the view makes the text update run on the UI thread.
            AlarmClockItemView.this.post(runnable);
        }

        @Override
        public boolean canFlow() {
            // Adds the edit-mode check to the base condition, so an editing row gets no countdown
            // ticks.
            return !isEdit && super.canFlow();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch also needs a listener, so with none set all taps are dropped; both on/off
        // views call the same onOff.
        if (v == edit && listener != null) {
            listener.onEditClick(position, alarmClock);
        } else if (v == delete && listener != null) {
            listener.onDeleteClick(position, alarmClock);
        } else if (v == onOff && listener != null) {
            listener.onOff(position, alarmClock);
        } else if (v == uneditOnOff && listener != null) {
            listener.onOff(position, alarmClock);
        } else if (v == this && listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * Edit mode always uses the white background. Leaving it restores the on/off styling and
     * repaints the countdown, which had no ticks during editing.
     */
    public void setEdit(boolean edit) {
        clockView.setVisibility(edit ? INVISIBLE : VISIBLE);
        // Hidden in edit mode; outside it, shown only for a disabled alarm.
        uneditOnOff.setVisibility(edit ? INVISIBLE : alarmClock.isOnOff() ? INVISIBLE : VISIBLE);
        clockEditView.setVisibility(edit ? VISIBLE : INVISIBLE);
        if (edit) {
            setBackgroundResource(R.drawable.alarm_clock_item_white);
        } else {
            setBackgroundResource(alarmClock.isOnOff() ? R.drawable.alarm_clock_item_white : R.drawable.alarm_clock_item_black);
            post(runnable);
        }
        // Stored last, so FPSFlow ticks follow the new mode from here on.
        this.isEdit = edit;
    }

    public interface Listener {

        void onOff(int position, AlarmClock alarmClock);

        void onDeleteClick(int position, AlarmClock alarmClock);

        void onEditClick(int position, AlarmClock alarmClock);

        void onClick(AlarmClockItemView view);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }


}
