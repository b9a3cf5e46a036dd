/*
 * Lists the sessions bookmarked for the current event, sorted, in a ListView through
 * SessionListAdapter, or shows an empty-state message when there are none. loadBookmarks copies
 * the bookmarks from BookmarkManager, and initData builds the adapter from that copy only while
 * the fragment is visible. loadData runs both, in that order, on resume and when the fragment is
 * shown again, unless a reload is pending. Tapping a session opens SessionDetailActivity for a
 * result, and a returned flag makes the adapter reload its bookmarked sessions.
 */
package com.dorderix.app.fragments.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.adapters.lists.SessionListAdapter;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.views.lists.holders.SessionItemView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarksFragment extends MenuFragment {

    /**
     * Copy of the current event's bookmarks, rebuilt by loadBookmarks. The same list instance is
     * handed to the adapter and checked by its data-change listener.
     */
    private List<Session> bookmarks;
    /**
     * Exists only after initData has run while visible with at least one bookmark.
     */
    private SessionListAdapter adapter;

    @Bind(R.id.emb_list_view)
    ListView lvBookmarks;

    public static BookmarksFragment newInstance(MenuType menuType) {
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2358 matches the one passed to SessionDetailActivity.startForResult in the
        // click listener. The adapter reloads only for RESULT_OK with a true
        // needs_to_update_bookmarks extra.
        if (requestCode == 2358) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("needs_to_update_bookmarks", false)) {
                        // Removing the extra keeps this Intent from causing a second reload if it
                        // is handled again.
                        data.removeExtra("needs_to_update_bookmarks");
                        reloadAdapter();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load the adapter when there are no pending reloads and the fragment is shown.
        if (isVisible() && !hasPendingReload()) {
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same rule as onResume: reload on becoming visible unless a reload is pending.
        if (!hidden && !hasPendingReload()) {
            loadData();
        }
    }

    private void reloadAdapter() {
        // Works on the adapter built in initData: the adapter refreshes its bookmarked sessions,
        // then the list view redraws.
        adapter.reloadBookmarkedSessions();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getScreenName() {
        return "Bookmarks";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookmarks;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(View v) {
        // Only fills the bookmarks list; the adapter is built later by initData or loadData.
        loadBookmarks();
    }

    @Override
    public void initData(View v) {
        // Only load data when visible, do not assume data is loaded when fragment is attached.
        if (isVisible()) {
            // A null or empty list shows the empty-state message and skips building the adapter.
            if (bookmarks == null || bookmarks.isEmpty()) {
                showEmptyState(true);
            } else {
                showEmptyState(false);

                // Sorts by Session's natural ordering before the adapter is created, so rows
                // appear in that order.
                Collections.sort(bookmarks);
                adapter = new SessionListAdapter(getActivity(), bookmarks,
                        false,
                        // Check adapter data.
                        new SessionListAdapter.DataChangeListener() {
                            @Override
                            public void onDataChanged() {
                                if (bookmarks.isEmpty()) {
                                    showEmptyState(true);
                                } else {
                                    showEmptyState(false);
                                }
                            }
                        },
                        // Manage clicks.
                        new SessionListAdapter.SessionClickListener() {
                            @Override
                            public void onSessionClick(Session session, int position) {
                                SessionDetailActivity.startForResult(BookmarksFragment.this, session, position, 2358);
                            }

                            @Override
                            public void onBookmarkUpdated(boolean added) {
                                // An emptied adapter switches to the empty state; otherwise a
                                // notification says whether the session was added or removed.
                                if (adapter.isEmpty()) {
                                    showEmptyState(true);
                                } else {
                                    getContentManager().showNotification(R.drawable.icn_added_bookmarks, added ? R.string.emb_session_bookmarked : R.string.emb_session_removed);
                                }
                            }
                        },
                        // Failure handling.
                        new SessionListAdapter.BookmarkFailureListener() {
                            @Override
                            public void onBookmarkFailed(SessionItemView itemView, int position) {

                            }
                        });
                adapter.setReloadOnUpdate(true);
                lvBookmarks.setItemsCanFocus(true);
                lvBookmarks.setAdapter(adapter);
            }
            // Marked as loaded even when the empty state was shown; nothing is marked while
            // hidden.
            setDataLoaded(true);
        }
    }

    /**
     * Showing the empty state also detaches the adapter from the list, so no old rows remain under
     * the message.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            getContentManager().showMessageRes(R.drawable.icn_empty_bookmarks, R.string.emb_bookmarks_empty_title, R.string.emb_bookmarks_empty_description);
            lvBookmarks.setAdapter(null);
        } else {
            getContentManager().hideMessage();
        }
    }

    @Override
    public void loadData() {
        // Refreshes the list from BookmarkManager first, then rebuilds the adapter, which initData
        // does only while visible.
        loadBookmarks();
        initData(getView());
    }

    private void loadBookmarks() {
        // Needs a current event from EventManager. The result is copied into a new ArrayList, so
        // sorting it leaves BookmarkManager's collection untouched.
        bookmarks = new ArrayList<>(BookmarkManager.getInstance().getBookmarks(EventManager.getInstance().getCurrentEvent().getId()));
    }

}
