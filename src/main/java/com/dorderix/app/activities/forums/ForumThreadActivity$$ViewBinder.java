/*
 * Binds the mRecyclerView field to the view with id activity_forum_thread_RecyclerView, failing at
 * bind time if the layout lacks it. unbind nulls the field so the activity stops referencing the
 * view.
 */
package com.dorderix.app.activities.forums;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class ForumThreadActivity$$ViewBinder<T extends com.dorderix.app.activities.forums.ForumThreadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_forum_thread_RecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.activity_forum_thread_RecyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
