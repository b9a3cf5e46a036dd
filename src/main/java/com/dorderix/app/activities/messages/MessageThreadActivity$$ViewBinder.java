/*
 * Binds the thread activity's message list as a required view and its floating reply container
 * with findOptionalView, so rlFloatingButton stays null when the layout lacks that id. unbind
 * clears both fields.
 */
package com.dorderix.app.activities.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class MessageThreadActivity$$ViewBinder<T extends com.dorderix.app.activities.messages.MessageThreadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_thread_messages_list, "field 'lvThreadMessages'");
    target.lvThreadMessages = finder.castView(view, R.id.emb_thread_messages_list, "field 'lvThreadMessages'");
    view = finder.findOptionalView(source, R.id.rlFloatingButton, null);
    target.rlFloatingButton = finder.castView(view, R.id.rlFloatingButton, "field 'rlFloatingButton'");
  }

  @Override public void unbind(T target) {
    target.lvThreadMessages = null;
    target.rlFloatingButton = null;
  }
}
