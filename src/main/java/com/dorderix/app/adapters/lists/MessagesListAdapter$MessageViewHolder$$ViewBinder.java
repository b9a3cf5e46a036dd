/*
 * Binds the five views of a thread-list row into a MessagesListAdapter.MessageViewHolder. bind
 * finds each required id in source and casts it into the matching field, and unbind sets those
 * fields back to null.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class MessagesListAdapter$MessageViewHolder$$ViewBinder<T extends MessagesListAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ivSender comes from the ivHeaderLogo id and tvMessage from tvLastMessage. When a view is
    // missing, the error names the quoted field.
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'ivSender'");
    target.ivSender = finder.castView(view, R.id.ivHeaderLogo, "field 'ivSender'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    // The unread badge is looked up as required, so the row layout must contain tvUnreadMessages.
    view = finder.findRequiredView(source, R.id.tvUnreadMessages, "field 'tvUnreadMessages'");
    target.tvUnreadMessages = finder.castView(view, R.id.tvUnreadMessages, "field 'tvUnreadMessages'");
    view = finder.findRequiredView(source, R.id.tvSenderName, "field 'tvSenderName'");
    target.tvSenderName = finder.castView(view, R.id.tvSenderName, "field 'tvSenderName'");
    view = finder.findRequiredView(source, R.id.tvLastMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvLastMessage, "field 'tvMessage'");
  }

  /**
   * Clears the same five fields that bind set.
   */
  @Override public void unbind(final T target) {
    target.ivSender = null;
    target.tvDate = null;
    target.tvUnreadMessages = null;
    target.tvSenderName = null;
    target.tvMessage = null;
  }
}
