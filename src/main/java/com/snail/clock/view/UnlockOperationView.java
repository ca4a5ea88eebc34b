/*
 * Follows drags made on a separate touch view. The listener on that view moves this view's
 * translationX by the finger's distance from where it went down. On release it snaps back and
 * calls onRight or onLeft once the drag passes a third of the touch view's width. A shorter drag,
 * or no listener, restarts the hint sway instead.
 */
package com.snail.clock.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 滑动解锁：拖动绑定的区域时跟着手指移动，向右拖过三分之一宽度为 onRight，向左为 onLeft
 */
public class UnlockOperationView extends TextView {

    private Linstener linstener;
    private ObjectAnimator hintAnim;

    public interface Linstener {
        void onLeft();

        void onRight();
    }

    public UnlockOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinstener(Linstener linstener) {
        this.linstener = linstener;
    }

    public void bindTouchView(View touchView) {
        touchView.setOnTouchListener(new OnTouchListener() {
            // Raw screen x does not depend on any view's position, so the distance stays right
            // while this view moves.
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Worked out before the switch; on a down event it uses the previous down
                // position, but the value is not used there.
                float dx = event.getRawX() - downX;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch ends the sway and resets the offset, so the drag starts from
                        // zero.
                        stopAnim();
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setTranslationX(dx);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setTranslationX(0);
                        // The threshold scales with the touch view. A 600 px wide view gives 200:
                        // a 250 px drag right calls onRight, while a 150 px drag left restarts the
                        // hint.
                        float far = v.getWidth() / 3f;
                        if (linstener != null && dx > far) {
                            linstener.onRight();
                        } else if (linstener != null && dx < -far) {
                            linstener.onLeft();
                        } else {
                            startAnim();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 提示动画：左右轻轻摆动
     */
    public void startAnim() {
        stopAnim();
        // Moves 0 to 24 px and back over 1200 ms, repeating until stopAnim.
        hintAnim = ObjectAnimator.ofFloat(this, "translationX", 0, 24, 0);
        hintAnim.setDuration(1200);
        hintAnim.setRepeatCount(ValueAnimator.INFINITE);
        hintAnim.start();
    }

    public void stopAnim() {
        if (hintAnim != null) {
            hintAnim.cancel();
            hintAnim = null;
        }
        // Also reset when no sway ran, so a cancelled animation never leaves the text offset.
        setTranslationX(0);
    }
}
