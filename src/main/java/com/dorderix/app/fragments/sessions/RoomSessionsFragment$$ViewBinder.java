/*
 * Binds the fragment's listView field to the required list view in its layout, and clears that
 * field on unbind so the fragment stops holding the view.
 */
package com.dorderix.app.fragments.sessions;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class RoomSessionsFragment$$ViewBinder<T extends RoomSessionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_room_schedule_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.emb_room_schedule_list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
