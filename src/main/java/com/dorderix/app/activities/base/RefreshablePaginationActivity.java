package com.dorderix.app.activities.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.callbacks.PullToRefreshListener;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.views.PullToRefreshView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Activity} with support for pull to refresh view and pagination.
 */
public abstract class RefreshablePaginationActivity extends ToolbarActivity {

	protected RecyclerView recyclerView;
	private boolean loading;
	private boolean hasMore;
	private boolean retryPending;
	private boolean errorShown;
	private LinearLayoutManager layoutManager;
	private PullToRefreshView refreshView;
	private boolean loaded;
	private RecyclerView.Adapter adapter;
	private List items;

	@Override
	public int getLayoutResId () {
		// The layout comes from getListLayoutResId(), and zero (the default) falls back to the shared
		// refreshable pagination layout. It is called twice, so an override must return the same
		// id both times.
		return getListLayoutResId() == 0 ? R.layout.global_refreshable_pagination_layout : getListLayoutResId();
	}

	protected int getListLayoutResId() {
		return 0;
	}

	protected RecyclerView getCustomRecyclerView() {
		return null;
	}

	protected boolean isPullToRefreshEnabled () {
		return false;
	}

	protected PullToRefreshView.RefreshListener getRefreshListener () {
		return null;
	}

	protected EndlessScrollListener getScrollListener () {
		return null;
	}

	@Override
	protected void initActivity (final View v) {
		refreshView = (PullToRefreshView) v.findViewById( R.id.view_PullToRefreshView );
		recyclerView = (RecyclerView) v.findViewById( R.id.view_RecyclerView );
		// A non-null getCustomRecyclerView() replaces the RecyclerView found in the layout. It is
		// called again to take the value, so it must return the same view on each call.
		if (getCustomRecyclerView() != null) {
			recyclerView = getCustomRecyclerView();
		}

		// Without a RecyclerView, no layout manager, scroll listener or refresh listener is
		// installed, and getLayoutManager() returns null.
		if (recyclerView != null) {
			layoutManager = new LinearLayoutManager( this );
			layoutManager.setOrientation( LinearLayoutManager.VERTICAL );
			recyclerView.setLayoutManager( layoutManager );
			recyclerView.setVisibility( View.VISIBLE );

			if (getScrollListener() != null) {
				// Earlier scroll listeners are cleared so only the subclass listener stays
				// attached.
				recyclerView.clearOnScrollListeners();
				recyclerView.addOnScrollListener( getScrollListener() );
			}

			if (refreshView != null) {
				if (getRefreshListener() == null) {
					// The default refresh reloads from an empty page with first set to false. On
					// reset it marks more pages as available again.
					refreshView.setOnRefreshListener( new PullToRefreshListener( refreshView, new PullToRefreshListener.RefreshActions() {
						@Override public void onRefreshStart () {
							loadData( "", false );
						}

						@Override public void onRefreshReset () {
							setHasMore( true );
						}
					} ) );
				}
				else {
					refreshView.setOnRefreshListener( getRefreshListener() );
				}

				refreshView.setPullEnabled( isPullToRefreshEnabled() );
				refreshView.setRefreshing( false );
			}
		}
	}

	@Override
	protected void populateActivity (final View view) {
		// loading is cleared again only by onSuccess or onError.
		loading = true;
		loadData( "", true );
	}

	/**
	 * Load data.
	 * This method is triggered on first load, on retry after an error and by "pull to refresh".
	 *
	 * @param page Page to load
	 * @param first True on first load and on retry after an error
	 */
	protected void loadData (final String page, final boolean first) {}

	protected <T> void onListLoaded (final List<T> items) {}

	protected <T> void onDataLoaded (final T item) {}

	/**
	 * The content manager is reset and the error flag cleared before the subclass hooks run.
	 * loaded and hideLoading() follow the hooks.
	 */
	private <T> void onSuccess (final T success) {
		loading = false;
		resetContentManager();
		errorShown = false;

		// Any List result goes to onListLoaded. Anything else, including null, goes to
		// onDataLoaded.
		if (success instanceof List) {
			final List<T> items = (List<T>) success;
			onListLoaded( items );
		}
		else {
			onDataLoaded( success );
		}

		loaded = true;
		hideLoading();
	}

	private void onError (final com.dorderix.app.models.Error error) {
		loading = false;
		AlertDialogs.maybeShowUpdateDialog( this, error );

		// The full-screen error with retry appears only before an adapter is set. Once content
		// exists, only the inline error is shown, so the items stay visible.
		if (adapter == null) {
			errorShown = true;
			getContentManager().showError( error, new View.OnClickListener() {
				@Override public void onClick (View v) {
					resetContentManager();
					errorShown = false;
					retryPending = false;
					// Retry repeats the first load from an empty page.
					loadData( "", true );
				}
			} );
		}
		else {
			getContentManager().hideEmptyState();
		}

		hideLoading();
	}

	protected void hideLoading () {

		if (getContentManager() != null) {
			getContentManager().hideLoading();
		}

		if (refreshView != null) {
			refreshView.setRefreshing( false );
		}
	}

	public LinearLayoutManager getLayoutManager () {
		return layoutManager;
	}

	public void setAdapter (final RecyclerView.Adapter adapter) {
		this.adapter = adapter;
		recyclerView.setAdapter( adapter );
	}

	public RecyclerView.Adapter getAdapter () {
		return adapter;
	}

	public void setItems (final ArrayList items) {
		// The list is copied, so later appends never change the caller's list.
		this.items = new ArrayList( items );
	}

	protected void appendItems (final List items) {
		if (this.items == null) {
			this.items = new ArrayList( items );
		}
		else {
			this.items.addAll( items );
		}
	}

	protected List getItems () {
		// Created lazily, so callers never receive null.
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	protected void setHasMore (final boolean hasMore) {
		this.hasMore = hasMore;
	}

	protected boolean isHasMore () {
		return hasMore;
	}

	protected boolean isRetryPending () {
		return retryPending;
	}

	protected boolean isNoData (final List items) {
		// True only when both the new batch and the accumulated items are null or empty.
		return (items == null || items.isEmpty()) && (this.items == null || this.items.isEmpty());
	}

	/**
	 * Callback used to pass loaded data.
	 */
	protected class DataCallback<T> implements TypedCallback {

		public DataCallback () {}

		@Override public void onSecond (final Object error) {
			// The error must be a com.dorderix.app.models.Error, or this cast throws
			// ClassCastException.
			handleError( (com.dorderix.app.models.Error) error );
		}

		public void onList (final List<?> items) {
			// The list is passed as Object, but onSuccess still routes it to onListLoaded because
			// it is a List at runtime.
			onSuccess( (Object) items );
		}

		@Override public void onFirst (final Object details) {
			onSuccess( details );
		}

		public void handleError (final com.dorderix.app.models.Error error) {
			RefreshablePaginationActivity.this.onError( error );
		}
	}
}
