/*
 * Attaches the room pager and tab strip from a layout by id. bind looks each view up in the
 * source, casts it and stores it on the target, and fails with the field's name when a view is
 * missing; unbind clears both references.
 */
package com.dorderix.app.fragments.schedule;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.app.views.ViewPagerPlus;
import com.dorderix.app.views.google.SlidingTabLayout;
import com.dorderix.ehealth.R;

public class ScheduleRoomsFragment$$ViewBinder<T extends ScheduleRoomsFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mRoomsViewPager = (ViewPagerPlus) finder.castView((View) finder.findRequiredView(source, R.id.emb_view_pager, "field 'mRoomsViewPager'"), R.id.emb_view_pager, "field 'mRoomsViewPager'");
        target.sTabs = (SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.emb_tabs, "field 'sTabs'"), R.id.emb_tabs, "field 'sTabs'");
    }

    @Override
    public void unbind(T target) {
        target.mRoomsViewPager = null;
        target.sTabs = null;
    }
}
