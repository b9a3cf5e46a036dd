/*
 * Binds EventDetailActivity's sixteen view fields to its layout. bind looks up each id with
 * findRequiredView, which throws an exception naming the field description when the view is
 * absent. castView then converts each view to the field's declared type. unbind clears the same
 * sixteen fields. Each id and field pair must match an @Bind annotation in the activity, because
 * the activity reads these fields directly.
 */
package com.dorderix.app.activities.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.ehealth.R;

public class EventDetailActivity$$ViewBinder<T extends EventDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, so the first missing or mistyped view stops binding and leaves the
   * later fields unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_text_view_name, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.emb_text_view_name, "field 'textViewName'");
    // The summary wrapper, the biography text, and the summary title label and icon, which the
    // activity hides or tints together.
    view = finder.findRequiredView(source, R.id.view_profile_summary_root_LinearLayout, "field 'layoutBiographyWrapper'");
    target.layoutBiographyWrapper = finder.castView(view, R.id.view_profile_summary_root_LinearLayout, "field 'layoutBiographyWrapper'");
    view = finder.findRequiredView(source, R.id.view_profile_biography_TextViewPlus, "field 'textViewBiography'");
    target.textViewBiography = finder.castView(view, R.id.view_profile_biography_TextViewPlus, "field 'textViewBiography'");
    view = finder.findRequiredView(source, R.id.view_profile_summary_TextViewPlus, "field 'tvTitleSummary'");
    target.tvTitleSummary = finder.castView(view, R.id.view_profile_summary_TextViewPlus, "field 'tvTitleSummary'");
    view = finder.findRequiredView(source, R.id.view_profile_summary_ImageView, "field 'ivTitleSummary'");
    target.ivTitleSummary = finder.castView(view, R.id.view_profile_summary_ImageView, "field 'ivTitleSummary'");
    // The date and place values and their containers. The activity changes the visibility of the
    // containers, not of the text views.
    view = finder.findRequiredView(source, R.id.tvEventDate, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.tvEventDate, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.tvEventPlace, "field 'textViewPlace'");
    target.textViewPlace = finder.castView(view, R.id.tvEventPlace, "field 'textViewPlace'");
    view = finder.findRequiredView(source, R.id.selectEventDateContainer, "field 'eventDateContainer'");
    target.eventDateContainer = finder.castView(view, R.id.selectEventDateContainer, "field 'eventDateContainer'");
    view = finder.findRequiredView(source, R.id.selectEventPlaceContainer, "field 'eventPlaceContainer'");
    target.eventPlaceContainer = finder.castView(view, R.id.selectEventPlaceContainer, "field 'eventPlaceContainer'");
    // The header button and the no-access container, which the activity shows one at a time
    // depending on the event's access state.
    view = finder.findRequiredView(source, R.id.btnProfileHeaderButton, "field 'btnProfileHeaderButton'");
    target.btnProfileHeaderButton = finder.castView(view, R.id.btnProfileHeaderButton, "field 'btnProfileHeaderButton'");
    view = finder.findRequiredView(source, R.id.noEventAccessContainer, "field 'noEventAccessContainer'");
    target.noEventAccessContainer = finder.castView(view, R.id.noEventAccessContainer, "field 'noEventAccessContainer'");
    // Header imagery: the blurred background image, the container whose background the activity
    // casts to GradientDrawable, and the logo.
    view = finder.findRequiredView(source, R.id.view_profile_header_blurred_ImageView, "field 'ivBackgroundBlurred'");
    target.ivBackgroundBlurred = finder.castView(view, R.id.view_profile_header_blurred_ImageView, "field 'ivBackgroundBlurred'");
    view = finder.findRequiredView(source, R.id.eventProfileBackgroundContainer, "field 'eventProfileBackgroundContainer'");
    target.eventProfileBackgroundContainer = finder.castView(view, R.id.eventProfileBackgroundContainer, "field 'eventProfileBackgroundContainer'");
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'ivHeaderLogo'");
    target.ivHeaderLogo = finder.castView(view, R.id.ivHeaderLogo, "field 'ivHeaderLogo'");
    // The email row and its edit field, used only when entry needs email confirmation.
    view = finder.findRequiredView(source, R.id.view_event_header_email_container_LinearLayout, "field 'mEmailValidationLinearLayout'");
    target.mEmailValidationLinearLayout = finder.castView(view, R.id.view_event_header_email_container_LinearLayout, "field 'mEmailValidationLinearLayout'");
    view = finder.findRequiredView(source, R.id.view_event_header_email_EditTextPlus, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.view_event_header_email_EditTextPlus, "field 'mEmailEditText'");
  }

  /**
   * Nulling every field drops the activity's references to views of the old layout, so a later
   * access fails with NullPointerException instead of reaching detached views.
   */
  @Override public void unbind(T target) {
    target.textViewName = null;
    target.layoutBiographyWrapper = null;
    target.textViewBiography = null;
    target.tvTitleSummary = null;
    target.ivTitleSummary = null;
    target.textViewDate = null;
    target.textViewPlace = null;
    target.eventDateContainer = null;
    target.eventPlaceContainer = null;
    target.btnProfileHeaderButton = null;
    target.noEventAccessContainer = null;
    target.ivBackgroundBlurred = null;
    target.eventProfileBackgroundContainer = null;
    target.ivHeaderLogo = null;
    target.mEmailValidationLinearLayout = null;
    target.mEmailEditText = null;
  }
}
