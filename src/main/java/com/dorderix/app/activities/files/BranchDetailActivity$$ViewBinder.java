/*
 * Binds the activity's list field to the view with id info_list_view, cast to RecyclerView. unbind
 * sets the field back to null so the activity no longer holds the view.
 */
package com.dorderix.app.activities.files;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class BranchDetailActivity$$ViewBinder<T extends com.dorderix.app.activities.files.BranchDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_list_view, "field 'lvFiles'");
    target.lvFiles = (RecyclerView) finder.castView(view, R.id.info_list_view, "field 'lvFiles'");
  }

  @Override
  public void unbind(T target) {
    target.lvFiles = null;
  }
}
