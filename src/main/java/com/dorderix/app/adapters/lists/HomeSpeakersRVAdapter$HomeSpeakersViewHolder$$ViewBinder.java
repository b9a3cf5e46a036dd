/*
 * Binds the photo view and name text of a speaker row holder from the inflated row, and nulls both
 * references again in unbind.
 */
package com.dorderix.app.adapters.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class HomeSpeakersRVAdapter$HomeSpeakersViewHolder$$ViewBinder<T extends HomeSpeakersRVAdapter.HomeSpeakersViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.imageView = finder.castView((View) finder.findRequiredView(source, R.id.ivHeaderLogo, "field 'imageView'"), R.id.ivHeaderLogo, "field 'imageView'");
    target.textViewName = finder.castView((View) finder.findRequiredView(source, R.id.emb_text_view_name, "field 'textViewName'"), R.id.emb_text_view_name, "field 'textViewName'");
  }

  /**
   * Clears the same two fields that bind set.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.textViewName = null;
  }
}
