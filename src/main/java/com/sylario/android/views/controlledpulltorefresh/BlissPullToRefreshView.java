/*
 * A ListView that turns a downward drag at the top of the list into pull progress and a refresh
 * start, and reports when a touch scrolls to the very bottom. Touch events feed a GestureDetector,
 * whose scroll callback grows or shrinks pullDistance and starts a refresh once it reaches
 * refreshThreshold. onTouchEvent and onOverScrolled decide when a pull is under way. A private
 * callback object relays these events to the public PullProgressListener, and the owner must call
 * finishRefresh after each refresh.
 */
package com.sylario.android.views.controlledpulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Pull to Refresh Abstraction
 * - Abstracts Pull to refresh behavior
 */
public class BlissPullToRefreshView extends ListView {

    /**
     * Pull state: pulling marks a drag at the top of the list, refreshing blocks pull updates until
     * finishRefresh, and pullDistance is in pixels, from 0 up to refreshThreshold. The threshold
     * stays -1, and no pull starts a refresh, until setRefreshThreshold gives one.
     */
    private PullProgressListener progressListener;
    /**
     * Told when the last item's bottom lines up with the list's bottom edge, at most once per
     * touch.
     */
    private OnScrollEndListener scrollEndListener;

    /**
     * Set between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onOverScrolled starts a pull only
     * while it is set.
     */
    private boolean touching = false;
    private boolean pulling = false;
    private boolean refreshing = false;
    /**
     * Limits onScrollEnd to one call per touch; reset on every down, up and cancel.
     */
    private boolean bottomReached = false;
    private boolean scrollEnabled = true;
    private int pullDistance = 0;
    private int refreshThreshold = -1;
    private int dividerHeight = 0;

    private Drawable listSelector = new ColorDrawable(Color.TRANSPARENT);
    private Drawable divider = new ColorDrawable(Color.TRANSPARENT);

    private boolean footerDividersEnabled = false;

    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Below API 9 onOverScrolled does nothing, so a pull start is detected here instead: a
            // negative distanceY at the top of the list means the finger moved down. On this path
            // onPullStarted fires on each such scroll event.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (!refreshing && getFirstVisiblePosition() == 0 && distanceY < 0) {
                    setSelection(0);
                    pulling = true;
                    pullCallbacks.onPullStarted();
                }
            }
            if(distanceY > 0 && pulling && !refreshing){
                // distanceY is the previous position minus the current one, so a positive value
                // means the finger moved up and the pull shrinks; the result is truncated to int
                // and floored at 0.
                pullDistance -= distanceY;
                if(pullDistance < 0) pullDistance = 0;
                if(progressListener != null) progressListener.onPullProgress(pullDistance*100/refreshThreshold);
            }else if(distanceY < 0 && pulling && !refreshing && refreshThreshold > 0){
                pullDistance += -distanceY;
                if(pullDistance > refreshThreshold){
                    pullDistance = refreshThreshold;
                }
                if(progressListener != null) progressListener.onPullProgress(pullDistance*100/refreshThreshold);

                if(pullDistance >= refreshThreshold){
                    startRefresh();
                }
            }
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    /**
     * Relays detection events to progressListener; handleOverScroll also marks a pull at the top
     * and detects the list end.
     */
    private PullCallbacks pullCallbacks = new PullCallbacks(){

        @Override
        public void handleOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            if(getFirstVisiblePosition() == 0){
                pulling = true;
            }
            // The end counts only when the last adapter item is visible and its bottom equals the
            // list height, so a partly shown last row does not fire.
            if (getAdapter() != null && getChildCount() > 0 && (getLastVisiblePosition() == getAdapter().getCount() - 1) &&
                    bottomReached == false && getChildAt(getChildCount() - 1).getBottom() == getHeight()) {
                bottomReached = true;
                if (scrollEndListener != null) scrollEndListener.onScrollEnd();
            }
        }

        @Override
        public void onPullStarted() {
            if(progressListener != null) progressListener.onPullStarted();
        }

        @Override
        public void onRefreshStarted() {
            if(progressListener != null) progressListener.onRefreshStarted();
        }
    };

    private interface PullCallbacks{
        void handleOverScroll(int scrollX,int scrollY,boolean clampedX, boolean clampedY);
        void onPullStarted();
        void onRefreshStarted();
    }

    public interface PullProgressListener {
        void onPullStarted();
        void onPullProgress(final int percent);
        void onRefreshStarted();
        void onRefreshFinished();
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    public BlissPullToRefreshView(Context context) {
        super(context);
        this.initView();
    }

    public BlissPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public BlissPullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    /**
     * Internal start refresh.
     */
    private void startRefresh(){
        // Clearing pulling sends the finger's later ACTION_UP down the plain reset path, not
        // finishRefresh; refreshing stays set until the owner calls finishRefresh.
        refreshing = true;
        pullDistance = 0;
        if(pullCallbacks != null && pulling){
            pullCallbacks.onRefreshStarted();
        }
        pulling = false;
    }
    /**
     * Finish refresh: the owner calls it when its refresh is done, so later pulls are taken again.
     */
    public void finishRefresh(){
        refreshing = false;
        pullDistance = 0;
        // pulling is still set only on release after a pull that ended without a refresh, so
        // onRefreshFinished fires only in that case.
        if(progressListener != null && pulling){
            progressListener.onRefreshFinished();
        }
        pulling = false;
    }
    /**
     * Internal Initialize View/List.
     */
    private void initView() {
        // Runs from every constructor after the field initialisers, so the starting look has a
        // transparent selector and divider, zero divider height and no footer dividers.
        this.setScrollingCacheEnabled(false);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        this.setDividerHeight(dividerHeight);
        this.setSelector(listSelector);
        this.setDivider(divider);
        this.setFooterDividersEnabled(footerDividersEnabled);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,boolean clampedX, boolean clampedY) {

        // A pull starts here only with scrollY 0, no pull yet and a finger down; nothing is
        // tracked during a refresh.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if(pullCallbacks != null && !refreshing){
                if(scrollY == 0 && !pulling && touching){
                    pulling = true;
                    pullCallbacks.onPullStarted();
                }
                pullCallbacks.handleOverScroll(scrollX, scrollY, clampedX, clampedY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        gestureDetector.onTouchEvent(evt);

        // overScroll only supported in android 2.3+, this is android 2.2 functionality
        int action = evt.getAction();
        switch(action){
            case MotionEvent.ACTION_MOVE:
                // An empty list, or a first row flush with the top edge, counts as being at the
                // top, so the next downward scroll can grow the pull.
                if(getChildCount() < 1){
                    pulling = true;
                }else if (getChildAt(0).getTop() == 0 && getFirstVisiblePosition() == 0) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                bottomReached = false;
                // A pull released before any refresh started goes through finishRefresh, which
                // reports onRefreshFinished; otherwise the state is simply cleared.
                if(!refreshing && pulling){
                    finishRefresh();
                }else{
                    pullDistance = 0;
                    pulling = false;
                }
                touching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                bottomReached = false;
                touching = true;
                break;
        }
        return super.onTouchEvent(evt);
    }

    /**
     * Set End of Scroll Listener
     * @param ScrollEndListener scrollEndListener
     */
    public void setOnScrollEndListener(OnScrollEndListener l){
        scrollEndListener = l;
    }

    /**
     * Set Scroll Enabled
     * @param boolean
     */
    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    public void setRefreshThreshold(int refreshThreshold) {
        this.refreshThreshold = refreshThreshold;
    }

    /**
     * Each of these setters stores the value and also applies it to the list.
     */
    public void setPulltoRefreshDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        this.setDividerHeight(dividerHeight);
    }

    public void setPullToRefreshDivider(Drawable divider) {
        this.divider = divider;
        this.setDivider(divider);
    }

    public void setPulltoRefreshListSelector(Drawable listSelector) {
        this.listSelector = listSelector;
        this.setSelector(listSelector);
    }

    public void setPulltoRefreshFooterDividersEnabled(boolean footerDividersEnabled) {
        this.footerDividersEnabled = footerDividersEnabled;
        this.setFooterDividersEnabled(footerDividersEnabled);
    }

}
