/*
 * Fills a poll section title holder's separator and text fields from views found by id in the
 * source. unbind sets both to null again.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class PollsRVAdapter$EMBPollSectionTitleViewHolder$$ViewBinder<T extends PollsRVAdapter.EMBPollSectionTitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vSeparator, "field 'vSeparator'");
    // vSeparator is typed as a plain View, so the found view is assigned without castView.
    target.vSeparator = view;
    view = finder.findRequiredView(source, R.id.emb_text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.emb_text_view, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.vSeparator = null;
    target.textView = null;
  }
}
