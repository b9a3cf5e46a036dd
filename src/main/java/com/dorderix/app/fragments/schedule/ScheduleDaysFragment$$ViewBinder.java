/*
 * Attaches the schedule fragment's day pager, tab strip and shadow image from a layout by id, and
 * detaches them again. bind looks each view up in the source, casts it to the field's type and
 * stores it on the target; a missing view fails with a message naming the field.
 */
package com.dorderix.app.fragments.schedule;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorderix.app.views.ViewPagerPlus;
import com.dorderix.app.views.google.SlidingTabLayout;
import com.dorderix.ehealth.R;

public class ScheduleDaysFragment$$ViewBinder<T extends ScheduleDaysFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mEventDaysPager = (ViewPagerPlus) finder.castView((View) finder.findRequiredView(source, R.id.emb_view_pager, "field 'mEventDaysPager'"), R.id.emb_view_pager, "field 'mEventDaysPager'");
        target.sTabs = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.emb_tabs, "field 'sTabs'"), R.id.emb_tabs, "field 'sTabs'");
        target.ivShadow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivShadow, "field 'ivShadow'"), R.id.ivShadow, "field 'ivShadow'");
    }

    /**
     * Clears all three view references so the fragment holds no views once its layout is gone.
     */
    @Override
    public void unbind(T target) {
        target.mEventDaysPager = null;
        target.sTabs = null;
        target.ivShadow = null;
    }
}
