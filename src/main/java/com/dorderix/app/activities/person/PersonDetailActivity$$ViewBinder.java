/*
 * Connects PersonDetailActivity's view fields to the views of its inflated layout and releases
 * them again, through ButterKnife's ViewBinder contract. bind walks a fixed list of resource ids.
 * For each one it finds the view in source, casts it to the field's declared type and stores it in
 * the target's field. unbind sets the same fields back to null. Both methods cover the same
 * fields, so a field added to one must be added to the other, and the target fields must stay
 * reachable from this package.
 */
package com.dorderix.app.activities.person;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.ObservableScrollView;
import com.dorderix.ehealth.R;

/**
 * The type parameter lets the same binder serve PersonDetailActivity and any subclass of it.
 */
public class PersonDetailActivity$$ViewBinder<T extends PersonDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a missing id stops binding with an exception
   * whose message uses the quoted field description. castView likewise fails when the found view
   * is not of the field's type. One local variable is reused for every lookup and fields are
   * assigned one after another, so a failure partway leaves earlier fields set and later ones
   * null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The scroll view and the profile frame come first; the activity later registers itself as the
    // scroll listener and gives the frame its shared-element transition name.
    view = finder.findRequiredView(source, R.id.activity_person_detail_ObservableScrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.activity_person_detail_ObservableScrollView, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.activity_person_profile_FrameLayout, "field 'mProfileFrameLayout'");
    target.mProfileFrameLayout = finder.castView(view, R.id.activity_person_profile_FrameLayout, "field 'mProfileFrameLayout'");
    // Both the blurred and the round header image are later loaded from the same photo URL by
    // populateActivity.
    view = finder.findRequiredView(source, R.id.view_profile_header_blurred_ImageView, "field 'mBlurredImageView'");
    target.mBlurredImageView = finder.castView(view, R.id.view_profile_header_blurred_ImageView, "field 'mBlurredImageView'");
    view = finder.findRequiredView(source, R.id.view_profile_header_RoundedImageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.view_profile_header_RoundedImageView, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.view_profile_header_name_TextViewPlus, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.view_profile_header_name_TextViewPlus, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.view_profile_header_job_TextViewPlus, "field 'mJobTextView'");
    target.mJobTextView = finder.castView(view, R.id.view_profile_header_job_TextViewPlus, "field 'mJobTextView'");
    view = finder.findRequiredView(source, R.id.view_profile_header_company_RelativeLayout, "field 'mCompanyRelativeLayout'");
    target.mCompanyRelativeLayout = finder.castView(view, R.id.view_profile_header_company_RelativeLayout, "field 'mCompanyRelativeLayout'");
    view = finder.findRequiredView(source, R.id.view_profile_header_company_TextViewPlus, "field 'mCompanyTextView'");
    target.mCompanyTextView = finder.castView(view, R.id.view_profile_header_company_TextViewPlus, "field 'mCompanyTextView'");
    // The field named for the biography is bound to the summary root id; populateActivity hides
    // this whole block for attendees with neither summary nor website.
    view = finder.findRequiredView(source, R.id.view_profile_summary_root_LinearLayout, "field 'mBiographyLinearLayout'");
    target.mBiographyLinearLayout = finder.castView(view, R.id.view_profile_summary_root_LinearLayout, "field 'mBiographyLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_profile_summary_LinearLayout, "field 'mSummaryLinearLayout'");
    target.mSummaryLinearLayout = finder.castView(view, R.id.view_profile_summary_LinearLayout, "field 'mSummaryLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_profile_summary_ImageView, "field 'mSummaryImageView'");
    target.mSummaryImageView = finder.castView(view, R.id.view_profile_summary_ImageView, "field 'mSummaryImageView'");
    view = finder.findRequiredView(source, R.id.view_profile_summary_TextViewPlus, "field 'mSummaryTextView'");
    target.mSummaryTextView = finder.castView(view, R.id.view_profile_summary_TextViewPlus, "field 'mSummaryTextView'");
    view = finder.findRequiredView(source, R.id.view_profile_biography_TextViewPlus, "field 'mBiographyTextView'");
    target.mBiographyTextView = finder.castView(view, R.id.view_profile_biography_TextViewPlus, "field 'mBiographyTextView'");
    view = finder.findRequiredView(source, R.id.view_profile_website_LinearLayout, "field 'mWebsiteLinearLayout'");
    target.mWebsiteLinearLayout = finder.castView(view, R.id.view_profile_website_LinearLayout, "field 'mWebsiteLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_profile_website_ImageView, "field 'mWebsiteImageView'");
    target.mWebsiteImageView = finder.castView(view, R.id.view_profile_website_ImageView, "field 'mWebsiteImageView'");
    view = finder.findRequiredView(source, R.id.view_profile_website_TextViewPlus, "field 'mWebsiteTextView'");
    target.mWebsiteTextView = finder.castView(view, R.id.view_profile_website_TextViewPlus, "field 'mWebsiteTextView'");
    view = finder.findRequiredView(source, R.id.view_profile_cv_ButtonMaskWrapper, "field 'mCvBtn'");
    target.mCvBtn = finder.castView(view, R.id.view_profile_cv_ButtonMaskWrapper, "field 'mCvBtn'");
    // Attendee views and speaker views are all required here even though populateActivity hides
    // one group, so the layout must contain both groups for either kind of person.
    view = finder.findRequiredView(source, R.id.activity_person_attendee_LinerLayout, "field 'mAttendeeLinearLayout'");
    target.mAttendeeLinearLayout = finder.castView(view, R.id.activity_person_attendee_LinerLayout, "field 'mAttendeeLinearLayout'");
    // The separator field is declared as a plain View, so the found view is stored as is, with no
    // cast.
    view = finder.findRequiredView(source, R.id.view_sep, "field 'mSepView'");
    target.mSepView = view;
    view = finder.findRequiredView(source, R.id.activity_person_attendee_msg_ButtonMaskWrapper, "field 'mBtnSendMessage'");
    target.mBtnSendMessage = finder.castView(view, R.id.activity_person_attendee_msg_ButtonMaskWrapper, "field 'mBtnSendMessage'");
    view = finder.findRequiredView(source, R.id.activity_person_speaker_LinerLayout, "field 'mSpeakerLinearLayout'");
    target.mSpeakerLinearLayout = finder.castView(view, R.id.activity_person_speaker_LinerLayout, "field 'mSpeakerLinearLayout'");
    view = finder.findRequiredView(source, R.id.activity_person_speaker_sessions_lbl_LinearLayout, "field 'mSessionsHeaderLinearLayout'");
    target.mSessionsHeaderLinearLayout = finder.castView(view, R.id.activity_person_speaker_sessions_lbl_LinearLayout, "field 'mSessionsHeaderLinearLayout'");
    view = finder.findRequiredView(source, R.id.activity_person_speaker_sessions_ImageView, "field 'mSpeakersIcnImageView'");
    target.mSpeakersIcnImageView = finder.castView(view, R.id.activity_person_speaker_sessions_ImageView, "field 'mSpeakersIcnImageView'");
    view = finder.findRequiredView(source, R.id.activity_person_speaker_sessions_TextViewPlus, "field 'mSpeakersLblTextView'");
    target.mSpeakersLblTextView = finder.castView(view, R.id.activity_person_speaker_sessions_TextViewPlus, "field 'mSpeakersLblTextView'");
    // This list also receives the file box footer that populateActivity adds for speakers with
    // files.
    view = finder.findRequiredView(source, R.id.activity_person_speaker_sessions_and_files_NestedListView, "field 'mSessionsAndFilesListView'");
    target.mSessionsAndFilesListView = finder.castView(view, R.id.activity_person_speaker_sessions_and_files_NestedListView, "field 'mSessionsAndFilesListView'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity stops holding the views;
   * reading any of them afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mProfileFrameLayout = null;
    target.mBlurredImageView = null;
    target.mImageView = null;
    target.mNameTextView = null;
    target.mJobTextView = null;
    target.mCompanyRelativeLayout = null;
    target.mCompanyTextView = null;
    target.mBiographyLinearLayout = null;
    target.mSummaryLinearLayout = null;
    target.mSummaryImageView = null;
    target.mSummaryTextView = null;
    target.mBiographyTextView = null;
    target.mWebsiteLinearLayout = null;
    target.mWebsiteImageView = null;
    target.mWebsiteTextView = null;
    target.mCvBtn = null;
    target.mAttendeeLinearLayout = null;
    target.mSepView = null;
    target.mBtnSendMessage = null;
    target.mSpeakerLinearLayout = null;
    target.mSessionsHeaderLinearLayout = null;
    target.mSpeakersIcnImageView = null;
    target.mSpeakersLblTextView = null;
    target.mSessionsAndFilesListView = null;
  }
}
