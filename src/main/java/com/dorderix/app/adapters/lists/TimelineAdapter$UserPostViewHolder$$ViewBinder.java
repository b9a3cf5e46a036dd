/*
 * Binds the user-post row's author thumbnail, name, job line, delete button and like button to a
 * UserPostViewHolder, after the parent binder has set the shared timeline-row fields. unbind nulls
 * the parent's fields and then these six.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class TimelineAdapter$UserPostViewHolder$$ViewBinder<T extends com.dorderix.app.adapters.lists.TimelineAdapter.UserPostViewHolder> extends com.dorderix.app.adapters.lists.TimelineAdapter$TimelinePostViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Typed fields such as the thumbnail ImageView and the name and job TextViews go through
    // castView, which throws if the found view has another class. Missing ids throw from
    // findRequiredView.
    view = finder.findRequiredView(source, R.id.row_timeline_user_post_thumb_ImageView, "field 'mThumbImageView'");
    target.mThumbImageView = finder.castView(view, R.id.row_timeline_user_post_thumb_ImageView, "field 'mThumbImageView'");
    view = finder.findRequiredView(source, R.id.row_timeline_user_post_username_TextViewPlus, "field 'mUserNameTextView'");
    target.mUserNameTextView = finder.castView(view, R.id.row_timeline_user_post_username_TextViewPlus, "field 'mUserNameTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_user_post_job_TextViewPlus, "field 'mJobTextView'");
    target.mJobTextView = finder.castView(view, R.id.row_timeline_user_post_job_TextViewPlus, "field 'mJobTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_user_post_delete_LinearLayout, "field 'mDeleteBtnView'");
    target.mDeleteBtnView = view;
    // The like button and its label use row_timeline_post ids rather than user_post ones, yet they
    // are bound only for user rows, so the event layout need not contain them.
    view = finder.findRequiredView(source, R.id.row_timeline_post_like_LinearLayout, "field 'mLikeBtnView'");
    target.mLikeBtnView = view;
    view = finder.findRequiredView(source, R.id.row_timeline_post_like_TextViewPlus, "field 'mLikeBtnTextView'");
    target.mLikeBtnTextView = finder.castView(view, R.id.row_timeline_post_like_TextViewPlus, "field 'mLikeBtnTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mThumbImageView = null;
    target.mUserNameTextView = null;
    target.mJobTextView = null;
    target.mDeleteBtnView = null;
    target.mLikeBtnView = null;
    target.mLikeBtnTextView = null;
  }
}
