/*
 * A ViewPager whose page swipes can be turned off and whose page-change scrolls always take 250ms.
 * With swipes off, both touch methods return false without calling ViewPager, so it neither
 * intercepts nor handles drags. The fixed duration comes from swapping ViewPager's private
 * scroller through reflection when the view is built.
 */
package com.dorderix.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerPlus extends ViewPager {
	private boolean swipeEnabled = true;

	public ViewPagerPlus(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * Replaces ViewPager's internal mScroller through reflection with a
	 * scroller of fixed duration.
	 */
	private void initScroller() {
		try {
			final Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new FixedDurationScroller(getContext()));

		} catch (Exception e) {
			// On failure, the exception is only printed and ViewPager keeps its own scroller.
			e.printStackTrace();
		}

	}

	public void setSwipeEnabled(boolean enabled) {
		// Only touch paging checks this flag; setCurrentItem still changes pages.
		swipeEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Not intercepting lets the views inside pages keep receiving touches while swipes are
		// off.
		return swipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return swipeEnabled ? super.onTouchEvent(event) : false;
	}

	private class FixedDurationScroller extends Scroller {

		public FixedDurationScroller(final Context context) {
			// A factor of 1 gives the standard decelerating curve.
			super(context, new DecelerateInterpolator(1));
		}

		@Override
		public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
			// The duration ViewPager asks for is ignored, so every scroll started through this
			// method takes 250ms.
			super.startScroll(startX, startY, dx, dy, 250);
		}
	}
}
