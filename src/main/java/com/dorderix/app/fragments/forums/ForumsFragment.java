/*
 * Shows forums as a paged list and asks for authentication whenever AppPreferences holds no
 * credentials. loadPage passes a starting forum id and loadListener to ForumManager.loadForums.
 * onListLoaded then builds, replaces or extends the ForumAdapter, and the endless scroll listener
 * pages from the last loaded forum's id. loadingNextPage keeps one page request in flight at a
 * time, and authDialogShown keeps the authentication dialog to one showing until the next load.
 * Forum rows open a thread or send an access request whose outcome is reported in a dialog or
 * toast.
 */
package com.dorderix.app.fragments.forums;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sylario.android.util.DimensionUtils;
import com.dorderix.app.activities.forums.ForumThreadActivity;
import com.dorderix.app.adapters.lists.ForumAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.content.ForumManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for forums.
 */
public class ForumsFragment extends MenuFragment {

    /**
     * Raw-typed callback created in initViews. Its error path resets loadingNextPage and sends
     * users without credentials to authentication.
     */
    private PaginatedFragment.ListResultCallback loadListener;
    /**
     * Set when the authentication dialog opens and reset only at the end of onListLoaded.
     */
    private boolean authDialogShown;
    /**
     * Guards endless scrolling against overlapping page requests. It is set in onLoadMore and
     * cleared in onListLoaded and in the listener's error handler.
     */
    private boolean loadingNextPage;

    /**
     * Puts the menu type under "menu_item", where getMenuType finds it when the field is still
     * null.
     */
    public static ForumsFragment newInstance(MenuType menuType) {
        ForumsFragment fragment = new ForumsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initToolbar() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks credentials on each resume; authDialogShown keeps this check and initData from
        // opening two dialogs.
        if (!AppPreferences.getInstance().hasCredentials()) {
            showAuthenticationRequest();
        }
    }

    @Override
    public MenuType getMenuType() {
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    protected String getScreenName() {
        return "Forums";
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        loadListener = new PaginatedFragment.ListResultCallback() {

            @Override
            public void onFirst(Object o) {
                handleList((List) o);
            }

            @Override
            public void onSecond(Object o) {
                handleError((com.dorderix.app.models.Error) o);
            }

            @Override
            public void handleList(List list) {
                super.handleList(list);
            }

            @Override
            public void handleError(com.dorderix.app.models.Error error) {
                // A failed page ends the pending load, so scrolling can ask for it again.
                loadingNextPage = false;
                // Without credentials the error goes straight to authentication instead of the
                // base error handling.
                if (!AppPreferences.getInstance().hasCredentials()) {
                    openAuthentication();
                } else {
                    super.handleError(error);
                }
            }
        };

        // 10dp padding on every side.
        recyclerView.setPadding(DimensionUtils.dpToPx(getActivity(), 10.0F), DimensionUtils.dpToPx(getActivity(), 10.0F),
                DimensionUtils.dpToPx(getActivity(), 10.0F), DimensionUtils.dpToPx(getActivity(), 10.0F));
    }

    @Override
    public void initData(View v) {
        // Only load forums if user is authenticated.
        if (!AppPreferences.getInstance().hasCredentials()) {
            showAuthenticationRequest();
        } else {
            super.initData(v);
        }
    }

    private void showAuthenticationRequest() {
        // Skips when a dialog was already shown and no list has loaded since, so cancelling keeps
        // it from reappearing on resume.
        if (!authDialogShown) {
            authDialogShown = true;

            // The navigation menu is hidden while the dialog shows: Cancel shows it again, and OK
            // opens authentication.
            if (getNavigationMenu().isShowing()) {
                getNavigationMenu().hide();
            }
            AlertDialogs.showCautionDialogWithTitle(getActivity(), getString(R.string.emb_authentication_request),
                    getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAuthentication();
                        }
                    },
                    getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getNavigationMenu().show(getActivity().getSupportFragmentManager());
                        }
                    });
        }
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        // A new listener is built on each call, and every one shares the loadingNextPage flag.
        return new EndlessScrollListener(getLayoutManager(), true) {
            @Override
            public void onLoadMore(int page) {
                // Pages only when no request is in flight and there are items to page from. For
                // items [A, B, C] the next request is loadPage(C's id, true).
                if (!loadingNextPage && getItems() != null && !getItems().isEmpty()) {
                    // Use the last ID as fromId.
                    Forum forum = (Forum) getItems().get(getItems().size() - 1);
                    // A null last item leaves loadingNextPage false and loads nothing.
                    if (forum != null) {
                        loadingNextPage = true;
                        loadPage(forum.getId(), true);
                    }
                }
            }
        };
    }

    @Override
    public void loadPage(String fromId, boolean rangeUpdate) {
        if (rangeUpdate) {
            getContentManager().setLoadingVisible(true);
        }

        // fromId sets where the page starts; results and errors come back through loadListener.
        ForumManager.getInstance().loadForums(fromId, loadListener);
    }

    @Override
    public void onListLoaded(List items) {
        // While hidden the result is dropped, but the flags at the end are still reset.
        if (isVisible()) {
            if (isEmptyList(items)) {
                getContentManager().showMessageRes(R.drawable.icn_empty_forum, R.string.emb_forums_empty_title, R.string.emb_forums_empty_description);
                setItems(new ArrayList<>());
            } else {
                getContentManager().hideMessage();
                // With no adapter yet, a ForumAdapter is built around the loaded list, with click
                // and access-request handling. If hasMore is set, its forums and the stored items
                // are replaced and the flag is cleared. Otherwise the page goes to the top of the
                // adapter and is passed to appendItems.
                if (getAdapter() == null) {
                    setAdapter(new ForumAdapter(items, new ForumAdapter.ForumListener() {
                        @Override
                        public void onForumClicked(int position, Forum forum) {
                            // Open forum thread with full forum object.
                            ForumThreadActivity.startThread(ForumsFragment.this, forum);
                        }

                        @Override
                        public void onRequestAccess(final Forum forum, boolean isRequestEnabled) {
                            // When requests are disabled only a message dialog is shown. When
                            // enabled, the loading view stays up until either result handler hides
                            // it.
                            if (isRequestEnabled) {
                                getContentManager().showLoading();
                                ForumManager.getInstance().requestAccess(forum.getId(), new TypedCallback() {
                                    @Override
                                    public void onFirst(Object o) {
                                        handleRequestSuccess((Boolean) o);
                                    }

                                    @Override
                                    public void onSecond(Object o) {
                                        handleRequestError((com.dorderix.app.models.Error) o);
                                    }

                                    public void handleRequestSuccess(Boolean requestSuccess) {
                                        getContentManager().hideLoading();
                                        // On success the forum is marked as a requestee and passed
                                        // to the adapter's addForum, then an info dialog is shown.
                                        forum.setRequestee(true);
                                        ((ForumAdapter) getAdapter()).addForum(forum);
                                        AlertDialogs.showInfoDialog(getActivity(), getString(R.string.emb_forum_request_dialog_title),
                                                getString(R.string.emb_forum_request_dialog_message), getString(android.R.string.ok));
                                    }

                                    public void handleRequestError(com.dorderix.app.models.Error error) {
                                        getContentManager().hideLoading();
                                        // The error's message is shown in a short toast after the
                                        // loading view is hidden.
                                        Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                AlertDialogs.showMessageDialog(getActivity(), getString(R.string.emb_forum_already_requested));
                            }
                        }
                    }));
                    setItems(new ArrayList<>(items));
                } else if (hasMore()) {
                    setHasMore(false);
                    ((ForumAdapter) getAdapter()).replaceForums(items);
                    setItems(new ArrayList<>(items));
                } else {
                    ((ForumAdapter) getAdapter()).prependForums(items);
                    appendItems(items);
                }
            }
        }
        // Reset after every load, visible or not, so scrolling can request the next page and the
        // authentication dialog can appear again.
        loadingNextPage = false;
        authDialogShown = false;
    }

}
