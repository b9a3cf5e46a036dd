/*
 * Binds ChangePasswordActivity's six layout views to its fields by id and nulls them on unbind, so
 * the activity drops its view references.
 */
package com.dorderix.app.activities.authentication;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.EditTextWrapper;
import com.dorderix.ehealth.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, which for btnConfirm is btnConfirmWrapper, so
    // a missing id is reported by the field name and not the id name.
    view = finder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirmWrapper'");
    // castView casts the found view to the field's type, ButtonMaskWrapper here; a view of another
    // type in the layout fails at this point.
    target.btnConfirmWrapper = finder.castView(view, R.id.btnConfirm, "field 'btnConfirmWrapper'");
    view = finder.findRequiredView(source, R.id.etwEmail, "field 'etwEmail'");
    // etwEmail and etwPassword are wrappers; the activity later looks up the editable field inside
    // each one by the etContent id.
    target.etwEmail = finder.castView(view, R.id.etwEmail, "field 'etwEmail'");
    view = finder.findRequiredView(source, R.id.etwPassword, "field 'etwPassword'");
    target.etwPassword = finder.castView(view, R.id.etwPassword, "field 'etwPassword'");
    view = finder.findRequiredView(source, R.id.ivChangePasswordLoading, "field 'ivChangePasswordLoading'");
    target.ivChangePasswordLoading = finder.castView(view, R.id.ivChangePasswordLoading, "field 'ivChangePasswordLoading'");
    view = finder.findRequiredView(source, R.id.rlChangePasswordContainer, "field 'rlChangePasswordContainer'");
    target.rlChangePasswordContainer = finder.castView(view, R.id.rlChangePasswordContainer, "field 'rlChangePasswordContainer'");
    view = finder.findRequiredView(source, R.id.ivRawLogo, "field 'ivRawLogo'");
    target.ivRawLogo = finder.castView(view, R.id.ivRawLogo, "field 'ivRawLogo'");
  }

  @Override public void unbind(final T target) {
    target.btnConfirmWrapper = null;
    target.etwEmail = null;
    target.etwPassword = null;
    target.ivChangePasswordLoading = null;
    target.rlChangePasswordContainer = null;
    target.ivRawLogo = null;
  }
}
