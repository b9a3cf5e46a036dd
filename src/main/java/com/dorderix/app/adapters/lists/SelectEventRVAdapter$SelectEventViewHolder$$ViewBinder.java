/*
 * Binds the event row holder of the event selection list. Its twelve fields cover both halves of
 * the shared row layout, the section title part and the event part. bind fills each field by a
 * required lookup followed by a cast, and unbind sets each field back to null.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SelectEventRVAdapter$SelectEventViewHolder$$ViewBinder<T extends SelectEventRVAdapter.SelectEventViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // A single local is reused for every lookup; each found view is cast and stored before the
    // next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.flLogoContainer, "field 'flLogoContainer'");
    target.flLogoContainer = finder.castView(view, R.id.flLogoContainer, "field 'flLogoContainer'");
    view = finder.findRequiredView(source, R.id.tvEventName, "field 'tvEventName'");
    target.tvEventName = finder.castView(view, R.id.tvEventName, "field 'tvEventName'");
    view = finder.findRequiredView(source, R.id.tvEventPlace, "field 'tvEventPlace'");
    target.tvEventPlace = finder.castView(view, R.id.tvEventPlace, "field 'tvEventPlace'");
    view = finder.findRequiredView(source, R.id.tvEventDate, "field 'tvEventDate'");
    target.tvEventDate = finder.castView(view, R.id.tvEventDate, "field 'tvEventDate'");
    view = finder.findRequiredView(source, R.id.ivHeaderList, "field 'ivHeaderList'");
    target.ivHeaderList = finder.castView(view, R.id.ivHeaderList, "field 'ivHeaderList'");
    view = finder.findRequiredView(source, R.id.tvHeaderList, "field 'tvHeaderList'");
    target.tvHeaderList = finder.castView(view, R.id.tvHeaderList, "field 'tvHeaderList'");
    view = finder.findRequiredView(source, R.id.llSelectEventTitle, "field 'llSelectEventTitle'");
    target.llSelectEventTitle = finder.castView(view, R.id.llSelectEventTitle, "field 'llSelectEventTitle'");
    // Here and in the next three pairs the field name differs from the layout id, and the
    // description string uses the field name so that a failure points at the holder's field.
    view = finder.findRequiredView(source, R.id.selectEventContainer, "field 'container'");
    target.container = finder.castView(view, R.id.selectEventContainer, "field 'container'");
    view = finder.findRequiredView(source, R.id.selectEventDateContainer, "field 'dateContainer'");
    target.dateContainer = finder.castView(view, R.id.selectEventDateContainer, "field 'dateContainer'");
    view = finder.findRequiredView(source, R.id.selectEventPlaceContainer, "field 'placeContainer'");
    target.placeContainer = finder.castView(view, R.id.selectEventPlaceContainer, "field 'placeContainer'");
    view = finder.findRequiredView(source, R.id.ivSelectEventDate, "field 'ivEventDate'");
    target.ivEventDate = finder.castView(view, R.id.ivSelectEventDate, "field 'ivEventDate'");
    view = finder.findRequiredView(source, R.id.ivEventLogo, "field 'ivEventLogo'");
    target.ivEventLogo = finder.castView(view, R.id.ivEventLogo, "field 'ivEventLogo'");
  }

  /**
   * Nulls the same twelve fields that bind sets, in the same order.
   */
  @Override
  public void unbind(T target) {
    target.flLogoContainer = null;
    target.tvEventName = null;
    target.tvEventPlace = null;
    target.tvEventDate = null;
    target.ivHeaderList = null;
    target.tvHeaderList = null;
    target.llSelectEventTitle = null;
    target.container = null;
    target.dateContainer = null;
    target.placeContainer = null;
    target.ivEventDate = null;
    target.ivEventLogo = null;
  }
}
