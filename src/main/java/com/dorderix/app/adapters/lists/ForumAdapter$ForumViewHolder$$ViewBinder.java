/*
 * Binds the forum row holder's fields to required views found by id in the row layout, and unbind
 * sets all five back to null. The icon, title and request label are cast to their field types. The
 * footer buttons and footer line are stored as plain views because their fields are declared as
 * View.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class ForumAdapter$ForumViewHolder$$ViewBinder<T extends ForumAdapter.ForumViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row_forum_icon_ImageView, "field 'mIconImageView'");
    target.mIconImageView = finder.castView(view, R.id.row_forum_icon_ImageView, "field 'mIconImageView'");
    // The forum name field is bound to the row's title view id.
    view = finder.findRequiredView(source, R.id.row_forum_title_TextViewPlus, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.row_forum_title_TextViewPlus, "field 'mDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.row_forum_footer_LinearLayout, "field 'mFooterButtons'");
    target.mFooterButtons = view;
    view = finder.findRequiredView(source, R.id.row_forum_footer_TextViewPlus, "field 'mRequestLabelTextView'");
    target.mRequestLabelTextView = finder.castView(view, R.id.row_forum_footer_TextViewPlus, "field 'mRequestLabelTextView'");
    view = finder.findRequiredView(source, R.id.row_forum_footer_line_View, "field 'mFooterLineView'");
    target.mFooterLineView = view;
  }

  /**
   * Clears the same five fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mIconImageView = null;
    target.mDescriptionTextView = null;
    target.mFooterButtons = null;
    target.mRequestLabelTextView = null;
    target.mFooterLineView = null;
  }
}
