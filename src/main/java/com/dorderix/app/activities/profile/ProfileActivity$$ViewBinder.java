/*
 * Binds the profile screen's header, biography, logout, profile-update and calendar-access views
 * into the matching ProfileActivity fields, looking each up by its id and requiring it to exist.
 * Unbind sets every one of those fields back to null, so the activity stops referencing the views
 * after it is unbound.
 */
package com.dorderix.app.activities.profile;

import android.view.View;

import com.dorderix.ehealth.R;

public class ProfileActivity$$ViewBinder<T extends com.dorderix.app.activities.profile.ProfileActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Each field is found with findRequiredView, which fails with the quoted field description
        // when the id is missing from the layout, and is then cast to the type declared on the
        // field.
        View view;
        view = finder.findRequiredView(source, R.id.view_profile_header_blurred_ImageView, "field 'imageViewBlur'");
        target.imageViewBlur = finder.castView(view, R.id.view_profile_header_blurred_ImageView, "field 'imageViewBlur'");
        view = finder.findRequiredView(source, R.id.view_profile_header_RoundedImageView, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.view_profile_header_RoundedImageView, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.view_profile_header_name_TextViewPlus, "field 'textViewName'");
        target.textViewName = finder.castView(view, R.id.view_profile_header_name_TextViewPlus, "field 'textViewName'");
        view = finder.findRequiredView(source, R.id.view_profile_header_job_TextViewPlus, "field 'textViewJob'");
        target.textViewJob = finder.castView(view, R.id.view_profile_header_job_TextViewPlus, "field 'textViewJob'");
        // The company row and its text are bound separately, so ProfileActivity can hide the whole
        // row when the attendee has no company.
        view = finder.findRequiredView(source, R.id.view_profile_header_company_RelativeLayout, "field 'rlAttendeeCompany'");
        target.rlAttendeeCompany = finder.castView(view, R.id.view_profile_header_company_RelativeLayout, "field 'rlAttendeeCompany'");
        view = finder.findRequiredView(source, R.id.view_profile_header_company_TextViewPlus, "field 'textViewCompany'");
        target.textViewCompany = finder.castView(view, R.id.view_profile_header_company_TextViewPlus, "field 'textViewCompany'");
        view = finder.findRequiredView(source, R.id.view_profile_biography_TextViewPlus, "field 'textViewBiography'");
        target.textViewBiography = finder.castView(view, R.id.view_profile_biography_TextViewPlus, "field 'textViewBiography'");
        view = finder.findRequiredView(source, R.id.view_profile_summary_TextViewPlus, "field 'tvTitleSummary'");
        target.tvTitleSummary = finder.castView(view, R.id.view_profile_summary_TextViewPlus, "field 'tvTitleSummary'");
        view = finder.findRequiredView(source, R.id.view_profile_summary_ImageView, "field 'ivTitleSummary'");
        target.ivTitleSummary = finder.castView(view, R.id.view_profile_summary_ImageView, "field 'ivTitleSummary'");
        view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout'");
        target.btnLogout = finder.castView(view, R.id.btnLogout, "field 'btnLogout'");
        // This wrapper is hidden when the event styling is applied and shown again only when the
        // loaded attendee has a non-empty summary.
        view = finder.findRequiredView(source, R.id.view_profile_summary_root_LinearLayout, "field 'layoutBiographyWrapper'");
        target.layoutBiographyWrapper = finder.castView(view, R.id.view_profile_summary_root_LinearLayout, "field 'layoutBiographyWrapper'");
        // vSeparatorUpper is declared as a plain View, so the found view is stored without a cast;
        // rlAccessGoogleCalendar below is handled the same way.
        view = finder.findRequiredView(source, R.id.vSeparatorUpper, "field 'vSeparatorUpper'");
        target.vSeparatorUpper = view;
        view = finder.findRequiredView(source, R.id.btnUpdateWithLinkedin, "field 'btnUpdateWithLinkedin'");
        target.btnUpdateWithLinkedin = finder.castView(view, R.id.btnUpdateWithLinkedin, "field 'btnUpdateWithLinkedin'");
        // Cast to the material Switch declared on the field; ProfileActivity attaches its checked
        // listener to it before loading the attendee.
        view = finder.findRequiredView(source, R.id.svAccessCalendar, "field 'svAccessCalendar'");
        target.svAccessCalendar = finder.castView(view, R.id.svAccessCalendar, "field 'svAccessCalendar'");
        view = finder.findRequiredView(source, R.id.rlAccessGoogleCalendar, "field 'rlAccessGoogleCalendar'");
        target.rlAccessGoogleCalendar = view;
    }

    @Override
    public void unbind(final T target) {
        // Clearing has to cover each field set in bind, or the activity would keep a reference to
        // that view after unbind.
        target.imageViewBlur = null;
        target.imageView = null;
        target.textViewName = null;
        target.textViewJob = null;
        target.rlAttendeeCompany = null;
        target.textViewCompany = null;
        target.textViewBiography = null;
        target.tvTitleSummary = null;
        target.ivTitleSummary = null;
        target.btnLogout = null;
        target.layoutBiographyWrapper = null;
        target.vSeparatorUpper = null;
        target.btnUpdateWithLinkedin = null;
        target.svAccessCalendar = null;
        target.rlAccessGoogleCalendar = null;
    }
}
