/*
 * A ListView that, when its height is not fixed by the parent, measures itself to the summed
 * height of its rows plus dividers, so every measured row can show at full height. At most 99 rows
 * are measured, and an AT_MOST limit caps the result. The view also registers itself as its own
 * scroll and touch listener, which nudge the list by one pixel when scrollState equals the fling
 * state and the adapter holds more than 99 rows.
 */
package com.dorderix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private static final int SCROLL_DIRECTION_UP = -1;
    private static final int SCROLL_DIRECTION_DOWN = 1;
    /**
     * Cap on the rows measured in onMeasure, and the adapter size above which the one-pixel nudges
     * apply.
     */
    private static final int MAX_POSSIBLE_ITEMS = 99;

    /**
     * -1 matches none of the OnScrollListener state constants, which start at 0.
     */
    private int scrollState = -1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both listeners are this view; setting either one from outside replaces these callbacks.
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (getAdapter() != null && getAdapter().getCount() > MAX_POSSIBLE_ITEMS) {
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                scrollBy(0, SCROLL_DIRECTION_UP);
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // An exact height from the parent is kept just as super measured it.
            measuredHeight = getMeasuredHeight();

        } else {
            ListAdapter adapter = getAdapter();

            if (adapter != null && !adapter.isEmpty()) {
                int totalHeight = 0;
                int i = 0;

                for (; i < adapter.getCount() && i < MAX_POSSIBLE_ITEMS; i++) {
                    // With null as convertView, the adapter builds a new view for each row; these
                    // views are measured only and never attached.
                    View item = adapter.getView(i, null, this);
                    if (item instanceof ViewGroup) {
                        // Group rows get WRAP_CONTENT params so they measure to their content;
                        // other rows keep whatever params the adapter gave them.
                        item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }

                    // Rows are measured with this list's own height spec, so under AT_MOST no row
                    // is measured taller than the list's limit.
                    item.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += item.getMeasuredHeight();
                }

                // One divider sits between each pair of measured rows. With 3 rows of 40px and a 2px
                // divider: 120 + 4 = 124.
                measuredHeight = totalHeight + (getDividerHeight() * (i - 1));

            }

            if (specMode == MeasureSpec.AT_MOST) {
                if (measuredHeight > specSize) {
                    measuredHeight = specSize;
                }
            }

        }
        // Width stays as super measured it; with no adapter or an empty one and a spec that is not
        // exact, the height becomes 0.
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (getAdapter() != null && getAdapter().getCount() > MAX_POSSIBLE_ITEMS) {
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                this.scrollBy(0, SCROLL_DIRECTION_DOWN);
            }
        }

        return false;
    }
}
