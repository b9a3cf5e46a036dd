package com.dorderix.app.views.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

/**
 * Slides an overlay's content in from below with a fade, and back out.
 */
public class ViewAnimationHelper {

    private static final long DURATION = 300L;

    private final float offset;
    private boolean animating;

    public ViewAnimationHelper(Context context) {
        // Content starts a quarter of the screen below its place.
        offset = context.getResources().getDisplayMetrics().heightPixels / 4f;
    }

    /**
     * Puts the view where animateIn starts from: transparent and moved down.
     */
    public void prepare(View view) {
        view.setAlpha(0f);
        view.setTranslationY(offset);
    }

    public void animateIn(View view, Animator.AnimatorListener listener) {
        animate(view, 1f, 0f, listener);
    }

    public void animateOut(View view, Animator.AnimatorListener listener) {
        animate(view, 0f, offset, listener);
    }

    public boolean isAnimating() {
        return animating;
    }

    private void animate(View view, float alpha, float translationY, final Animator.AnimatorListener listener) {
        animating = true;
        view.animate().cancel();
        view.animate()
                .alpha(alpha)
                .translationY(translationY)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                        if (listener != null) {
                            listener.onAnimationCancel(animation);
                        }
                    }
                })
                .start();
    }
}
