/*
 * Finds the required emb_home_list view, casts it to the rvHomeList field's type and assigns it on
 * bind; unbind sets the field back to null.
 */
package com.dorderix.app.fragments.home;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class EventHomeFragment$$ViewBinder<T extends EventHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_home_list, "field 'rvHomeList'");
    target.rvHomeList = finder.castView(view, R.id.emb_home_list, "field 'rvHomeList'");
  }

  @Override
  public void unbind(T target) {
    target.rvHomeList = null;
  }
}
