/*
 * Connects CheckInActivity's two bound view fields to its layout: bind finds each required view by
 * resource id and casts it into the matching field, and unbind sets both fields back to null.
 */
package com.dorderix.app.activities.checkin;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;

public class CheckInActivity$$ViewBinder<T extends CheckInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_button, "field 'btnCheckIn'");
    target.btnCheckIn = finder.castView(view, R.id.emb_button, "field 'btnCheckIn'");
    view = finder.findRequiredView(source, R.id.ivEventBackground, "field 'ivEventBackground'");
    target.ivEventBackground = finder.castView(view, R.id.ivEventBackground, "field 'ivEventBackground'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.btnCheckIn = null;
    target.ivEventBackground = null;
  }
}
