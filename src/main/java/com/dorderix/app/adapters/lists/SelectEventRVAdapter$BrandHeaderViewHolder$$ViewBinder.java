/*
 * Binds the brand header holder of the event selection list. bind looks up each of the holder's
 * seven views by resource id in the given source and stores it in the matching field, and unbind
 * clears the same seven fields again.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SelectEventRVAdapter$BrandHeaderViewHolder$$ViewBinder<T extends SelectEventRVAdapter.BrandHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with an exception naming the field when the id is absent from the
     * inflated header, and castView fails in the same way when the view does not match the field's
     * declared type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mUserContainer = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_user_container_LinearLayout, "field 'mUserContainer'"), R.id.view_select_event_user_container_LinearLayout, "field 'mUserContainer'");
        target.mUserRoundedImageView = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_header_user_RoundedImageView, "field 'mUserRoundedImageView'"), R.id.view_select_event_header_user_RoundedImageView, "field 'mUserRoundedImageView'");
        target.mUserNameTextView = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_header_username_TextViewPlus, "field 'mUserNameTextView'"), R.id.view_select_event_header_username_TextViewPlus, "field 'mUserNameTextView'");
        target.mBrandContainer = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_brand_container_LinearLayout, "field 'mBrandContainer'"), R.id.view_select_event_brand_container_LinearLayout, "field 'mBrandContainer'");
        // mWebsiteLabel is declared as a plain View, so the found view is assigned without the
        // castView step.
        target.mWebsiteLabel = (View) finder.findRequiredView(source, R.id.view_select_event_header_website_TextViewPlus, "field 'mWebsiteLabel'");
        target.mCodeTextView = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_header_event_code_TextViewPlus, "field 'mCodeTextView'"), R.id.view_select_event_header_event_code_TextViewPlus, "field 'mCodeTextView'");
        target.mCodeEditText = finder.castView((View) finder.findRequiredView(source, R.id.view_select_event_header_event_code_EditTextPlus, "field 'mCodeEditText'"), R.id.view_select_event_header_event_code_EditTextPlus, "field 'mCodeEditText'");
    }

    /**
     * Clearing the fields stops the holder from keeping references to views from a layout it no
     * longer uses.
     */
    @Override public void unbind(T target) {
        target.mUserContainer = null;
        target.mUserRoundedImageView = null;
        target.mUserNameTextView = null;
        target.mBrandContainer = null;
        target.mWebsiteLabel = null;
        target.mCodeTextView = null;
        target.mCodeEditText = null;
    }
}
