// Stand-in for the animator type of an outside view-animation library (not served by any
// registry): wraps an Android Animator and reports its start, end and cancel to an a_3 listener.
package com.c.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * One running view animation, as handed to the a_3 listener.
 */
public class a_2 {

    private final Animator animator;

    public a_2(Animator animator) {
        this.animator = animator;
    }

    /**
     * Reports the wrapped animator's start (a), end (b) and cancel (c) to the listener.
     */
    public void a(final a_3 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(a_2.this);
            }
        });
    }

    /**
     * Listener of an animation: a on start, b on end, c on cancel.
     */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void c(a_2 animation);
    }
}
