/*
 * Finds the events RecyclerView and the retry RelativeLayout in the layout, casts each to its
 * field type and stores it on the activity. unbind clears both fields.
 */
package com.dorderix.app.activities.event;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SelectEventActivity$$ViewBinder<T extends SelectEventActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only names the field in the message given when the id is missing.
    view = finder.findRequiredView(source, R.id.emb_events_list, "field 'lvEvents'");
    target.lvEvents = finder.castView(view, R.id.emb_events_list, "field 'lvEvents'");
    view = finder.findRequiredView(source, R.id.activity_select_event_retry_RelativeLayout, "field 'mRetryContainer'");
    target.mRetryContainer = finder.castView(view, R.id.activity_select_event_retry_RelativeLayout, "field 'mRetryContainer'");
  }

  @Override public void unbind(T target) {
    target.lvEvents = null;
    target.mRetryContainer = null;
  }
}
