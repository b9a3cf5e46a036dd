/*
 * ButterKnife binder for SponsorViewHolder: bind finds each bound view by id in the source and
 * assigns it to the matching holder field, and unbind clears those fields so the holder stops
 * referencing the views.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class SponsorsRVAdapter$SponsorViewHolder$$ViewBinder<T extends SponsorsRVAdapter.SponsorViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is missing, naming the field in its message; castView
    // checks the view's type.
    target.ivSponsor = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivSponsor, "field 'ivSponsor'"), R.id.ivSponsor, "field 'ivSponsor'");
    target.ivArrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'"), R.id.ivArrow, "field 'ivArrow'");
    target.llSponsorPlaceholder = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llSponsorPlaceholder, "field 'llSponsorPlaceholder'"), R.id.llSponsorPlaceholder, "field 'llSponsorPlaceholder'");
    target.tvSponsorNamePlaceholder = (TextViewPlus) finder.castView((View) finder.findRequiredView(source, R.id.tvSponsorNamePlaceholder, "field 'tvSponsorNamePlaceholder'"), R.id.tvSponsorNamePlaceholder, "field 'tvSponsorNamePlaceholder'");
  }

  @Override
  public void unbind(T target) {
    // Nulls all four bound fields.
    target.ivSponsor = null;
    target.ivArrow = null;
    target.llSponsorPlaceholder = null;
    target.tvSponsorNamePlaceholder = null;
  }
}
