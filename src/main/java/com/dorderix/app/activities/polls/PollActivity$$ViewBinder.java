/*
 * Binds the poll screen's list view into PollActivity.listView, requiring it to be in the layout,
 * and sets that field back to null on unbind so the activity stops referencing the view.
 */
package com.dorderix.app.activities.polls;

import android.view.View;

import com.dorderix.ehealth.R;

public class PollActivity$$ViewBinder<T extends com.dorderix.app.activities.polls.PollActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.emb_list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.emb_list_view, "field 'listView'");
    }

    @Override
    public void unbind(final T target) {
        target.listView = null;
    }
}
