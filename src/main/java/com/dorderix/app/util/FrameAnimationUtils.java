package com.dorderix.app.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorderix.ehealth.R;

/**
 * Starts the frame animations (animation-list drawables) shown in image views.
 */
public class FrameAnimationUtils {

    /**
     * Puts the app's looping loading animation into the view and starts it.
     *
     * @return the running animation, or null if the drawable is no frame animation
     */
    public static AnimationDrawable startFrameAnimationDefault(ImageView imageView) {
        imageView.setImageResource(R.drawable.anim_loading);
        return startFrameAnimation(imageView, false, true);
    }

    /**
     * Starts the frame animation the view already shows.
     *
     * @param oneShot true to play the frames once, false to loop
     * @param start   false to leave starting to the caller
     * @return the animation, or null if the view shows no frame animation
     */
    public static AnimationDrawable startFrameAnimation(ImageView imageView, boolean oneShot, boolean start) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            return null;
        }
        AnimationDrawable animation = (AnimationDrawable) drawable;
        animation.setOneShot(oneShot);
        if (start) {
            animation.start();
        }
        return animation;
    }

    /**
     * Length of one pass of the view's frame animation in milliseconds, 0 when it has none.
     */
    public static long getAnimationDuration(ImageView imageView) {
        long duration = 0;
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }
        }
        return duration;
    }
}
