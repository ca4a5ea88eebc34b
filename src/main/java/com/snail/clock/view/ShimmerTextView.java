/*
 * Draws its text with a moving highlight. The animator only supplies a position and requests
 * redraws. onDraw builds a gradient a third of the width wide, running from the text colour
 * through yellow back to the text colour, and shifts it by that position. With no running animator
 * the shader is cleared, so the text is drawn plainly.
 */
package com.snail.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 闪光文字：一道亮光从左到右扫过
 */
public class ShimmerTextView extends TextView {

    private ValueAnimator animator;
    private Matrix matrix = new Matrix();

    public ShimmerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnima() {
        stopAnima();
        // Values from -1/3 to 1 of the width start the band fully left of the text and end it at
        // the right edge. For a width of 300, the shift runs from -100 to 300.
        animator = ValueAnimator.ofFloat(-1f / 3, 1f);
        animator.setDuration(2000);
        // Repeats until stopAnima; each frame only invalidates, and onDraw reads the current
        // value.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnima() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader shader = null;
        // Before layout the width is 0, which would give a zero-length gradient, so no shader is
        // built.
        if (animator != null && getWidth() > 0) {
            int color = getCurrentTextColor();
            // CLAMP extends the edge colours, which equal the text colour, so text outside the
            // band looks normal.
            shader = new LinearGradient(0, 0, getWidth() / 3f, 0, new int[]{color, Color.YELLOW, color}, null,
                    Shader.TileMode.CLAMP);
            matrix.setTranslate((Float) animator.getAnimatedValue() * getWidth(), 0);
            shader.setLocalMatrix(matrix);
        }
        // Set on every draw, null included, because this paint also draws the text once the
        // shimmer stops.
        getPaint().setShader(shader);
        super.onDraw(canvas);
    }
}
