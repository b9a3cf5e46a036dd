/*
 * Gives screens a fixed setup path: inflate a layout, bind views with ButterKnife, then run the
 * subclass hooks once the activity exists, in the order toolbar, views, data, followed by a
 * screen-view analytics event. Saved state goes through the optional saveState and restoreState
 * hooks. An OverlayManager built on the root view backs the message, empty-state and loading
 * overlays used by subclasses.
 */
package com.dorderix.app.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dorderix.app.managers.events.tracking.AnalyticsTracker;
import com.dorderix.app.managers.ui.OverlayManager;

public abstract class BaseFragment extends Fragment {
    private OverlayManager contentManager;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initToolbar();

    protected abstract String getScreenName();

    protected abstract void initViews(View layoutView);

    protected abstract void initData(View layoutView);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        ButterKnife.bind(this, rootView);
        // restoreState runs only when the fragment is recreated, and before onActivityCreated, so
        // restored fields are set when the init hooks run.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no inflated view, the overlay manager is never built, so the hooks and tracking are
        // skipped and getContentManager keeps returning null.
        if (rootView != null) {
            // Created before the init hooks so they can use getContentManager(); until then it
            // returns null.
            contentManager = new OverlayManager(rootView);

            initToolbar();
            initViews(rootView);
            initData(rootView);

            AnalyticsTracker.getInstance().trackScreen(getScreenName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void saveState(Bundle bundle) {

    }

    protected void restoreState(Bundle bundle) {

    }

    /**
     * Does nothing until onActivityCreated has built the overlay manager.
     */
    protected void hideOverlays() {
        if (contentManager != null) {
            contentManager.hideMessage();
            contentManager.hideEmptyState();
            contentManager.hideLoading();
        }
    }

    protected OverlayManager getContentManager() {
        return contentManager;
    }

    protected View getRootView() {
        return rootView;
    }
}
