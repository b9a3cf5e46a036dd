/*
 * Binds the session speaker list from the layout into SessionDetailActivity's lvSessionSpeakers
 * field; unbind clears that field so the activity no longer holds the view.
 */
package com.dorderix.app.activities.session;

import android.view.View;

import butterknife.ButterKnife;

import com.dorderix.ehealth.R;

public class SessionDetailActivity$$ViewBinder<T extends SessionDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emb_sessions_speakers_list, "field 'lvSessionSpeakers'");
    target.lvSessionSpeakers = finder.castView(view, R.id.emb_sessions_speakers_list, "field 'lvSessionSpeakers'");
  }

  @Override public void unbind(T target) {
    target.lvSessionSpeakers = null;
  }
}
