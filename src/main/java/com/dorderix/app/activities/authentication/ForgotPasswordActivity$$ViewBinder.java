/*
 * Connects the forgot-password screen's fields to views in its layout and clears them again. The
 * bind method looks up each view by resource ID in the given source, casts it to the field's
 * declared type and stores it on the target. The unbind method sets the same nine fields back to
 * null.
 */
package com.dorderix.app.activities.authentication;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sylario.android.views.EditTextPlus;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the target field; ButterKnife puts it in the error it
   * raises when a required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etwEmail, "field 'etwEmail'");
    target.etwEmail = (EditTextWrapper) finder.castView(view, R.id.etwEmail, "field 'etwEmail'");
    view = finder.findRequiredView(source, R.id.ivPassword, "field 'ivPassword'");
    target.ivPassword = (ImageView) finder.castView(view, R.id.ivPassword, "field 'ivPassword'");
    view = finder.findRequiredView(source, R.id.tvFeedback, "field 'tvFeedback'");
    target.tvFeedback = (TextView) finder.castView(view, R.id.tvFeedback, "field 'tvFeedback'");
    // The field's type is View, so the found view is stored directly with no cast.
    view = finder.findRequiredView(source, R.id.vSeparator, "field 'mHorizontalSep'");
    target.mHorizontalSep = view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mEmailIcon'");
    target.mEmailIcon = (ImageView) finder.castView(view, R.id.ivIcon, "field 'mEmailIcon'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'mEmailEditText'");
    target.mEmailEditText = (EditTextPlus) finder.castView(view, R.id.etContent, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.btnRecoverPassword, "field 'btnRecoverPassword'");
    target.btnRecoverPassword = (ButtonMaskWrapper) finder.castView(view, R.id.btnRecoverPassword, "field 'btnRecoverPassword'");
    view = finder.findRequiredView(source, R.id.ivForgotPasswordLoading, "field 'ivForgotPasswordLoading'");
    target.ivForgotPasswordLoading = (ImageView) finder.castView(view, R.id.ivForgotPasswordLoading, "field 'ivForgotPasswordLoading'");
    view = finder.findRequiredView(source, R.id.rlForgotPasswordContainer, "field 'rlForgotPasswordContainer'");
    target.rlForgotPasswordContainer = (ViewGroup) finder.castView(view, R.id.rlForgotPasswordContainer, "field 'rlForgotPasswordContainer'");
  }

  /**
   * Clears each field set in bind so the target no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.etwEmail = null;
    target.ivPassword = null;
    target.tvFeedback = null;
    target.mHorizontalSep = null;
    target.mEmailIcon = null;
    target.mEmailEditText = null;
    target.btnRecoverPassword = null;
    target.ivForgotPasswordLoading = null;
    target.rlForgotPasswordContainer = null;
  }
}
