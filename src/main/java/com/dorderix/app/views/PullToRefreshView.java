/*
 * Lets the user drag its content child downward to start a refresh, with a frame image view for
 * loading art inflated alongside it. onInterceptTouchEvent watches for a downward move past the
 * touch slop while the child cannot scroll up; from then on, onTouchEvent shifts the child with
 * offsetTopAndBottom and reports progress to the RefreshListener. Releasing past refreshDistance
 * enters the refreshing state through setRefreshingState and refreshAnimation, while a shorter
 * pull or setRefreshing(false) slides the child back with slideUpAnimation. contentTop, startTop
 * and pullRatio are shared by the touch handlers and both animations, which read them when they
 * start and update them on each frame.
 */
package com.dorderix.app.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorderix.ehealth.R;

public class PullToRefreshView extends RelativeLayout {

	private static final String TAG = PullToRefreshView.class.getSimpleName();

	/**
	 * In dp; the constructor converts it into refreshDistance in pixels, the pull that triggers a
	 * refresh.
	 */
	private static final int DRAG_MAX_DISTANCE = 120;
	/**
	 * Finger travel counts half: with refreshDistance at 240px, the finger must move more than
	 * 480px to trigger a refresh.
	 */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Full-pull ratio passed to notifyPullProgress when the refreshing state turns on, which
	 * reports it as 100.
	 */
	private static final float DISTANCE_TO_TRIGGER_SYNC = 1.0f;
	/**
	 * In milliseconds; the refresh animation always takes this long, while the slide back takes a
	 * share of it set by startRatio.
	 */
	private static final long ANIMATION_DURATION = 550;
	private static final int INVALID_POINTER = -1;

	/**
	 * startRatio and startTop hold pullRatio and contentTop from the moment an animation begins,
	 * and each frame interpolates from them.
	 */
	private float startRatio;
	private int startTop;
	private float downY;
	/**
	 * Pull distance divided by refreshDistance; it is 1 at the trigger point and can go above 1 on
	 * a long pull, being clamped only when reported.
	 */
	private float pullRatio;

	/**
	 * The content child's own padding, saved by findContentView; the animations restore left, top
	 * and right from these values while they change the bottom.
	 */
	private int paddingLeft;
	private int paddingTop;
	private int paddingBottom;
	private int paddingRight;

	private View contentView;

	private ImageView refreshFrame;

	private int contentTop;
	private boolean isDragging;
	private int touchSlop;
	/**
	 * Id, not index, of the pointer whose Y drives the pull; INVALID_POINTER when no gesture is
	 * tracked.
	 */
	private int activePointerId = INVALID_POINTER;
	private int refreshDistance;

	/** whether views should refresh when the user lifts their finger */
	private boolean notifyOnRelease;
	private RefreshListener listener;
	/** whether we are currently in the refreshing state */
	private boolean refreshing;

	/** whether to allow the user to pull the view */
	private boolean pullEnabled = true;

	private Interpolator interpolator;

	public interface RefreshListener {

		/**
		 * Callback for when the refreshing state changes or the content has
		 * slid back
		 */
		void onRefreshComplete();

		/**
		 * Callback for when a refresh is initiated
		 */
		void onRefreshStarted();

		/**
		 * Callback for getting pull progress
		 * 
		 * @param pullProgress
		 *            in the range [0, 100] where 100 == 'trigger refresh'.
		 */
		void onPull(float pullProgress);

		/**
		 * Callback for when the user triggers a refresh by pulling
		 */
		void onRefresh();
	}

	public PullToRefreshView(final Context context) {
		this(context, null);
	}

	public PullToRefreshView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A factor of 2 makes both animations slow down more sharply toward their end than the
		// default factor of 1.
		interpolator = new DecelerateInterpolator(2f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = dpToPx(context, DRAG_MAX_DISTANCE);

		// Inflated with this view as root, so the frame becomes one of its children;
		// findContentView skips it when looking for the content.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_frame, this);
		refreshFrame = (ImageView) v.findViewById(R.id.ivPullableFrame);

		// refreshing starts out false, so this call changes no state and notifies no listener.
		stopRefreshing();

		// setting this enables onDraw(Canvas)
		this.setWillNotDraw(false);
		// required for getChildDrawingOrder to be called
		ViewCompat.setChildrenDrawingOrderEnabled(this, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Children from XML are present by the first measure pass, so the content child is found
		// here before onLayout and the touch handlers use it.
		findContentView();
		if (contentView == null) {
			return;
		}
		// Both children are measured exactly to the inner size of this view; for example, a 1080px
		// width with 16px padding on each side gives 1048.
		int width = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		contentView.measure(widthSpec, heightSpec);
		refreshFrame.measure(widthSpec, heightSpec);
	}

	/**
	 * Best efforts attempt to find the main content view. Relies on the fact
	 * that pull to refresh only works for a single child.
	 */
	private void findContentView() {
		// The search runs only while contentView is null; once set, it is never replaced, even if
		// the children change.
		if (contentView == null && getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Every child other than the frame is taken in turn, so when there are several,
				// the last one wins.
				if (child != refreshFrame) {
					contentView = child;
					paddingBottom = contentView.getPaddingBottom();
					paddingLeft = contentView.getPaddingLeft();
					paddingRight = contentView.getPaddingRight();
					paddingTop = contentView.getPaddingTop();
				}
			}
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Pulls are ignored while the view is disabled, refreshing, blocked by setPullEnabled, or
		// while the child can still scroll up, so normal scrolling keeps those gestures.
		if (!isEnabled() || canChildScrollUp() || refreshing || !pullEnabled) {
			return false;
		}

		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// An offset of 0 leaves the child in place but refreshes contentTop from its current
			// top.
			moveContent(0, true);
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			isDragging = false;

			final float initialDownY = getPointerY(ev, activePointerId);
			// getPointerY returns -1 when the pointer id is not found in this event.
			if (initialDownY == -1) {
				return false;
			}
			downY = initialDownY;
			break;

		case MotionEvent.ACTION_MOVE:
			if (activePointerId == INVALID_POINTER) {
				return false;
			}

			final float y = getPointerY(ev, activePointerId);
			if (y == -1) {
				return false;
			}

			float yDiff = y - downY;
			// Only downward movement counts; once the slop is passed, isDragging stays true until
			// UP or CANCEL, and returning true takes the rest of the gesture from the child.
			if (yDiff > touchSlop && !isDragging) {
				isDragging = true;
			}
			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			handlePointerUp(ev);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			activePointerId = INVALID_POINTER;
			break;
		}

		return isDragging;
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev) {
		if (!isDragging) {
			// Events that are not part of a pull get RelativeLayout's usual handling.
			return super.onTouchEvent(ev);
		}

		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
		case MotionEventCompat.ACTION_POINTER_DOWN:
			// A newly pressed finger takes over the pull.
			final int index = MotionEventCompat.getActionIndex(ev);
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			break;

		case MotionEventCompat.ACTION_POINTER_UP:
			handlePointerUp(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			if (pointerIndex < 0) {
				return false;
			}

			final float y = MotionEventCompat.getY(ev, pointerIndex);
			final float yDiff = y - downY;
			final float scrollTop = yDiff * DRAG_RATE;
			// With refreshDistance 240, a finger 300px down gives scrollTop 150 and a ratio of
			// 0.625; 600px gives 300 and 1.25.
			float originalDragPercent = scrollTop / refreshDistance;

			pullRatio = originalDragPercent;
			if (pullRatio < 0) {
				// A drag that ends up above its start point returns false without moving the
				// child.
				return false;
			}

			float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
			float extraOS = Math.abs(scrollTop) - refreshDistance;
			float slingshotDist = refreshDistance;
			// Past the trigger point, the overshoot adds a damped extra: with refreshDistance 240
			// and scrollTop 360, extraOS is 120 and tensionSlingshotPercent is 0.5.
			float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
			float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
			float extraTension = tensionPercent * slingshotDist / 2;
			// Continuing that case: tensionPercent is (0.125 - 0.015625) * 2 = 0.21875 and
			// extraTension is 26.25, so targetY is 266.25; the extra peaks at a quarter of
			// refreshDistance.
			float targetY = (slingshotDist * dragPercent) + extraTension;

			notifyPullProgress(pullRatio);

			// targetY is an absolute top, so subtracting contentTop turns it into the step that
			// offsetTopAndBottom needs.
			int targetOffset = (int) targetY - contentTop;
			moveContent(targetOffset, true);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (activePointerId != INVALID_POINTER) {
				final int idx = MotionEventCompat.findPointerIndex(ev, activePointerId);
				final float endY = MotionEventCompat.getY(ev, idx);
				final float endDiff = endY - downY;
				final float endScroll = endDiff * DRAG_RATE;

				isDragging = false;

				if (!refreshing) {
					resetFrame();
				}

				// The decision uses the raw scroll, not the damped targetY, and a scroll exactly
				// equal to refreshDistance does not trigger a refresh.
				if (endScroll > refreshDistance) {
					setRefreshingState(true, true /* notify */);

				} else {
					// Set directly rather than through setRefreshingState; the listener hears
					// onRefreshComplete when the slide-back animation ends.
					refreshing = false;
					animateToStart();
				}

				activePointerId = INVALID_POINTER;
			}

			// Either way, the UP or CANCEL event is reported as not consumed.
			return false;
		}

		return true;
	}

	/**
	 * Slides the content back to its starting position.
	 */
	private void animateToStart() {
		startTop = contentTop;
		startRatio = pullRatio;

		// The slide back lasts in proportion to the pull: a ratio of 0.5 gives 275ms, 1.2 gives
		// 660ms, and 0 gives an immediate end.
		long rectifiedDuration = Math.abs((long) (ANIMATION_DURATION * startRatio));

		slideUpAnimation.reset();
		slideUpAnimation.setDuration(rectifiedDuration);
		slideUpAnimation.setInterpolator(interpolator);
		// Only this animation gets the listener, so onRefreshComplete and the final contentTop
		// follow the slide back, not the refresh animation.
		slideUpAnimation.setAnimationListener(animationListener);

		// The animations run on the frame view but ignore their Transformation, so they act only
		// as a timer whose frames move the content through moveContent.
		refreshFrame.clearAnimation();
		refreshFrame.startAnimation(slideUpAnimation);
	}

	private void animateToRefresh() {

		startTop = contentTop;
		startRatio = pullRatio;

		refreshAnimation.reset();
		refreshAnimation.setDuration(ANIMATION_DURATION);
		refreshAnimation.setInterpolator(interpolator);

		refreshFrame.clearAnimation();
		refreshFrame.startAnimation(refreshAnimation);

		if (refreshing) {
			if (listener != null) {
				listener.onRefreshStarted();
			}
			// onRefresh fires only for a user pull, because setRefreshing passes false here and so
			// sends only onRefreshStarted.
			if (notifyOnRelease && listener != null) {
				listener.onRefresh();
			}

		} else {
			notifyComplete();
			animateToStart();
		}

		contentTop = contentView.getTop();

		// Bottom padding becomes refreshDistance, replacing the child's own bottom padding while
		// it is pushed down; slideAnimate later sets it to targetTop plus paddingBottom, which
		// ends at the saved value.
		contentView.setPadding(paddingLeft, paddingTop, paddingRight, refreshDistance);

	}

	private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			notifyComplete();
			// Storing the final top lets the next drag or animation start from where this one
			// stopped.
			contentTop = contentView.getTop();
		}

	};

	private final Animation slideUpAnimation = new Animation() {

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			slideAnimate(interpolatedTime);
		}
	};

	private final Animation refreshAnimation = new Animation() {

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves the top from startTop toward refreshDistance: going from 300 to 240, the frame
			// at time 0.5 puts it at 270.
			int targetTop = (int) ((refreshDistance - startTop) * interpolatedTime) + startTop;
			int offset = targetTop - contentView.getTop();

			// The ratio moves from startRatio toward 1: starting from 1.25, it is 1.125 halfway.
			pullRatio = startRatio - ((startRatio - 1) * interpolatedTime);
			notifyPullProgress(pullRatio);
			moveContent(offset, false);

		}

	};

	private void slideAnimate(float interpolatedTime) {

		// The top goes from startTop to 0 along the interpolated time: from 240, it is 120 halfway
		// and 0 at the end.
		int targetTop = startTop - (int) (startTop * interpolatedTime);
		float targetRatio = startRatio * (1 - interpolatedTime);
		int offset = targetTop - contentView.getTop();

		pullRatio = targetRatio;
		contentView.setPadding(paddingLeft, paddingTop, paddingRight, targetTop + paddingBottom);
		moveContent(offset, false);
	}

	public void setRefreshing(boolean refreshing) {
		// Repeated calls with the same value do nothing and send no callbacks.
		if (this.refreshing != refreshing) {
			setRefreshingState(refreshing, false /* notifyOnRelease */);
			// Clears the frame image whether refreshing turns on or off.
			resetFrame();

			if (listener != null) {
				// Sent at once; when the slide-back animation then ends, onAnimationEnd sends
				// onRefreshComplete as well.
				listener.onRefreshComplete();
			}
		}
	}

	public void resetFrame() {
		// Resource id 0 leaves the frame without an image, replacing whatever
		// startLoadingAnimation showed.
		refreshFrame.setImageResource(0);
	}

	private void setRefreshingState(boolean refreshing, boolean notifyOnRelease) {

		if (this.refreshing != refreshing) {
			this.notifyOnRelease = notifyOnRelease;
			// Ensures contentView is set before the animations, which use it, even when this runs
			// before the first measure.
			findContentView();
			this.refreshing = refreshing;

			if (this.refreshing) {
				notifyPullProgress(DISTANCE_TO_TRIGGER_SYNC);
				animateToRefresh();
			} else {
				animateToStart();
			}
		}
	}

	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		if (pointerId == activePointerId) {
			// The lifted pointer is replaced by the one at index 0, or at index 1 if index 0 was
			// the one lifted; with three fingers down, this need not be the one pressed most
			// recently.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	private float getPointerY(MotionEvent ev, int whichPointer) {
		final int index = MotionEventCompat.findPointerIndex(ev, whichPointer);
		return index < 0 ? -1 : MotionEventCompat.getY(ev, index);
	}

	private void moveContent(int offset, boolean requiresUpdate) {
		// offsetTopAndBottom moves the child without a layout pass; onLayout skips layout while
		// dragging, so the moved position holds during the pull.
		contentView.offsetTopAndBottom(offset);
		contentTop = contentView.getTop();

		// An explicit invalidate is issued only on versions before Honeycomb.
		if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			invalidate();
		}
	}

	private boolean canChildScrollUp() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (contentView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) contentView;
				// A list counts as scrollable upward when its first visible row is not the first
				// row, or when that row's top sits above the list's top padding.
				return absListView.getChildCount() > 0
						&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView
								.getPaddingTop());
			} else {
				return contentView.getScrollY() > 0;
			}
		} else {
			// Direction -1 asks whether the child can scroll toward its top.
			return ViewCompat.canScrollVertically(contentView, -1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		findContentView();
		// Skipping super.onLayout during a pull keeps a relayout from placing the child back at
		// its original top.
		if (contentView == null || isDragging) {
			return;
		}
		super.onLayout(changed, l, t, r, b);
	}

	private void notifyPullProgress(float ratio) {
		// Clamps to the range 0 to 1, then scales to percent: a ratio of 1.25 is reported as 100,
		// and 0.4 as 40.
		if (ratio > 1.0f) {
			ratio = 1.0f;
		}
		if (ratio < 0) {
			ratio = 0;
		}
		if (listener != null) {
			listener.onPull(ratio * 100);
		}
	}

	private void notifyComplete() {
		if (listener != null) {
			listener.onRefreshComplete();
		}
	}

	/**
	 * Convert dp values to pixels
	 * 
	 * @param dp
	 *            value in dp
	 * @return dp converted to pixels
	 */
	public int dpToPx(final Context context, final int dp) {
		final float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 120dp at density 2.0 gives 240, and at 1.5 gives 180.
		return Math.round(dp * density);
	}

	/**
	 * Set whether to allow the user to pull this view to refresh content
	 * 
	 * @param pullEnabled
	 *            true if we should allow pulls
	 */
	public void setPullEnabled(boolean pullEnabled) {
		this.pullEnabled = pullEnabled;
	}

	public void setRefreshViewFrame(final int resId) {
		if (refreshFrame != null) {
			refreshFrame.setImageResource(resId);
		}
	}

	public void startLoadingAnimation() {
		if (refreshFrame != null) {
			refreshFrame.setImageResource(R.drawable.anim_loading);
			// The cast requires anim_loading to inflate to an AnimationDrawable.
			AnimationDrawable frameAnimation = (AnimationDrawable) refreshFrame.getDrawable();

			if (frameAnimation != null) {
				// With one-shot off, the frames loop repeatedly instead of stopping on the last
				// one.
				frameAnimation.setOneShot(false);
				frameAnimation.start();
			}
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void stopRefreshing() {
		setRefreshing(false);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

}
