/*
 * Looks up each view that the sponsor detail screen needs in the source by resource id and stores
 * it in the matching field of the target activity, casting it to the field's type. unbind sets the
 * same eight fields back to null. So the views are only usable between the bind and unbind calls.
 */
package com.dorderix.app.activities.sponsors;

import android.view.View;

import com.dorderix.ehealth.R;

public class SponsorDetailActivity$$ViewBinder<T extends com.dorderix.app.activities.sponsors.SponsorDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.ivSponsor, "field 'ivSponsor'");
    target.ivSponsor = finder.castView(view, R.id.ivSponsor, "field 'ivSponsor'");
    view = finder.findRequiredView(source, R.id.view_profile_website_ImageView, "field 'ivWebsite'");
    target.ivWebsite = finder.castView(view, R.id.view_profile_website_ImageView, "field 'ivWebsite'");
    view = finder.findRequiredView(source, R.id.ivSponsorPlaceholder, "field 'ivSponsorPlaceholder'");
    target.ivSponsorPlaceholder = finder.castView(view, R.id.ivSponsorPlaceholder, "field 'ivSponsorPlaceholder'");
    view = finder.findRequiredView(source, R.id.tvSponsor, "field 'tvSponsor'");
    target.tvSponsor = finder.castView(view, R.id.tvSponsor, "field 'tvSponsor'");
    view = finder.findRequiredView(source, R.id.tvSummary, "field 'tvSummary'");
    target.tvSummary = finder.castView(view, R.id.tvSummary, "field 'tvSummary'");
    view = finder.findRequiredView(source, R.id.view_profile_website_TextViewPlus, "field 'tvWebsite'");
    target.tvWebsite = finder.castView(view, R.id.view_profile_website_TextViewPlus, "field 'tvWebsite'");
    view = finder.findRequiredView(source, R.id.rlWebsite, "field 'rlWebsite'");
    // The field is declared as a plain View, so no cast is needed.
    target.rlWebsite = view;
    view = finder.findRequiredView(source, R.id.sponsor_detail_image_RelativeLayout, "field 'sponsorImageLayout'");
    target.sponsorImageLayout = finder.castView(view, R.id.sponsor_detail_image_RelativeLayout, "field 'sponsorImageLayout'");
  }

  /**
   * After this, code that still holds the activity finds null views, which is why the activity
   * null-checks some of them in late callbacks.
   */
  @Override public void unbind(T target) {
    target.ivSponsor = null;
    target.ivWebsite = null;
    target.ivSponsorPlaceholder = null;
    target.tvSponsor = null;
    target.tvSummary = null;
    target.tvWebsite = null;
    target.rlWebsite = null;
    target.sponsorImageLayout = null;
  }
}
