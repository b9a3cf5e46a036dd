/*
 * Fills the view fields of an AuthenticateActivity from a layout source and clears them again.
 * bind looks up each required view by resource id, casts it to the field's declared type and
 * assigns it. unbind sets the same thirteen fields back to null. The two methods must list the
 * same fields, or a view stays referenced after unbind or a field is never filled.
 */
package com.dorderix.app.activities.authentication;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class AuthenticateActivity$$ViewBinder<T extends AuthenticateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the source instead of returning null, and
   * the description string names the field in that failure. After this method returns, every
   * listed field is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword'");
    target.tvForgotPassword = finder.castView(view, R.id.tvForgotPassword, "field 'tvForgotPassword'");
    view = finder.findRequiredView(source, R.id.tvSalute, "field 'tvSalute'");
    target.tvSalute = finder.castView(view, R.id.tvSalute, "field 'tvSalute'");
    view = finder.findRequiredView(source, R.id.rlSeparator, "field 'rlSeparator'");
    target.rlSeparator = finder.castView(view, R.id.rlSeparator, "field 'rlSeparator'");
    view = finder.findRequiredView(source, R.id.etwEmail, "field 'etwEmail'");
    target.etwEmail = finder.castView(view, R.id.etwEmail, "field 'etwEmail'");
    view = finder.findRequiredView(source, R.id.etwPassword, "field 'etwPassword'");
    target.etwPassword = finder.castView(view, R.id.etwPassword, "field 'etwPassword'");
    // The id and the field name differ here (btnLogin goes into btnLoginWrapper), so the
    // description names the field, not the id.
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLoginWrapper'");
    target.btnLoginWrapper = finder.castView(view, R.id.btnLogin, "field 'btnLoginWrapper'");
    view = finder.findRequiredView(source, R.id.llRegister, "field 'llRegister'");
    target.llRegister = finder.castView(view, R.id.llRegister, "field 'llRegister'");
    view = finder.findRequiredView(source, R.id.llHelp, "field 'llHelp'");
    target.llHelp = finder.castView(view, R.id.llHelp, "field 'llHelp'");
    view = finder.findRequiredView(source, R.id.rlFormFieldsContainer, "field 'rlFormFieldsContainer'");
    target.rlFormFieldsContainer = finder.castView(view, R.id.rlFormFieldsContainer, "field 'rlFormFieldsContainer'");
    view = finder.findRequiredView(source, R.id.ivLoginLoading, "field 'ivLoginLoading'");
    target.ivLoginLoading = finder.castView(view, R.id.ivLoginLoading, "field 'ivLoginLoading'");
    // As with the login button, the id llLoginContainer fills the field loginContainer, and the
    // description follows the field.
    view = finder.findRequiredView(source, R.id.llLoginContainer, "field 'loginContainer'");
    target.loginContainer = finder.castView(view, R.id.llLoginContainer, "field 'loginContainer'");
    view = finder.findRequiredView(source, R.id.ivRawLogo, "field 'ivRawLogo'");
    target.ivRawLogo = finder.castView(view, R.id.ivRawLogo, "field 'ivRawLogo'");
    view = finder.findRequiredView(source, R.id.rlLogoContainer, "field 'rlLogoContainer'");
    target.rlLogoContainer = finder.castView(view, R.id.rlLogoContainer, "field 'rlLogoContainer'");
  }

  /**
   * Clears exactly the fields bind assigned, so the activity no longer holds views from the
   * unbound layout.
   */
  @Override public void unbind(T target) {
    target.tvForgotPassword = null;
    target.tvSalute = null;
    target.rlSeparator = null;
    target.etwEmail = null;
    target.etwPassword = null;
    target.btnLoginWrapper = null;
    target.llRegister = null;
    target.llHelp = null;
    target.rlFormFieldsContainer = null;
    target.ivLoginLoading = null;
    target.loginContainer = null;
    target.ivRawLogo = null;
    target.rlLogoContainer = null;
  }
}
