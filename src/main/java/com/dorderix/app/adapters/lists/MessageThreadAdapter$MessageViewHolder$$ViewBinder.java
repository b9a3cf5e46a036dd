/*
 * Binds the views of one conversation row into a MessageThreadAdapter.MessageViewHolder. bind
 * looks up each required id in source and casts it into the holder field of the matching type.
 * unbind clears those same fields to null. The holder's constructor calls ButterKnife.bind, so
 * every id listed here must exist in the row layout it inflates.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class MessageThreadAdapter$MessageViewHolder$$ViewBinder<T extends MessageThreadAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ivSender field is filled from the ivHeaderLogo id, and tvMessage further down from
    // tvLastMessage. The quoted text names the field in the error raised when a required view is
    // not found.
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'ivSender'");
    target.ivSender = finder.castView(view, R.id.ivHeaderLogo, "field 'ivSender'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvSenderName, "field 'tvSenderName'");
    target.tvSenderName = finder.castView(view, R.id.tvSenderName, "field 'tvSenderName'");
    view = finder.findRequiredView(source, R.id.tvReceiverName, "field 'tvReceiverName'");
    target.tvReceiverName = finder.castView(view, R.id.tvReceiverName, "field 'tvReceiverName'");
    view = finder.findRequiredView(source, R.id.tvLastMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvLastMessage, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.tvResponseDate, "field 'tvResponseDate'");
    target.tvResponseDate = finder.castView(view, R.id.tvResponseDate, "field 'tvResponseDate'");
    view = finder.findRequiredView(source, R.id.vSeparatorSent, "field 'vSeparatorSent'");
    // vSeparatorSent is declared as a plain View, so the found view is assigned without a cast.
    target.vSeparatorSent = view;
    view = finder.findRequiredView(source, R.id.llMessageReceivedContainer, "field 'llMessageReceivedContainer'");
    target.llMessageReceivedContainer = finder.castView(view, R.id.llMessageReceivedContainer, "field 'llMessageReceivedContainer'");
  }

  /**
   * Nulls the same eight fields that bind set, so the holder no longer points at the row's views.
   */
  @Override public void unbind(final T target) {
    target.ivSender = null;
    target.tvDate = null;
    target.tvSenderName = null;
    target.tvReceiverName = null;
    target.tvMessage = null;
    target.tvResponseDate = null;
    target.vSeparatorSent = null;
    target.llMessageReceivedContainer = null;
  }
}
