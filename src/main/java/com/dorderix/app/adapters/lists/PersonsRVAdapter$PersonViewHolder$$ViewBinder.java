/*
 * Binds the five view fields of a person row holder to views found by resource id in the given
 * source, and clears them again. For each field, bind asks the finder for the required view,
 * passing a field description that names the field if the view is missing, then casts it to the
 * field's type with castView. The holder's constructor calls ButterKnife.bind, so the fields are
 * filled before the adapter reads them. unbind sets the same five fields to null so the holder no
 * longer holds the row's views.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class PersonsRVAdapter$PersonViewHolder$$ViewBinder<T extends PersonsRVAdapter.PersonViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row_person_RoundedImageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.row_person_RoundedImageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.row_person_name_TextViewPlus, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.row_person_name_TextViewPlus, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.row_person_job_TextViewPlus, "field 'jobTextView'");
    target.jobTextView = finder.castView(view, R.id.row_person_job_TextViewPlus, "field 'jobTextView'");
    view = finder.findRequiredView(source, R.id.row_person_company_TextViewPlus, "field 'companyTextView'");
    target.companyTextView = finder.castView(view, R.id.row_person_company_TextViewPlus, "field 'companyTextView'");
    // companyRelativeLayout is declared as a ViewGroup, so castView casts the found layout to that
    // type; the adapter only toggles its visibility.
    view = finder.findRequiredView(source, R.id.row_person_company_RelativeLayout, "field 'companyRelativeLayout'");
    target.companyRelativeLayout = finder.castView(view, R.id.row_person_company_RelativeLayout, "field 'companyRelativeLayout'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameTextView = null;
    target.jobTextView = null;
    target.companyTextView = null;
    target.companyRelativeLayout = null;
  }
}
