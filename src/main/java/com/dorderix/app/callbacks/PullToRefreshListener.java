package com.dorderix.app.callbacks;

import com.dorderix.app.views.PullToRefreshView;
import com.dorderix.ehealth.R;

/**
 * Default {@link PullToRefreshView.RefreshListener}: shows the loading frames while the view is
 * pulled and refreshing, and hands the refresh itself to {@link RefreshActions}.
 */
public class PullToRefreshListener implements PullToRefreshView.RefreshListener {

    private final PullToRefreshView refreshView;
    private final RefreshActions actions;

    public PullToRefreshListener(PullToRefreshView refreshView, RefreshActions actions) {
        this.refreshView = refreshView;
        this.actions = actions;
    }

    @Override
    public void onRefreshComplete() {
        refreshView.resetFrame();
        actions.onRefreshReset();
    }

    @Override
    public void onRefreshStarted() {
        refreshView.startLoadingAnimation();
    }

    @Override
    public void onPull(float pullProgress) {
        // First frame until the pull reaches the trigger distance, then the second.
        refreshView.setRefreshViewFrame(pullProgress < 100 ? R.drawable.anim_loading_frame1 : R.drawable.anim_loading_frame2);
    }

    @Override
    public void onRefresh() {
        refreshView.startLoadingAnimation();
        actions.onRefreshStart();
    }

    /**
     * What a pull does for the list that owns the view.
     */
    public interface RefreshActions {
        void onRefreshStart();

        void onRefreshReset();
    }
}
