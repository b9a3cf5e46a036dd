/*
 * Looks up each view of the social feed post screen in the source by resource id and stores it,
 * cast to the field's type, in the target activity. unbind sets all six fields back to null. So
 * the views are only usable between the bind and unbind calls.
 */
package com.dorderix.app.activities.timeline;

import android.view.View;

import com.dorderix.ehealth.R;

public class SocialFeedCreateActivity$$ViewBinder<T extends com.dorderix.app.activities.timeline.SocialFeedCreateActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.flImageContainer, "field 'flImageContainer'");
    target.flImageContainer = finder.castView(view, R.id.flImageContainer, "field 'flImageContainer'");
    view = finder.findRequiredView(source, R.id.ivPostPicture, "field 'ivPostPicture'");
    target.ivPostPicture = finder.castView(view, R.id.ivPostPicture, "field 'ivPostPicture'");
    view = finder.findRequiredView(source, R.id.ivPostPicturePlaceholder, "field 'ivPostPicturePlaceholder'");
    target.ivPostPicturePlaceholder = finder.castView(view, R.id.ivPostPicturePlaceholder, "field 'ivPostPicturePlaceholder'");
    // The post text field, its counter text and the post button come from generically named ids.
    view = finder.findRequiredView(source, R.id.emb_edit_text_post, "field 'etSocialFeedPost'");
    target.etSocialFeedPost = finder.castView(view, R.id.emb_edit_text_post, "field 'etSocialFeedPost'");
    view = finder.findRequiredView(source, R.id.emb_text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.emb_text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.emb_button, "field 'btnSocialFeedPost'");
    target.btnSocialFeedPost = finder.castView(view, R.id.emb_button, "field 'btnSocialFeedPost'");
  }

  /**
   * Later callbacks that touch these fields must null-check them.
   */
  @Override public void unbind(T target) {
    target.flImageContainer = null;
    target.ivPostPicture = null;
    target.ivPostPicturePlaceholder = null;
    target.etSocialFeedPost = null;
    target.textView = null;
    target.btnSocialFeedPost = null;
  }
}
