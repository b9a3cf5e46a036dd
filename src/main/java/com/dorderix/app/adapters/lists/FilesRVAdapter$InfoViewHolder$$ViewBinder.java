/*
 * Binds the file row holder's icon and title fields to required views found by id in the row
 * layout, casting each one to its field type; unbind sets both fields back to null.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class FilesRVAdapter$InfoViewHolder$$ViewBinder<T extends FilesRVAdapter.InfoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The icon field reads the same id as the home header's logo image.
    view = finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'ivInfo'");
    target.ivInfo = finder.castView(view, R.id.ivHeaderLogo, "field 'ivInfo'");
    view = finder.findRequiredView(source, R.id.emb_text_view, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.emb_text_view, "field 'textViewTitle'");
  }

  @Override public void unbind(T target) {
    target.ivInfo = null;
    target.textViewTitle = null;
  }
}
