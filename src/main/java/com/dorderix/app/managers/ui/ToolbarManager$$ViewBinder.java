/*
 * Binds the eight annotated toolbar fields of a ToolbarManager to views found in a source, which
 * ToolbarManager's constructor passes in through ButterKnife.bind with its toolbar, and clears
 * them again on unbind. Each field is looked up by resource id with findRequiredView and then cast
 * to the field's declared type with castView. The quoted field name is used in the error text when
 * a view is missing or cannot be cast. The fields are package-private in ToolbarManager, so this
 * class in the same package assigns them directly.
 */
package com.dorderix.app.managers.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class ToolbarManager$$ViewBinder<T extends ToolbarManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a source without one of these ids makes binding fail at that point
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar_wrapper_RelativeLayout, "field 'mToolbarLayoutContainer'");
    target.mToolbarLayoutContainer = finder.castView(view, R.id.toolbar_wrapper_RelativeLayout, "field 'mToolbarLayoutContainer'");
    view = finder.findRequiredView(source, R.id.toolbar_center_content_RelativeLayout, "field 'mCenterContent'");
    target.mCenterContent = finder.castView(view, R.id.toolbar_center_content_RelativeLayout, "field 'mCenterContent'");
    view = finder.findRequiredView(source, R.id.toolbar_TextView, "field 'mToolbarTextView'");
    target.mToolbarTextView = finder.castView(view, R.id.toolbar_TextView, "field 'mToolbarTextView'");
    view = finder.findRequiredView(source, R.id.toolbar_left_button_RelativeLayout, "field 'mLeftBtn'");
    target.mLeftBtn = finder.castView(view, R.id.toolbar_left_button_RelativeLayout, "field 'mLeftBtn'");
    view = finder.findRequiredView(source, R.id.toolbar_left_button_ImageView, "field 'mLeftBtnImageView'");
    target.mLeftBtnImageView = finder.castView(view, R.id.toolbar_left_button_ImageView, "field 'mLeftBtnImageView'");
    view = finder.findRequiredView(source, R.id.toolbar_right_button_RelativeLayout, "field 'mRightBtn'");
    target.mRightBtn = finder.castView(view, R.id.toolbar_right_button_RelativeLayout, "field 'mRightBtn'");
    view = finder.findRequiredView(source, R.id.menu_item_with_badge_TextView, "field 'mNotificationsTextView'");
    target.mNotificationsTextView = finder.castView(view, R.id.menu_item_with_badge_TextView, "field 'mNotificationsTextView'");
    view = finder.findRequiredView(source, R.id.menu_item_with_badge_ImageView, "field 'imageViewRightButton'");
    target.imageViewRightButton = finder.castView(view, R.id.menu_item_with_badge_ImageView, "field 'imageViewRightButton'");
  }

  /**
   * Releases the view references so the target no longer holds on to the toolbar's views.
   */
  @Override public void unbind(T target) {
    // After unbind all eight fields are null, so ToolbarManager methods that use them without a
    // null check must not be called then.
    target.mToolbarLayoutContainer = null;
    target.mCenterContent = null;
    target.mToolbarTextView = null;
    target.mLeftBtn = null;
    target.mLeftBtnImageView = null;
    target.mRightBtn = null;
    target.mNotificationsTextView = null;
    target.imageViewRightButton = null;
  }
}
