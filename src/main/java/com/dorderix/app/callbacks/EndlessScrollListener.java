package com.dorderix.app.callbacks;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that asks for the next page when the list is scrolled near its end, or near its
 * start for lists that grow from the top (fromTop).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left before the edge at which the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private final boolean fromTop;
    private int page;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager, boolean fromTop) {
        this.layoutManager = layoutManager;
        this.fromTop = fromTop;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only a scroll towards the loading edge counts.
        if (layoutManager == null || (fromTop ? dy >= 0 : dy <= 0)) {
            return;
        }

        boolean nearEdge = fromTop
                ? layoutManager.findFirstVisibleItemPosition() <= VISIBLE_THRESHOLD
                : layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= layoutManager.getItemCount();

        if (nearEdge) {
            onLoadMore(++page);
        }
    }

    /**
     * Called each time the list reaches the loading edge; the callee guards against duplicate
     * requests.
     *
     * @param page count of calls so far, starting at 1
     */
    public abstract void onLoadMore(int page);
}
