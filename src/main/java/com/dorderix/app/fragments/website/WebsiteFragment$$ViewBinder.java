/*
 * Binds the fragment's mWebView field to the required web view in its layout, and clears that
 * field on unbind so the fragment stops holding the view.
 */
package com.dorderix.app.fragments.website;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class WebsiteFragment$$ViewBinder<T extends WebsiteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_website_WebView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.activity_website_WebView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
