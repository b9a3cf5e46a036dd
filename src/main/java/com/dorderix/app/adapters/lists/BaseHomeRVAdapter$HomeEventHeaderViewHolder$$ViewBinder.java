/*
 * Binds the home event header holder's fields to views in an inflated layout through ButterKnife.
 * bind looks up each view by resource id, requiring it to exist, and casts it to the field's
 * declared type where that type is narrower than View. unbind sets every one of those fields back
 * to null. bind must run before the holder touches any of its views, and after unbind the fields
 * stay null until bind runs again.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;

/**
 * T lets the binder serve the header holder or any subclass of it, since it only writes fields
 * declared on that holder.
 */
public class BaseHomeRVAdapter$HomeEventHeaderViewHolder$$ViewBinder<T extends BaseHomeRVAdapter.HomeEventHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes the field's name as a description, so a layout missing one of these ids
   * fails here rather than leaving a null field. Source is the object the finder searches.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The overlay mask and bottom gradient fields are plain View, so the found view is stored
    // without a cast.
    view = finder.findRequiredView(source, R.id.menu_overlay_mask_View, "field 'mOverlayMaskView'");
    target.mOverlayMaskView = view;
    view = finder.findRequiredView(source, R.id.bottom_gradient_View, "field 'mBottomGradientView'");
    target.mBottomGradientView = view;
    view = finder.findRequiredView(source, R.id.header_container_LinearLayout, "field 'mHeaderContainerLinearLayout'");
    // castView checks the found view against the field's type, here LinearLayout, and uses the
    // same id and description for its error message.
    target.mHeaderContainerLinearLayout = finder.castView(view, R.id.header_container_LinearLayout, "field 'mHeaderContainerLinearLayout'");
    view = finder.findRequiredView(source, R.id.emb_button_check_in, "field 'btnCheckInWrapper'");
    target.btnCheckInWrapper = finder.castView(view, R.id.emb_button_check_in, "field 'btnCheckInWrapper'");
    view = finder.findRequiredView(source, R.id.tvHeaderList, "field 'tvHomeList'");
    target.tvHomeList = finder.castView(view, R.id.tvHeaderList, "field 'tvHomeList'");
    view = finder.findRequiredView(source, R.id.ivHeaderList, "field 'ivHomeList'");
    target.ivHomeList = finder.castView(view, R.id.ivHeaderList, "field 'ivHomeList'");
    view = finder.findRequiredView(source, R.id.emb_text_view_name, "field 'textViewEventName'");
    target.textViewEventName = finder.castView(view, R.id.emb_text_view_name, "field 'textViewEventName'");
    view = finder.findRequiredView(source, R.id.emb_text_view_subtitle, "field 'textViewEventSubtitle'");
    target.textViewEventSubtitle = finder.castView(view, R.id.emb_text_view_subtitle, "field 'textViewEventSubtitle'");
    view = finder.findRequiredView(source, R.id.emb_text_view_location, "field 'textViewEventLocation'");
    target.textViewEventLocation = finder.castView(view, R.id.emb_text_view_location, "field 'textViewEventLocation'");
    view = finder.findRequiredView(source, R.id.emb_text_view_address, "field 'textViewEventAddress'");
    target.textViewEventAddress = finder.castView(view, R.id.emb_text_view_address, "field 'textViewEventAddress'");
    view = finder.findRequiredView(source, R.id.emb_image_view_logo_event, "field 'ivEventLogo'");
    target.ivEventLogo = finder.castView(view, R.id.emb_image_view_logo_event, "field 'ivEventLogo'");
    view = finder.findRequiredView(source, R.id.llHeaderList, "field 'llHomeList'");
    target.llHomeList = finder.castView(view, R.id.llHeaderList, "field 'llHomeList'");
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.ivHeaderLogo, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ivLocationIcon, "field 'ivLocationIcon'");
    target.ivLocationIcon = finder.castView(view, R.id.ivLocationIcon, "field 'ivLocationIcon'");
  }

  /**
   * Clears the same fourteen fields that bind sets, dropping the holder's references to the
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.mOverlayMaskView = null;
    target.mBottomGradientView = null;
    target.mHeaderContainerLinearLayout = null;
    target.btnCheckInWrapper = null;
    target.tvHomeList = null;
    target.ivHomeList = null;
    target.textViewEventName = null;
    target.textViewEventSubtitle = null;
    target.textViewEventLocation = null;
    target.textViewEventAddress = null;
    target.ivEventLogo = null;
    target.llHomeList = null;
    target.imageView = null;
    target.ivLocationIcon = null;
  }
}
