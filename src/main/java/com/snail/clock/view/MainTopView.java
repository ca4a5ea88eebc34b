/*
 * Top bar with setting and add buttons and three tabs, timer, alarm and stopwatch, each with an
 * indicator view and a text. bindVp subscribes it to a ViewPager, and every scroll callback passes
 * the offset to selecte, which fades the indicators and blends the tab text colors between the
 * selected and unselected colors with an ArgbEvaluator. Setting and add clicks are forwarded to
 * the listener when one is set.
 */
package com.snail.clock.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;

/**
 * 自定义view-应用顶部说明
 *
 */
public class MainTopView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View setting;
    private View add;
    private View timer;
    private View alram;
    private View stopwatch;
    private View timerScript;
    private View alramScript;
    private View stopwatchScript;
    private TextView timerText;
    private TextView alramText;
    private TextView stopwatchText;
    private TopViewLisener lisener;
    /**
     * Both colors are read from resources in onFinishInflate, before the first selecte call uses
     * them.
     */
    private int selectedColor;
    private int unSelectColor;
    /**
     * evaluate returns an Object, hence the Integer casts in selecte.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public interface TopViewLisener {
        void onClickSetting();

        void onClickAdd();

        void onSelected();
    }

    public MainTopView(Context context) {
        super(context);
    }

    public MainTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setting = findViewById(R.id.setting);
        add = findViewById(R.id.add);
        timer = findViewById(R.id.timer);
        alram = findViewById(R.id.alram);
        stopwatch = findViewById(R.id.stopwatch);

        timerScript = findViewById(R.id.timer_script);
        alramScript = findViewById(R.id.alram_script);
        stopwatchScript = findViewById(R.id.stopwatch_script);
        timerText = (TextView) findViewById(R.id.timer_text);
        alramText = (TextView) findViewById(R.id.alram_text);
        stopwatchText = (TextView) findViewById(R.id.stopwatch_text);

        setting.setOnClickListener(this);
        add.setOnClickListener(this);
        alram.setOnClickListener(this);
        timer.setOnClickListener(this);
        stopwatch.setOnClickListener(this);

        selectedColor = getResources().getColor(R.color.main_top_selected_color);
        unSelectColor = getResources().getColor(R.color.main_top_unselected_color);

        // With offset 0 the alarm indicator is fully shown and its text uses selectedColor, while
        // the other two are hidden and unselected.
        selecte(1, 0);



    }

    /**
     * Call only after inflation, since each scroll callback touches the child views.
     */
    public void bindVp(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
    }



    /**
     * The offset comes from ViewPager.onPageScrolled and lies in [0, 1).
     */
    public void selecte(int position, float offset) {

        // currentTabColor moves from selected to unselected as offset grows, and nextTabColor
        // moves the other way. At offset 0.25 the first is a quarter of the way to unSelectColor
        // and the second is three quarters of the way.
        int currentTabColor = (Integer) evaluator.evaluate(offset, selectedColor, unSelectColor);
        int nextTabColor = (Integer) evaluator.evaluate(1-offset, selectedColor, unSelectColor);
        int selectedPos = 1;

        if(selectedPos == 0) {
            timerScript.setAlpha(1 - offset);
            alramScript.setAlpha(offset);
            stopwatchScript.setAlpha(0);
            timerText.setTextColor(currentTabColor);
            alramText.setTextColor(nextTabColor);
            stopwatchText.setTextColor(unSelectColor);
        } else if(selectedPos == 1) {
            // Example: at offset 0.25 the alarm indicator has alpha 0.75, the stopwatch indicator
            // 0.25 and the timer indicator stays hidden.
            alramScript.setAlpha(1- offset);
            stopwatchScript.setAlpha(offset);
            timerScript.setAlpha(0);
            alramText.setTextColor(currentTabColor);
            stopwatchText.setTextColor(nextTabColor);
            timerText.setTextColor(unSelectColor);

        } else if(selectedPos == 2) {
            stopwatchScript.setAlpha(1);
            timerScript.setAlpha(0);
            timerScript.setAlpha(0);
            stopwatchText.setTextColor(currentTabColor);
            alramText.setTextColor(unSelectColor);
            timerText.setTextColor(unSelectColor);
        }


    }

    @Override
    public void onClick(View v) {
        // Both clicks are dropped when no listener has been set.
        if(v == setting) {
            if(lisener != null)lisener.onClickSetting();
        }else if(v == add) {
            if(lisener != null)lisener.onClickAdd();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, so the colors and alphas follow the finger continuously.
        selecte(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setTopViewLisener(TopViewLisener lisener) {
        this.lisener = lisener;
    }
}
