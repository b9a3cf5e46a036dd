/*
 * Slides a header down out of the way while a RecyclerView is dragged and back when scrolling
 * stops, by animating the header's translationY between zero and an offset. attachScrollListener
 * must be called once, with an activity, to hook into the list's scroll state changes. The three
 * state rules there read the shared flags headerVisible and animating, which keep a new hide or
 * show from starting while an animation runs. currentTranslationY keeps the last animated value,
 * so each new animation starts where the previous one stopped.
 */
package com.dorderix.app.managers.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorderix.app.DordeRix;
import com.dorderix.ehealth.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollHeaderController {

    private ViewGroup headerView;
    private RecyclerView recyclerView;

    /**
     * headerVisible is switched when an animation starts, not when it ends, so while animating is
     * true it holds the target state.
     */
    private boolean headerVisible = true;
    private boolean animating = false;
    private Float currentTranslationY = 0f;
    private final int hideOffset;

    public ScrollHeaderController(RecyclerView recyclerView, ViewGroup header) {
        this.recyclerView = recyclerView;
        this.headerView = header;

        Resources resources = DordeRix.getAppContext().getResources();
        float buttonSize = resources.getDimension(R.dimen.emb_button_height);
        float margin = resources.getDimension(R.dimen.emb_message_thread_row_padding);

        // One button height plus one row padding: with 48 px and 16 px, the header moves down by
        // 64 px.
        hideOffset = (int)(buttonSize + margin);
    }

    public void attachScrollListener(final Activity activity) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging hides the header only if it is shown and no animation is running.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && headerVisible && !animating) {
                    hideHeader();
                }

                // The header comes back when scrolling stops, but this rule skips any idle state
                // that arrives while an animation is still running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !headerVisible && !animating) {
                    showHeader();
                }

                // Covers a fling that settles while the hide is still animating: a show is
                // scheduled after 350 ms, the length of one animation, because the idle rule above
                // may skip it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && animating && !headerVisible) {
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer is cancelled after its single run so its thread ends, and
                            // the show is posted to the UI thread because the animator is started
                            // from there.
                            t.cancel();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This scheduled show does not check the flags, so it may
                                    // start while another animation is still running.
                                    showHeader();
                                }
                            });
                        }
                    }, 350);
                }
            }
        });
    }

    private void hideHeader() {
        animateTranslation(hideOffset, false);
    }

    private void showHeader() {
        animateTranslation(0, true);
    }

    /**
     * With a null header, neither hide nor show does anything, and the flags stay unchanged.
     */
    private void animateTranslation(int targetY, final boolean visible) {
        if(headerView != null) {
            animating = true;

            // Starts from the last value written by an update callback, not from the header's
            // current translation.
            ValueAnimator yAnim = ValueAnimator.ofFloat(currentTranslationY, targetY);
            yAnim.setDuration(350);
            yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float newTranslation = (Float) animation.getAnimatedValue();
                    headerView.setTranslationY(newTranslation);
                    currentTranslationY = newTranslation;
                }
            });
            yAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    headerVisible = visible;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the end of an animation clears animating, which lets the scroll rules
                    // start the next hide or show.
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            yAnim.start();
        }
    }

}
