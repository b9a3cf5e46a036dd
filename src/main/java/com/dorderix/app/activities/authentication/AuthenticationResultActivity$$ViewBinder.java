/*
 * Attaches the four views of AuthenticationResultActivity's layout to its fields by resource id,
 * and clears them again on unbind.
 */
package com.dorderix.app.activities.authentication;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class AuthenticationResultActivity$$ViewBinder<T extends AuthenticationResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the given field description when the id is not
    // found, so each id must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.ivPassword, "field 'ivPassword'");
    target.ivPassword = finder.castView(view, R.id.ivPassword, "field 'ivPassword'");
    view = finder.findRequiredView(source, R.id.vSeparator, "field 'mHorizontalSep'");
    // The separator field is a plain View, so no cast is needed.
    target.mHorizontalSep = view;
    view = finder.findRequiredView(source, R.id.tvFeedback, "field 'tvFeedback'");
    target.tvFeedback = finder.castView(view, R.id.tvFeedback, "field 'tvFeedback'");
    view = finder.findRequiredView(source, R.id.ic_recover_password_success_ImageView, "field 'mSuccessIcon'");
    target.mSuccessIcon = finder.castView(view, R.id.ic_recover_password_success_ImageView, "field 'mSuccessIcon'");
  }

  @Override public void unbind(final T target) {
    target.ivPassword = null;
    target.mHorizontalSep = null;
    target.tvFeedback = null;
    target.mSuccessIcon = null;
  }
}
