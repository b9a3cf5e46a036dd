/*
 * Finds the forum thread header's title, posts and date TextViews by resource id inside the source
 * view and stores them in the holder's fields, and unbind sets the same three fields back to null.
 * The adapter reads these fields only after bind has filled them.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class ForumMessagesAdapter$ForumThreadHeaderViewHolder$$ViewBinder<T extends ForumMessagesAdapter.ForumThreadHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: findRequiredView looks the id up in the source, then castView
    // checks that it is a TextView, with the quoted field name used in the error if either step
    // fails.
    view = finder.findRequiredView(source, R.id.activity_forum_thread_header_title_TextViewPlus, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.activity_forum_thread_header_title_TextViewPlus, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.activity_forum_thread_header_posts_TextViewPlus, "field 'mPostsTextView'");
    target.mPostsTextView = (TextView) finder.castView(view, R.id.activity_forum_thread_header_posts_TextViewPlus, "field 'mPostsTextView'");
    view = finder.findRequiredView(source, R.id.activity_forum_thread_header_date_TextViewPlus, "field 'mDateTextView'");
    target.mDateTextView = (TextView) finder.castView(view, R.id.activity_forum_thread_header_date_TextViewPlus, "field 'mDateTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleTextView = null;
    target.mPostsTextView = null;
    target.mDateTextView = null;
  }
}
