/*
 * Binds the activity's WebView field to the required view with id wvwWebsite when bind runs, and
 * sets that field back to null on unbind so the target no longer holds the view.
 */
package com.dorderix.app.activities.website;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class EMBWebsiteActivity$$ViewBinder<T extends EMBWebsiteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wvwWebsite, "field 'mWebview'");
    target.mWebview = finder.castView(view, R.id.wvwWebsite, "field 'mWebview'");
  }

  @Override public void unbind(T target) {
    target.mWebview = null;
  }
}
