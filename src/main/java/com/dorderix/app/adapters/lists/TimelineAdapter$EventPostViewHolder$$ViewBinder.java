/*
 * Binds the event-post row's views to an EventPostViewHolder's fields and clears them again on
 * unbind, on top of the shared timeline-row binding it extends. Both methods call the parent
 * first, so shared fields such as the post wrapper and share button are set or nulled before the
 * event-only ones.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class TimelineAdapter$EventPostViewHolder$$ViewBinder<T extends com.dorderix.app.adapters.lists.TimelineAdapter.EventPostViewHolder> extends com.dorderix.app.adapters.lists.TimelineAdapter$TimelinePostViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming the quoted field when the inflated row has no
    // view with this id, and castView throws if the found view is not of the field's type.
    view = finder.findRequiredView(source, R.id.row_timeline_event_posticon_ImageView, "field 'mIconImageView'");
    target.mIconImageView = finder.castView(view, R.id.row_timeline_event_posticon_ImageView, "field 'mIconImageView'");
    view = finder.findRequiredView(source, R.id.row_timeline_event_post_title_TextViewPlus, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.row_timeline_event_post_title_TextViewPlus, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_event_post_subtitle_TextViewPlus, "field 'mSubtitleTextView'");
    target.mSubtitleTextView = finder.castView(view, R.id.row_timeline_event_post_subtitle_TextViewPlus, "field 'mSubtitleTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_event_post_sep_View, "field 'mBodySepView'");
    // The separator and the link button are plain View fields, so they are assigned as found,
    // without a cast.
    target.mBodySepView = view;
    view = finder.findRequiredView(source, R.id.row_timeline_event_post_link_LinearLayout, "field 'mLinkBtnView'");
    target.mLinkBtnView = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mIconImageView = null;
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mBodySepView = null;
    target.mLinkBtnView = null;
  }
}
