package com.dorderix.app.views.google;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.views.TextViewPlus;

/**
 * A scrolling row of tabs, one per page of a ViewPager, in the manner of the sliding tab layout of
 * Google's samples: the tab of the current page is selected and underlined, and the row follows
 * the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the line under the tab at a position; 0 draws no line.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private final int titleOffset;
    private final InternalPageChangeListener pagerListener = new InternalPageChangeListener();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean distributeEvenly;
    private int tabTextViewTheme;
    private String tabTextTypeface;
    private ColorStateList tabTextColors;

    private int tabLayoutId;
    private int tabTextViewId;
    private StateListDrawable[] tabBackgrounds;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        titleOffset = DimensionUtils.dpToPx(context, 24);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Text appearance style given to each tab's text.
     */
    public void setTabTextViewTheme(int styleResId) {
        this.tabTextViewTheme = styleResId;
    }

    /**
     * Font file name under assets/fonts/ for the tab texts.
     */
    public void setTabTextTypeface(String fontFilename) {
        this.tabTextTypeface = fontFilename;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * Told of the pager's page changes after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Text colours of the tabs: the default one, and the one of the selected tab.
     */
    public void setTabTextColors(int defaultColor, int selectedColor) {
        tabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, defaultColor});
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyTextColor(tabStrip.getChildAt(i));
        }
    }

    /**
     * Tabs are inflated from a layout holding a text view of the given id, with the background at
     * the tab's index (an entry may be null).
     */
    public void setCustomTabView(int layoutResId, int textViewId, StateListDrawable[] backgrounds) {
        this.tabLayoutId = layoutResId;
        this.tabTextViewId = textViewId;
        this.tabBackgrounds = backgrounds;
    }

    /**
     * Removes every tab.
     */
    public void removeAllTabs() {
        tabStrip.removeAllViews();
    }

    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pagerListener);
            populateTabStrip();
        }
    }

    /**
     * Selects the tab at a position and scrolls the row so that it shows, moved by the offset in
     * pixels.
     */
    public void scrollToTab(int position, int offset) {
        int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        tabStrip.setSelected(position, 0f);
        View selectedChild = tabStrip.getChildAt(position);
        int targetScrollX = selectedChild.getLeft() + offset;
        if (position > 0 || offset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (tabLayoutId != 0) {
                tabView = inflater.inflate(tabLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
                if (tabBackgrounds != null && i < tabBackgrounds.length && tabBackgrounds[i] != null) {
                    tabView.setBackground(tabBackgrounds[i]);
                }
            } else {
                TextViewPlus textView = new TextViewPlus(getContext());
                // Narrow sides, so an evenly distributed day title of one word keeps to one line.
                int padding = DimensionUtils.dpToPx(getContext(), 16);
                int side = DimensionUtils.dpToPx(getContext(), 8);
                textView.setPadding(side, padding, side, padding);
                textView.setGravity(android.view.Gravity.CENTER);
                tabView = textView;
                tabTitleView = textView;
            }
            if (tabTextViewTheme != 0) {
                tabTitleView.setTextAppearance(getContext(), tabTextViewTheme);
            }
            if (tabTextTypeface != null && tabTitleView instanceof TextViewPlus) {
                ((TextViewPlus) tabTitleView).loadFont(getContext(), tabTextTypeface);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            applyTextColor(tabView);

            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, lp);
        }
        tabStrip.setSelected(viewPager.getCurrentItem(), 0f);
    }

    private void applyTextColor(View tabView) {
        if (tabTextColors == null) {
            return;
        }
        TextView title = (TextView) (tabTextViewId != 0 && tabLayoutId != 0
                ? tabView.findViewById(tabTextViewId) : tabView);
        if (title != null) {
            title.setTextColor(tabTextColors);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position >= 0 && position < tabStrip.getChildCount()) {
                tabStrip.setSelected(position, positionOffset);
                View selectedTab = tabStrip.getChildAt(position);
                int extraOffset = (int) (positionOffset * selectedTab.getWidth());
                scrollTo(Math.max(0, selectedTab.getLeft() + extraOffset - titleOffset), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager still settles, onPageScrolled moves the line; the selected state
            // follows at once.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
            } else {
                tabStrip.setSelected(position, 0f);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the line under the selected tab, sliding to the next one by the
     * pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int selectedPosition;
        private float selectionOffset;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorThickness = DimensionUtils.dpToPx(context, 3);
        }

        void setSelected(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getChildCount() == 0 || colorizer == null || selectedPosition >= getChildCount()) {
                return;
            }
            int color = colorizer.getIndicatorColor(selectedPosition);
            if (color == 0) {
                return;
            }
            View selectedTab = getChildAt(selectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                left = selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right;
            }
            indicatorPaint.setColor(color);
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }
    }
}
