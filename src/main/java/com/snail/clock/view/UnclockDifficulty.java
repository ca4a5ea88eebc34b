/*
 * Draws three side-by-side cells, lighting the first level cells in the light colour and drawing
 * the rest gray. setLevel and showHighLight only store state and request a redraw.
 */
package com.snail.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.idev.alarmclockwidget.R;

/**
 * 解锁难度：三格中点亮 level 格
 */
public class UnclockDifficulty extends View {

    private static final int MAX_LEVEL = 3;
    private int level;
    private int lightColor = Color.WHITE;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnclockDifficulty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    /**
     * The lit cells take the main yellow, as in the list rows.
     */
    public void showHighLight() {
        lightColor = getResources().getColor(R.color.main_color_yellow);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a third of the width and is drawn 2 px short to leave a gap. Width 90 gives
        // 30 px cells; level 2 lights cells 0 and 1, any level of 3 or more lights all of them,
        // and 0 or below lights none.
        float cell = getWidth() / (float) MAX_LEVEL;
        for (int i = 0; i < MAX_LEVEL; i++) {
            paint.setColor(i < level ? lightColor : Color.GRAY);
            canvas.drawRect(i * cell, 0, (i + 1) * cell - 2, getHeight(), paint);
        }
    }
}
