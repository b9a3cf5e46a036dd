/*
 * Binds four views of the leaf detail layout to the activity's fields: the header logo as an
 * ImageView, and the title, subtitle and description as TextViewPlus. unbind sets all four fields
 * back to null.
 */
package com.dorderix.app.activities.files;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.ehealth.R;

public class LeafDetailActivity$$ViewBinder<T extends com.dorderix.app.activities.files.LeafDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks any of these ids fails at bind time instead
    // of leaving a null field. The quoted string names the field in that failure.
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.ivHeaderLogo, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.emb_text_view_title, "field 'textViewTitle'");
    target.textViewTitle = (TextViewPlus) finder.castView(view, R.id.emb_text_view_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.emb_text_view_subtitle, "field 'textViewSubtitle'");
    target.textViewSubtitle = (TextViewPlus) finder.castView(view, R.id.emb_text_view_subtitle, "field 'textViewSubtitle'");
    view = finder.findRequiredView(source, R.id.emb_text_view_description, "field 'textViewDescription'");
    target.textViewDescription = (TextViewPlus) finder.castView(view, R.id.emb_text_view_description, "field 'textViewDescription'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.textViewTitle = null;
    target.textViewSubtitle = null;
    target.textViewDescription = null;
  }
}
