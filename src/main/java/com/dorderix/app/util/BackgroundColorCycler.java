package com.dorderix.app.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Fades the background of a view through a list of colours, over and over.
 */
public class BackgroundColorCycler {

    /**
     * Time spent going from one colour to the next, in milliseconds.
     */
    private static final long STEP_DURATION = 3000L;

    private final ValueAnimator animator;

    public BackgroundColorCycler(final View view, int[] colors) {
        Object[] values = new Object[colors.length + 1];
        for (int i = 0; i < colors.length; i++) {
            values[i] = colors[i];
        }
        // Ends on the first colour again, so each loop joins the next without a jump.
        values[colors.length] = colors[0];

        animator = ValueAnimator.ofObject(new ArgbEvaluator(), values);
        animator.setDuration(STEP_DURATION * colors.length);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Starts cycling, or goes on from where {@link #stopCycle()} paused it.
     */
    public void cycleNow() {
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopCycle() {
        animator.pause();
    }
}
