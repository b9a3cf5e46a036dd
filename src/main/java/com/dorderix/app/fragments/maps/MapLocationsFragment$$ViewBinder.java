/*
 * Copies the fragment's four view fields out of an inflated layout through ButterKnife's Finder,
 * and clears them on unbind. Each lookup is required, so bind must run on a source that already
 * contains all four ids.
 */
package com.dorderix.app.fragments.maps;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class MapLocationsFragment$$ViewBinder<T extends MapLocationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlGetDirections, "field 'rlGetDirections'");
    target.rlGetDirections = finder.castView(view, R.id.rlGetDirections, "field 'rlGetDirections'");
    view = finder.findRequiredView(source, R.id.ivGetDirections, "field 'ivGetDirections'");
    target.ivGetDirections = finder.castView(view, R.id.ivGetDirections, "field 'ivGetDirections'");
    view = finder.findRequiredView(source, R.id.tvGetDirections, "field 'tvGetDirections'");
    target.tvGetDirections = finder.castView(view, R.id.tvGetDirections, "field 'tvGetDirections'");
    // The layout id ivUpperMask fills the field named ivLogoUpperMask. The quoted text names that
    // field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.ivUpperMask, "field 'ivLogoUpperMask'");
    target.ivLogoUpperMask = finder.castView(view, R.id.ivUpperMask, "field 'ivLogoUpperMask'");
  }

  @Override public void unbind(T target) {
    // Unbind nulls the same four fields that bind set.
    target.rlGetDirections = null;
    target.ivGetDirections = null;
    target.tvGetDirections = null;
    target.ivLogoUpperMask = null;
  }
}
