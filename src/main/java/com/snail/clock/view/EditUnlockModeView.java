/*
 * Lets the user pick one of three unlock modes, SLIDE, ORDER or CALCULATE, shown as three rows of
 * which only one is selected at a time. Clicking a row selects it and reports its constant to the
 * listener, while setMode selects without reporting. Each row holds a difficulty view given its
 * mode constant as level, and a preview image whose click calls onPreview only while that image is
 * in selected state.
 */
package com.snail.clock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.idev.alarmclockwidget.R;

/**
 * 自定义-选取关闭方式的view
 *
 */

public class EditUnlockModeView extends LinearLayout implements View.OnClickListener {

    /**
     * The same constants serve as the level handed to each row's difficulty view and as the value
     * reported through onUnlockMode.
     */
    public final static int SLIDE = 1;
    public final static int ORDER = 2;
    public final static int CALCULATE = 3;

    private LinearLayout slide;
    private ImageView slidePreview;
    private LinearLayout order;
    private ImageView orderPreview;
    private LinearLayout calculate;
    private ImageView calculatePreview;
    private Listener listener;
    private int mode = SLIDE;


    public EditUnlockModeView(Context context) {
        super(context);
    }

    public EditUnlockModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditUnlockModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slide = (LinearLayout) findViewById(R.id.slide);
        slidePreview = (ImageView) findViewById(R.id.slide_preview);

        order = (LinearLayout) findViewById(R.id.order);
        orderPreview = (ImageView) findViewById(R.id.order_preview);

        calculate = (LinearLayout) findViewById(R.id.calculate);
        calculatePreview = (ImageView) findViewById(R.id.calculate_preview);

        // All three rows contain a child with the same id, so the lookup is made inside each row
        // rather than on this view, which would find only one of them.
        UnclockDifficulty slideUd = (UnclockDifficulty) slide.findViewById(R.id.unlock_difficlty);
        slideUd.setLevel(SLIDE);
        UnclockDifficulty orderUd = (UnclockDifficulty) order.findViewById(R.id.unlock_difficlty);
        orderUd.setLevel(ORDER);
        UnclockDifficulty calculateUd = (UnclockDifficulty) calculate.findViewById(R.id.unlock_difficlty);
        calculateUd.setLevel(CALCULATE);

        slide.setOnClickListener(this);
        order.setOnClickListener(this);
        calculate.setOnClickListener(this);
        slidePreview.setOnClickListener(this);
        orderPreview.setOnClickListener(this);
        calculatePreview.setOnClickListener(this);
    }

    /**
     * Any value other than the three constants falls back to SLIDE; the listener is not called
     * here.
     */
    public void setMode(int mode) {
        if (mode == SLIDE) {
            select(slide);
        } else if (mode == ORDER) {
            select(order);
        } else if (mode == CALCULATE) {
            select(calculate);
        } else select(slide);
    }

    @Override
    public void onClick(View v) {
        if (v == slide) {
            select(slide);
            if (listener != null) listener.onUnlockMode(SLIDE);
        } else if (v == order) {
            select(order);
            if (listener != null) listener.onUnlockMode(ORDER);
        } else if (v == calculate) {
            select(calculate);
            if (listener != null) listener.onUnlockMode(CALCULATE);
        } else if (v == slidePreview) {
            // A preview click does nothing unless that preview image is currently selected.
            if (slidePreview.isSelected() && listener != null) listener.onPreview();
        } else if (v == orderPreview) {
            if (orderPreview.isSelected() && listener != null) listener.onPreview();
        } else if (v == calculatePreview) {
            if (calculatePreview.isSelected() && listener != null) listener.onPreview();
        }
    }

    /**
     * Only the three rows are set here; the preview images are not touched directly.
     */
    private void select(View v) {
        slide.setSelected(v == slide);
        order.setSelected(v == order);
        calculate.setSelected(v == calculate);
    }

    /**
     * onUnlockMode receives one of the three constants; onPreview carries no mode.
     */
    public interface Listener {
        void onPreview();

        void onUnlockMode(int mode);
    }
}
