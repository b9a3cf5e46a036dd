/*
 * Connects the thirteen view fields of an EventFinishedHomeFragment to views looked up by resource
 * id in a source, and clears them again. bind calls findRequiredView once per field, then castView
 * for typed fields so the found view matches the field's declared type. The quoted field string is
 * the description ButterKnife puts in its error when a view is missing or has the wrong type.
 * unbind sets the same thirteen fields to null, so code reading them after unbind sees null.
 */
package com.dorderix.app.fragments.home;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class EventFinishedHomeFragment$$ViewBinder<T extends EventFinishedHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mOverlayMaskView, mUpperSepView and mBottomSepView are plain View fields, so the found view
    // is assigned without castView. A layout missing any of these ids fails here at bind time
    // rather than on later use.
    view = finder.findRequiredView(source, R.id.menu_overlay_mask_View, "field 'mOverlayMaskView'");
    target.mOverlayMaskView = view;
    view = finder.findRequiredView(source, R.id.llEventInfoContainer, "field 'mEventInfoContainerLinearLayout'");
    target.mEventInfoContainerLinearLayout = finder.castView(view, R.id.llEventInfoContainer, "field 'mEventInfoContainerLinearLayout'");
    view = finder.findRequiredView(source, R.id.emb_text_view_name, "field 'textViewEventName'");
    target.textViewEventName = finder.castView(view, R.id.emb_text_view_name, "field 'textViewEventName'");
    view = finder.findRequiredView(source, R.id.emb_text_view_subtitle, "field 'textViewEventSubtitle'");
    target.textViewEventSubtitle = finder.castView(view, R.id.emb_text_view_subtitle, "field 'textViewEventSubtitle'");
    view = finder.findRequiredView(source, R.id.ivLocationIcon, "field 'locationIcon'");
    target.locationIcon = finder.castView(view, R.id.ivLocationIcon, "field 'locationIcon'");
    view = finder.findRequiredView(source, R.id.emb_text_view_location, "field 'textViewEventLocation'");
    target.textViewEventLocation = finder.castView(view, R.id.emb_text_view_location, "field 'textViewEventLocation'");
    view = finder.findRequiredView(source, R.id.emb_text_view_address, "field 'textViewEventAddress'");
    target.textViewEventAddress = finder.castView(view, R.id.emb_text_view_address, "field 'textViewEventAddress'");
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.ivHeaderLogo, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.emb_image_view_logo_event, "field 'ivEventLogo'");
    target.ivEventLogo = finder.castView(view, R.id.emb_image_view_logo_event, "field 'ivEventLogo'");
    view = finder.findRequiredView(source, R.id.emb_text_view_finished_event_lbl_TextViewPlus, "field 'finishLabelTextView'");
    target.finishLabelTextView = finder.castView(view, R.id.emb_text_view_finished_event_lbl_TextViewPlus, "field 'finishLabelTextView'");
    view = finder.findRequiredView(source, R.id.activity_finished_event_message_TextViewPlus, "field 'finishMessageTextView'");
    target.finishMessageTextView = finder.castView(view, R.id.activity_finished_event_message_TextViewPlus, "field 'finishMessageTextView'");
    view = finder.findRequiredView(source, R.id.upper_sep_View, "field 'mUpperSepView'");
    target.mUpperSepView = view;
    view = finder.findRequiredView(source, R.id.bottom_sep_View, "field 'mBottomSepView'");
    target.mBottomSepView = view;
  }

  @Override
  public void unbind(T target) {
    // Must cover the same fields as bind; a field bound there but left out here keeps its view
    // reference after unbind.
    target.mOverlayMaskView = null;
    target.mEventInfoContainerLinearLayout = null;
    target.textViewEventName = null;
    target.textViewEventSubtitle = null;
    target.locationIcon = null;
    target.textViewEventLocation = null;
    target.textViewEventAddress = null;
    target.imageView = null;
    target.ivEventLogo = null;
    target.finishLabelTextView = null;
    target.finishMessageTextView = null;
    target.mUpperSepView = null;
    target.mBottomSepView = null;
  }
}
