/*
 * Looks up the two views that NoEventsActivity needs in the bound layout and stores them in its
 * fields on bind. On unbind it clears both fields, so the activity keeps no references to views.
 */
package com.dorderix.app.activities.event;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class NoEventsActivity$$ViewBinder<T extends NoEventsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vColorSpectrum, "field 'vColorSpectrum'");
    target.vColorSpectrum = view;
    view = finder.findRequiredView(source, R.id.llGoToWebsite, "field 'llGoToWebsite'");
    // castView turns the found View into the field's LinearLayout type; vColorSpectrum is a plain
    // View and needs no cast.
    target.llGoToWebsite = finder.castView(view, R.id.llGoToWebsite, "field 'llGoToWebsite'");
  }

  @Override public void unbind(T target) {
    target.vColorSpectrum = null;
    target.llGoToWebsite = null;
  }
}
