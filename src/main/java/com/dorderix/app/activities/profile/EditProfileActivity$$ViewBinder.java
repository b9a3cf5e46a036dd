/*
 * Binds the edit-profile screen's nine views to the activity's fields by resource id, and clears
 * them again. bind looks up each required view in the source, casts it to the field's declared
 * type and assigns it. unbind nulls the same nine fields so the activity stops holding the views.
 * bind has to run before any of these fields is read, and the activity's callbacks null-check some
 * of them because unbind can leave them empty.
 */
package com.dorderix.app.activities.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

/**
 * T is bounded to EditProfileActivity so that bind and unbind can reach its package-private view
 * fields directly.
 */
public class EditProfileActivity$$ViewBinder<T extends com.dorderix.app.activities.profile.EditProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not present in the source layout, and the quoted field
    // name identifies the missing view in that error. castView then converts the found view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.ivChangePhoto, "field 'ivChangePhoto'");
    target.ivChangePhoto = finder.castView(view, R.id.ivChangePhoto, "field 'ivChangePhoto'");
    view = finder.findRequiredView(source, R.id.tvChangePhoto, "field 'tvChangePhoto'");
    target.tvChangePhoto = finder.castView(view, R.id.tvChangePhoto, "field 'tvChangePhoto'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etProfessionalHeadline, "field 'etProfessionalHeadline'");
    target.etProfessionalHeadline = finder.castView(view, R.id.etProfessionalHeadline, "field 'etProfessionalHeadline'");
    view = finder.findRequiredView(source, R.id.etCurrentJob, "field 'etCurrentJob'");
    target.etCurrentJob = finder.castView(view, R.id.etCurrentJob, "field 'etCurrentJob'");
    view = finder.findRequiredView(source, R.id.etWebsite, "field 'etWebsite'");
    target.etWebsite = finder.castView(view, R.id.etWebsite, "field 'etWebsite'");
    view = finder.findRequiredView(source, R.id.etSummary, "field 'etSummary'");
    target.etSummary = finder.castView(view, R.id.etSummary, "field 'etSummary'");
    view = finder.findRequiredView(source, R.id.etCompany, "field 'etCompany'");
    target.etCompany = finder.castView(view, R.id.etCompany, "field 'etCompany'");
    view = finder.findRequiredView(source, R.id.btnUpdateWithLinkedin, "field 'btnUpdateWithLinkedin'");
    target.btnUpdateWithLinkedin = finder.castView(view, R.id.btnUpdateWithLinkedin, "field 'btnUpdateWithLinkedin'");
  }

  @Override
  public void unbind(T target) {
    // Each field is set to null in the same set that bind fills. After this, code that runs late,
    // such as image-load callbacks, sees null instead of a detached view.
    target.ivChangePhoto = null;
    target.tvChangePhoto = null;
    target.etName = null;
    target.etProfessionalHeadline = null;
    target.etCurrentJob = null;
    target.etWebsite = null;
    target.etSummary = null;
    target.etCompany = null;
    target.btnUpdateWithLinkedin = null;
  }
}
