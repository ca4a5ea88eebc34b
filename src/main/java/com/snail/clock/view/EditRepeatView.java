/*
 * Lets the user choose the weekdays an alarm repeats on, through four preset rows (once, every
 * day, working days, weekend) and seven day toggles. The toggles hold the real state: each checked
 * change rebuilds a repeat code from all seven with RepeatCodeUtil, reports it to the listener
 * when it differs from the stored code, then refresh highlights the matching preset. A preset
 * click goes through select with isActive true, which rewrites the toggles, so the code is
 * recomputed through onCheckedChanged. setRepeat loads a code from outside. Child views are looked
 * up in onFinishInflate, so that must run before setRepeat or a click.
 */
package com.snail.clock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.idev.alarmclockwidget.R;
import com.snail.clock.utils.RepeatCodeUtil;
import com.snail.clock.utils.sLog;

/**
 * 自定义-重复选择的view
 *
 */

public class EditRepeatView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Each preset has three views: the clickable row, a tip indicator shown or hidden through its
     * alpha, and a text whose selected state marks the choice.
     */
    private View everyDay;
    private View everydayTip;
    private View everydayText;

    private View once;
    private View onceTip;
    private View onceText;

    private View workingDay;
    private View workingTip;
    private View workingText;

    private View weekend;
    private View weekendTip;
    private View weekendText;

    /**
     * Their checked states are what onCheckedChanged folds into the repeat code.
     */
    private ToggleButton sunday;
    private ToggleButton monday;
    private ToggleButton tuesday;
    private ToggleButton wednesday;
    private ToggleButton thursday;
    private ToggleButton friday;
    private ToggleButton saturday;
    /**
     * May stay null; every use checks it first.
     */
    private RepeatListener listener;

    /**
     * Receives the code built from the toggles, only when it differs from the previous one.
     */
    public interface RepeatListener {
        void onRepeat(int repeat);
    }

    public void setListener(RepeatListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the day toggles to the code's days, so a custom set of days shows too, then stores the
     * code and applies it with isActive true; the matching preset is then highlighted and finds
     * the toggles already right.
     */
    public void setRepeat(int repeat) {
        // CompoundButton fires its listener only when the state really changes, so each toggle
        // that flips here runs onCheckedChanged and may report an intermediate code before
        // repeatCode is assigned below.
        sunday.setChecked(RepeatCodeUtil.hasSunday(repeat));
        monday.setChecked(RepeatCodeUtil.hasMonday(repeat));
        tuesday.setChecked(RepeatCodeUtil.hasTuesday(repeat));
        wednesday.setChecked(RepeatCodeUtil.hasWednesday(repeat));
        thursday.setChecked(RepeatCodeUtil.hasThursday(repeat));
        friday.setChecked(RepeatCodeUtil.hasFriday(repeat));
        saturday.setChecked(RepeatCodeUtil.hasSaturday(repeat));
        // Needed when no toggle flipped, because then onCheckedChanged never ran and repeatCode
        // would keep its old value.
        repeatCode = repeat;
        refresh(true);
    }

    /**
     * Starts at 0 and holds the last code built from the toggles or given to setRepeat;
     * onCheckedChanged compares against it to decide whether to notify.
     */
    private int repeatCode;





    public EditRepeatView(Context context) {
        super(context);
    }

    public EditRepeatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRepeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        everyDay = findViewById(R.id.everyday);
        everydayTip = findViewById(R.id.everyday_tip);
        everydayText = findViewById(R.id.everyday_text);
        everyDay.setOnClickListener(this);


        once = findViewById(R.id.once);
        onceTip = findViewById(R.id.once_tip);
        onceText = findViewById(R.id.once_text);
        once.setOnClickListener(this);


        workingDay = findViewById(R.id.working_day);
        workingTip = findViewById(R.id.working_day_tip);
        workingText = findViewById(R.id.working_day_text);
        workingDay.setOnClickListener(this);


        weekend = findViewById(R.id.weekend);
        weekendTip = findViewById(R.id.weekend_tip);
        weekendText = findViewById(R.id.weekend_text);
        weekend.setOnClickListener(this);


        sunday = (ToggleButton) findViewById(R.id.sunday);
        monday = (ToggleButton) findViewById(R.id.monday);
        tuesday = (ToggleButton) findViewById(R.id.tuesday);
        wednesday = (ToggleButton) findViewById(R.id.wednesday);
        thursday = (ToggleButton) findViewById(R.id.thursday);
        friday = (ToggleButton) findViewById(R.id.friday);
        saturday = (ToggleButton) findViewById(R.id.saturday);


        // Registered only after all seven fields are set, because onCheckedChanged reads every
        // toggle whichever one fired.
        sunday.setOnCheckedChangeListener(this);
        monday.setOnCheckedChangeListener(this);
        tuesday.setOnCheckedChangeListener(this);
        wednesday.setOnCheckedChangeListener(this);
        thursday.setOnCheckedChangeListener(this);
        friday.setOnCheckedChangeListener(this);
        saturday.setOnCheckedChangeListener(this);






    }

    @Override
    public void onClick(View v) {
        // A click on a preset that is already selected is ignored; otherwise select applies it and
        // rewrites the toggles.
        if(v == everyDay) {
            if(!everyDay.isSelected()){
                select(everyDay, true);
            }
        }else
        if(v == once) {
            if(!once.isSelected()){
                select(once, true);
            }
        }else
        if(v == workingDay) {
            if(!workingDay.isSelected()){
                select(workingDay, true);
            }
        }else
        if(v == weekend) {
            if(!weekend.isSelected()){
                select(weekend, true);
            }
        }
    }

    /**
     * Marks v as the chosen preset and clears the other three; with isActive true it also sets the
     * toggles to the preset's days.
     */
    public void select(View v, boolean isActive) {
        if(v == once) {
            sLog.d("一次：" + isActive);
        }
        if(v == workingDay){
            sLog.d("工作日：" + isActive);
        }
        if(v == weekend){
            sLog.d("周末：" + isActive);
        }
        if(v == everyDay) {
            sLog.d("每天：" + isActive);
        }
        onceText.setSelected(v == once);
        workingText.setSelected(v == workingDay);
        weekendText.setSelected(v == weekend);
        everydayText.setSelected(v == everyDay);


        everydayTip.setAlpha(v == everyDay ? 1.0f : 0.0f);
        onceTip.setAlpha(v == once ? 1.0f : 0.0f);
        workingTip.setAlpha(v == workingDay ? 1.0f : 0.0f);
        weekendTip.setAlpha(v == weekend ? 1.0f : 0.0f);

        // The isSelected tests read each row's old state, since rows are updated only at the end,
        // so the toggles are rewritten only when that preset was not already chosen. Example: from
        // Mon–Fri, choosing weekend checks Sunday, clears Monday to Friday and checks Saturday;
        // each flip runs onCheckedChanged, so the listener sees several codes and the last one
        // matches weekend.
        if(isActive) {
            if (v == everyDay && !everyDay.isSelected()) {
                if (!sunday.isChecked()) sunday.setChecked(true);
                if (!monday.isChecked()) monday.setChecked(true);
                if (!tuesday.isChecked()) tuesday.setChecked(true);
                if (!wednesday.isChecked()) wednesday.setChecked(true);
                if (!thursday.isChecked()) thursday.setChecked(true);
                if (!friday.isChecked()) friday.setChecked(true);
                if (!saturday.isChecked()) saturday.setChecked(true);
            } else if (v == once && !once.isSelected()) {
                if (sunday.isChecked()) sunday.setChecked(false);
                if (monday.isChecked()) monday.setChecked(false);
                if (tuesday.isChecked()) tuesday.setChecked(false);
                if (wednesday.isChecked()) wednesday.setChecked(false);
                if (thursday.isChecked()) thursday.setChecked(false);
                if (friday.isChecked()) friday.setChecked(false);
                if (saturday.isChecked()) saturday.setChecked(false);
            } else if (v == workingDay && !workingDay.isSelected()) {
                if (sunday.isChecked()) sunday.setChecked(false);
                if (!monday.isChecked()) monday.setChecked(true);
                if (!tuesday.isChecked()) tuesday.setChecked(true);
                if (!wednesday.isChecked()) wednesday.setChecked(true);
                if (!thursday.isChecked()) thursday.setChecked(true);
                if (!friday.isChecked()) friday.setChecked(true);
                if (saturday.isChecked()) saturday.setChecked(false);
            } else if (v == weekend && !weekend.isSelected()) {
                if (!sunday.isChecked()) sunday.setChecked(true);
                if (monday.isChecked()) monday.setChecked(false);
                if (tuesday.isChecked()) tuesday.setChecked(false);
                if (wednesday.isChecked()) wednesday.setChecked(false);
                if (thursday.isChecked()) thursday.setChecked(false);
                if (friday.isChecked()) friday.setChecked(false);
                if (!saturday.isChecked()) saturday.setChecked(true);
            }
        }

        // Done after the toggle block so the checks above still see the previous choice; nested
        // select calls from refresh during that block may already have changed these.
        everyDay.setSelected(v == everyDay);
        once.setSelected(v == once);
        workingDay.setSelected(v == workingDay);
        weekend.setSelected(v == weekend);




    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Which button changed is ignored; the code is rebuilt from scratch, each call folding one
        // day's flag into the running value that starts at 0.
        int repeatTamp = 0;

        repeatTamp = RepeatCodeUtil.calculateRepeatCodeSunday(sunday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeMonday(monday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeTuesday(tuesday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeWednesday(wednesday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeThursday(thursday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeFriday(friday.isChecked(), repeatTamp);
        repeatTamp = RepeatCodeUtil.calculateRepeatCodeSaturday(saturday.isChecked(), repeatTamp);
        if(repeatCode != repeatTamp) {
            repeatCode = repeatTamp;
            if(listener != null) listener.onRepeat(repeatCode);
        }

        // Passes false so only the highlight is updated and the toggles are not rewritten again
        // from inside their own listener.
        refresh(false);
    }

    /**
     * Checks run in this order, once first; when the code matches none of the four, no select call
     * is made and the highlights stay as they were.
     */
    private void refresh(boolean isActive ) {
        if (RepeatCodeUtil.isOnce(repeatCode)) {
            select(once, isActive);
        } else if (RepeatCodeUtil.isEveryday(repeatCode)) {
            select(everyDay,isActive);
        } else if (RepeatCodeUtil.isWeekend(repeatCode)) {
            select(weekend, isActive);
        } else if (RepeatCodeUtil.isWorkDay(repeatCode)) {
            select(workingDay, isActive);
        }
    }
}
