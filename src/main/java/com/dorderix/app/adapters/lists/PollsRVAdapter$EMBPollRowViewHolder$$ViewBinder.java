/*
 * Fills a poll row holder's checkbox image and title fields from views found by id in the source,
 * casting each to its field type; unbind sets both fields to null so the holder drops those views.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class PollsRVAdapter$EMBPollRowViewHolder$$ViewBinder<T extends PollsRVAdapter.EMBPollRowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.ivHeaderLogo, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.emb_text_view, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.emb_text_view, "field 'textViewTitle'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.textViewTitle = null;
  }
}
