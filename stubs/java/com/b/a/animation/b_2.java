// Stand-in for the technique enum of an outside view-animation library (not served by any
// registry): each technique builds a real Android animator for the view it plays on.
package com.b.a.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations the app plays. Each builds its animator from the view's current size.
 */
public enum b_2 {

    FadeIn {
        @Override
        Animator a(View view) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        }
    },

    FadeOut {
        @Override
        Animator a(View view) {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        }
    },

    /** Fades out while sliding down by a quarter of the view's height. */
    FadeOutDown {
        @Override
        Animator a(View view) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight() / 4f));
            return set;
        }
    },

    /** Rises from one view height below, overshoots a little and settles in place. */
    BounceInUp {
        @Override
        Animator a(View view) {
            float height = view.getHeight();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, height, -height / 10f, height / 30f, 0f));
            return set;
        }
    };

    /**
     * Builds the animator of this technique for the view.
     */
    abstract Animator a(View view);
}
