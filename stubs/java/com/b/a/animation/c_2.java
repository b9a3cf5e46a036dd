// Stand-in for the entry point of an outside view-animation library (not served by any
// registry): builds a technique's animator with the chosen duration, delay and listener and
// plays it on a view with Android's animators.
package com.b.a.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Called as c_2.a(technique).b(delay).a(duration).a(listener).a(view).
 */
public class c_2 {

    public static a_2 a(b_2 technique) {
        return new a_2(technique);
    }

    /**
     * Builder of one animation. It can be played on several views; each gets its own animator.
     */
    public static class a_2 {

        private final b_2 technique;
        private long duration = 1000L;
        private long delay;
        private com.c.a.a_2.a_3 listener;

        private a_2(b_2 technique) {
            this.technique = technique;
        }

        /** Duration in milliseconds. */
        public a_2 a(long duration) {
            this.duration = duration;
            return this;
        }

        /** Start delay in milliseconds. */
        public a_2 b(long delay) {
            this.delay = delay;
            return this;
        }

        public a_2 a(com.c.a.a_2.a_3 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Puts the view back to its resting state and starts the animation on it.
         */
        public void a(View view) {
            view.setAlpha(1f);
            view.setTranslationY(0f);
            Animator animator = technique.a(view);
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            if (listener != null) {
                new com.c.a.a_2(animator).a(listener);
            }
            animator.start();
        }
    }
}
