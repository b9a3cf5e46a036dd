/*
 * Fills the seven view fields of a forum message row holder (thumbnail, username, text, date,
 * reply label, and the like and reply button containers) by looking each id up in the source view,
 * and unbind sets all seven back to null. The adapter depends on bind having run before it sets
 * text, loads the thumbnail into the ImageView or attaches click listeners to the two button
 * containers.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class ForumMessagesAdapter$ForumThreadMessageViewHolder$$ViewBinder<T extends ForumMessagesAdapter.ForumThreadMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup order matches the holder's field order, and the quoted field name appears in the
    // error message if an id is missing or has the wrong view type.
    view = finder.findRequiredView(source, R.id.row_forum_msg_user_thumb_ImageView, "field 'mUserThumbImageView'");
    target.mUserThumbImageView = (ImageView) finder.castView(view, R.id.row_forum_msg_user_thumb_ImageView, "field 'mUserThumbImageView'");
    view = finder.findRequiredView(source, R.id.row_forum_msg_username_TextViewPlus, "field 'mUsernameTextView'");
    target.mUsernameTextView = (TextView) finder.castView(view, R.id.row_forum_msg_username_TextViewPlus, "field 'mUsernameTextView'");
    view = finder.findRequiredView(source, R.id.row_forum_msg_message_TextViewPlus, "field 'mMessageTextView'");
    target.mMessageTextView = (TextView) finder.castView(view, R.id.row_forum_msg_message_TextViewPlus, "field 'mMessageTextView'");
    // The like and reply containers are cast to LinearLayout, not TextView, because the adapter's
    // click listener compares the clicked view's id against these two containers to tell a like
    // from a reply.
    view = finder.findRequiredView(source, R.id.row_forum_msg_footer_like_LinearLayout, "field 'mLikeBtnLinearLayout'");
    target.mLikeBtnLinearLayout = (LinearLayout) finder.castView(view, R.id.row_forum_msg_footer_like_LinearLayout, "field 'mLikeBtnLinearLayout'");
    view = finder.findRequiredView(source, R.id.row_forum_msg_footer_date_TextViewPlus, "field 'mMessageDateTextView'");
    target.mMessageDateTextView = (TextView) finder.castView(view, R.id.row_forum_msg_footer_date_TextViewPlus, "field 'mMessageDateTextView'");
    view = finder.findRequiredView(source, R.id.row_forum_msg_footer_reply_LinearLayout, "field 'mReplyBtnLinearLayout'");
    target.mReplyBtnLinearLayout = (LinearLayout) finder.castView(view, R.id.row_forum_msg_footer_reply_LinearLayout, "field 'mReplyBtnLinearLayout'");
    view = finder.findRequiredView(source, R.id.row_forum_msg_footer_reply_TextViewPlus, "field 'mReplyTextView'");
    target.mReplyTextView = (TextView) finder.castView(view, R.id.row_forum_msg_footer_reply_TextViewPlus, "field 'mReplyTextView'");
  }

  /**
   * Clears the seven fields set in bind, in the same order, so a detached row keeps no view
   * references; bind must run again before the holder is used.
   */
  @Override
  public void unbind(T target) {
    target.mUserThumbImageView = null;
    target.mUsernameTextView = null;
    target.mMessageTextView = null;
    target.mLikeBtnLinearLayout = null;
    target.mMessageDateTextView = null;
    target.mReplyBtnLinearLayout = null;
    target.mReplyTextView = null;
  }
}
