/*
 * Connects the detail activity's four view fields to the inflated layout. bind finds each view by
 * its resource id, casts it to the field's type and stores it on the target, and unbind sets the
 * same four fields back to null. The quoted field names are the descriptions Butterknife reports
 * if a view is missing or has the wrong type.
 */
package com.dorderix.app.activities.maps;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.app.views.ObservableScrollView;
import com.dorderix.ehealth.R;

public class InteractiveMapsDetailActivity$$ViewBinder<T extends com.dorderix.app.activities.maps.InteractiveMapsDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of the four ids makes binding fail
   * instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_interactive_map_poi_detail_ObservableScrollView, "field 'mObservableScrollView'");
    target.mObservableScrollView = finder.castView(view, R.id.activity_interactive_map_poi_detail_ObservableScrollView, "field 'mObservableScrollView'");
    view = finder.findRequiredView(source, R.id.activity_interactive_map_poi_detail_ViewPager, "field 'mPoiImageViewPager'");
    target.mPoiImageViewPager = finder.castView(view, R.id.activity_interactive_map_poi_detail_ViewPager, "field 'mPoiImageViewPager'");
    view = finder.findRequiredView(source, R.id.activity_interactive_map_poi_detail_title_TextViewPlus, "field 'mPoiTitleTextView'");
    target.mPoiTitleTextView = finder.castView(view, R.id.activity_interactive_map_poi_detail_title_TextViewPlus, "field 'mPoiTitleTextView'");
    view = finder.findRequiredView(source, R.id.activity_interactive_map_poi_detail_description_TextViewPlus, "field 'mPoiDescriptionTextView'");
    target.mPoiDescriptionTextView = finder.castView(view, R.id.activity_interactive_map_poi_detail_description_TextViewPlus, "field 'mPoiDescriptionTextView'");
  }

  /**
   * Clears exactly the fields bind set, dropping the target's references to the views.
   */
  @Override public void unbind(T target) {
    target.mObservableScrollView = null;
    target.mPoiImageViewPager = null;
    target.mPoiTitleTextView = null;
    target.mPoiDescriptionTextView = null;
  }
}
