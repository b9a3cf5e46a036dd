/*
 * Binds the registration screen's views to fields on RegistrationActivity. bind looks up each
 * required view by its resource id in the source, casts it to the field's declared type and
 * assigns it. unbind sets the same seven fields back to null. The fields are assigned directly, so
 * they must not be private.
 */
package com.dorderix.app.activities.authentication;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

public class RegistrationActivity$$ViewBinder<T extends com.dorderix.app.activities.authentication.RegistrationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls first requires the view with that id, then casts it; the quoted text
    // names the target field in the error raised when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.ivRegister, "field 'ivRegisterIcon'");
    target.ivRegisterIcon = (ImageView) finder.castView(view, R.id.ivRegister, "field 'ivRegisterIcon'");
    view = finder.findRequiredView(source, R.id.etwEmail, "field 'etwEmail'");
    target.etwEmail = (EditTextWrapper) finder.castView(view, R.id.etwEmail, "field 'etwEmail'");
    view = finder.findRequiredView(source, R.id.etwPassword, "field 'etwPassword'");
    target.etwPassword = (EditTextWrapper) finder.castView(view, R.id.etwPassword, "field 'etwPassword'");
    // The id and the field name differ here, as they do for ivRegister/ivRegisterIcon, so renaming
    // either one means changing both the id and the quoted description.
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLoginWrapper'");
    target.btnLoginWrapper = (ButtonMaskWrapper) finder.castView(view, R.id.btnLogin, "field 'btnLoginWrapper'");
    view = finder.findRequiredView(source, R.id.ivRegisterLoading, "field 'ivRegisterLoading'");
    target.ivRegisterLoading = (ImageView) finder.castView(view, R.id.ivRegisterLoading, "field 'ivRegisterLoading'");
    view = finder.findRequiredView(source, R.id.rlRegisterContainer, "field 'rlRegisterContainer'");
    target.rlRegisterContainer = (RelativeLayout) finder.castView(view, R.id.rlRegisterContainer, "field 'rlRegisterContainer'");
    view = finder.findRequiredView(source, R.id.tvTermsAndPrivacyPolicy, "field 'tvTermsAndPrivacyPolicy'");
    target.tvTermsAndPrivacyPolicy = (TextViewPlus) finder.castView(view, R.id.tvTermsAndPrivacyPolicy, "field 'tvTermsAndPrivacyPolicy'");
  }

  @Override
  public void unbind(T target) {
    // Clears every reference that bind set, so the activity stops holding views after it is
    // unbound.
    target.ivRegisterIcon = null;
    target.etwEmail = null;
    target.etwPassword = null;
    target.btnLoginWrapper = null;
    target.ivRegisterLoading = null;
    target.rlRegisterContainer = null;
    target.tvTermsAndPrivacyPolicy = null;
  }
}
