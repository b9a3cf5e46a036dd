/*
 * Binds the splash layout's views into the fields of a BaseSplashActivity by resource id, and
 * clears them again on unbind.
 */
package com.dorderix.app.activities.splash._base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class BaseSplashActivity$$ViewBinder<T extends BaseSplashActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails the bind when a view is missing, so the layout must contain every id
   * here except powered_by_LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.ivLogo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.ivLoading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.ivLoading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.ivMainSponsor, "field 'ivMainSponsor'");
    target.ivMainSponsor = finder.castView(view, R.id.ivMainSponsor, "field 'ivMainSponsor'");
    // The powered-by container is looked up as optional and may stay null, which is why
    // BaseSplashActivity marks it @Nullable and checks it before use.
    view = finder.findOptionalView(source, R.id.powered_by_LinearLayout, null);
    target.poweredByContainer = finder.castView(view, R.id.powered_by_LinearLayout, "field 'poweredByContainer'");
    view = finder.findRequiredView(source, R.id.powered_by_TextViewPlus, "field 'mPoweredByTextView'");
    target.mPoweredByTextView = finder.castView(view, R.id.powered_by_TextViewPlus, "field 'mPoweredByTextView'");
    view = finder.findRequiredView(source, R.id.powered_by_ImageView, "field 'mPoweredByImageView'");
    target.mPoweredByImageView = finder.castView(view, R.id.powered_by_ImageView, "field 'mPoweredByImageView'");
  }

  /**
   * Clears all bound views. Code running after unbind must expect null, as stopLoadingAnimation
   * does for ivLoading.
   */
  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.ivLoading = null;
    target.ivMainSponsor = null;
    target.poweredByContainer = null;
    target.mPoweredByTextView = null;
    target.mPoweredByImageView = null;
  }
}
