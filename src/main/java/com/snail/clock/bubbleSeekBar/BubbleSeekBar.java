/*
 * Draws a gray track with a coloured fill and thumb, and maps a touch to a progress value. On an
 * enabled bar each touch event passes through setProgress, which clamps the value, redraws and
 * reports onProgressChanged; down, up or cancel then add their own callback with the same value.
 * onDraw turns progress back into an x position with the inverse of the touch mapping. Both
 * mappings inset the track by half the view height at each end, so the thumb sits under the
 * finger.
 */
package com.snail.clock.bubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.idev.alarmclockwidget.R;

/**
 * 进度条：0 到 max，按下、拖动、抬起时通知监听者；不可用时不响应触摸
 */
public class BubbleSeekBar extends View {

    private int max = 100;
    private float progress;
    private OnProgressChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionDown(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    /**
     * Every call is reported to the listener, also when the value stays the same.
     */
    public void setProgress(float progress) {
        // Clamped into range: with max 100, -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, (int) this.progress, this.progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float radius = getHeight() / 2f;
        // The usable track runs from radius to width minus radius. Example: width 300 and height
        // 40 give radius 20 and a track 260 long, so a touch at x 150 gives 100 * 130 / 260 = 50.
        setProgress(max * (event.getX() - radius) / (getWidth() - 2 * radius));
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the ancestors from intercepting the rest of the gesture, so a
                    // scrolling parent does not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    listener.getProgressOnActionDown(this, (int) progress, progress);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the gesture, so either one fires both end callbacks;
                    // moves are reported only through onProgressChanged in setProgress.
                    listener.getProgressOnActionUp(this, (int) progress, progress);
                    listener.getProgressOnFinally(this, (int) progress, progress);
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Inverse of the touch mapping: progress 50 of 100 on a 300 by 40 view puts the thumb at
        // 20 + 260 * 0.5 = 150.
        float x = radius + (getWidth() - 2 * radius) * progress / max;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, radius, getWidth() - radius, radius, paint);
        // The same colour serves the fill line and the thumb circle drawn next.
        paint.setColor(isEnabled() ? getResources().getColor(R.color.main_color_yellow) : Color.LTGRAY);
        canvas.drawLine(radius, radius, x, radius, paint);
        canvas.drawCircle(x, radius, radius * 2 / 3, paint);
    }
}
