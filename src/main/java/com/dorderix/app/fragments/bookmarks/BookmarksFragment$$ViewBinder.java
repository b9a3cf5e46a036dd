/*
 * Binds BookmarksFragment's lvBookmarks field to the view with id emb_list_view and clears it
 * again in unbind; the field description is used in ButterKnife's error when that view is absent.
 */
package com.dorderix.app.fragments.bookmarks;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class BookmarksFragment$$ViewBinder<T extends com.dorderix.app.fragments.bookmarks.BookmarksFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_list_view, "field 'lvBookmarks'");
    target.lvBookmarks = finder.castView(view, R.id.emb_list_view, "field 'lvBookmarks'");
  }

  @Override public void unbind(T target) {
    target.lvBookmarks = null;
  }
}
