/*
 * Copies the two LinearLayout views with the ids below from source into an InteractiveMapView's
 * fields. findRequiredView fails when either id is absent, and its message names the field.
 */
package com.dorderix.app.views.interactiveMaps;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class InteractiveMapView$$ViewBinder<T extends InteractiveMapView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_interactive_map_container_LinerLayout, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.view_interactive_map_container_LinerLayout, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.view_interactive_map_loading_LinerLayout, "field 'mLoadingLinearLayout'");
    target.mLoadingLinearLayout = finder.castView(view, R.id.view_interactive_map_loading_LinerLayout, "field 'mLoadingLinearLayout'");
  }

  /**
   * Drops both view references so the target no longer holds them.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mLoadingLinearLayout = null;
  }
}
