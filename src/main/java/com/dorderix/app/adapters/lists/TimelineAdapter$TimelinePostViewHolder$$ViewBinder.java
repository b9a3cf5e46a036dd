/*
 * Fills every view field shared by user-post and event-post rows from the inflated row, one
 * resource id per field, and nulls all fifteen on unbind. Both row binders extend this one and
 * call it first, so these fields are in place before any row-specific ones. Fields typed as plain
 * View are assigned as found, and typed fields pass through castView, which checks the view's
 * class.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class TimelineAdapter$TimelinePostViewHolder$$ViewBinder<T extends com.dorderix.app.adapters.lists.TimelineAdapter.TimelinePostViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's item view, and each lookup searches it by id. The quoted text names the
   * field in the error thrown when the id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.row_timeline_event_post_LinearLayout, "field 'mPostWrapper'");
    target.mPostWrapper = view;
    view = finder.findRequiredView(source, R.id.emb_icon_start_container, "field 'mSpotWrapper'");
    target.mSpotWrapper = view;
    // The adapter later casts this view's background to GradientDrawable to tint it, so the bound
    // view must carry such a background.
    view = finder.findRequiredView(source, R.id.vInnerCircle, "field 'mTimeLineInnerCircleView'");
    target.mTimeLineInnerCircleView = view;
    view = finder.findRequiredView(source, R.id.emb_view_line, "field 'mTimeLineView'");
    target.mTimeLineView = view;
    view = finder.findRequiredView(source, R.id.emb_text_view_time, "field 'mPostDateTextView'");
    target.mPostDateTextView = finder.castView(view, R.id.emb_text_view_time, "field 'mPostDateTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_description_TextViewPlus, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.row_timeline_post_description_TextViewPlus, "field 'mDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_ImageView, "field 'mPostImageView'");
    target.mPostImageView = finder.castView(view, R.id.row_timeline_post_ImageView, "field 'mPostImageView'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_image_container_FrameLayout, "field 'mImageContainerFrameLayout'");
    target.mImageContainerFrameLayout = finder.castView(view, R.id.row_timeline_post_image_container_FrameLayout, "field 'mImageContainerFrameLayout'");
    // Two like-count pairs are bound. The adapter shows this pair for every user post and shows
    // the alt pair below only when the post has no image.
    view = finder.findRequiredView(source, R.id.row_timeline_post_likes_LinearLayout, "field 'mLikesWithImageLinearLayout'");
    target.mLikesWithImageLinearLayout = finder.castView(view, R.id.row_timeline_post_likes_LinearLayout, "field 'mLikesWithImageLinearLayout'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_likes_TextViewPlus, "field 'mLikesWithImageTextView'");
    target.mLikesWithImageTextView = finder.castView(view, R.id.row_timeline_post_likes_TextViewPlus, "field 'mLikesWithImageTextView'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_likes_alt_LinearLayout, "field 'mLikesLinearLayout'");
    target.mLikesLinearLayout = finder.castView(view, R.id.row_timeline_post_likes_alt_LinearLayout, "field 'mLikesLinearLayout'");
    view = finder.findRequiredView(source, R.id.row_timeline_post_likes_alt_TextViewPlus, "field 'mLikesTextView'");
    target.mLikesTextView = finder.castView(view, R.id.row_timeline_post_likes_alt_TextViewPlus, "field 'mLikesTextView'");
    // The share button is bound here rather than in a subclass because both row kinds route share
    // clicks through the same listener.
    view = finder.findRequiredView(source, R.id.row_timeline_post_share_LinearLayout, "field 'mShareBtnView'");
    target.mShareBtnView = view;
    view = finder.findRequiredView(source, R.id.row_timeline_post_footer_LinearLayout, "field 'mFooterButtons'");
    target.mFooterButtons = view;
    view = finder.findRequiredView(source, R.id.row_timeline_post_footer_line_View, "field 'mFooterLineView'");
    target.mFooterLineView = view;
  }

  /**
   * There is no parent call here because this binder implements the ViewBinder interface directly.
   * Subclass unbinds call this one first and then null their own fields.
   */
  @Override public void unbind(T target) {

    target.mPostWrapper = null;
    target.mSpotWrapper = null;
    target.mTimeLineInnerCircleView = null;
    target.mTimeLineView = null;
    target.mPostDateTextView = null;
    target.mDescriptionTextView = null;
    target.mPostImageView = null;
    target.mImageContainerFrameLayout = null;
    target.mLikesWithImageLinearLayout = null;
    target.mLikesWithImageTextView = null;
    target.mLikesLinearLayout = null;
    target.mLikesTextView = null;
    target.mShareBtnView = null;
    target.mFooterButtons = null;
    target.mFooterLineView = null;
  }
}
