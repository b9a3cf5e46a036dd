/*
 * Shows the current attendee's message threads in a list. loadPage asks MessageManager for the
 * threads through loadCallback, and the results arrive in onListLoaded. On the first non-empty
 * result, onListLoaded builds the adapter, whose row binder opens the thread screen for a result.
 * On later results it replaces or appends threads. When the thread screen returns,
 * onActivityResult patches that row's unread count and last message in place instead of reloading.
 * Each time the fragment is hidden or shown, the adapter's total unread count is copied into the
 * attendee; when shown, it also refetches and marks the next result to replace the list.
 */
package com.dorderix.app.fragments.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylario.android.util.Logger;
import com.dorderix.app.activities.messages.MessageThreadActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.MessagesListAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.content.MessageManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.api.MessageThread;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.views.decoration.DividerItemDecoration;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Instantiate using newInstance().
 */
public class MessagesFragment extends MenuFragment {

    /**
     * Created in initViews and passed to MessageManager by every loadPage call.
     */
    private PaginatedFragment.ListResultCallback                    loadCallback;
    /**
     * Kept in its own field so onHiddenChanged can read the total unread count; it is set only
     * when the first non-empty result builds the adapter.
     */
    private MessagesListAdapter                                threadAdapter;
    private boolean                                            pendingReload;
    /**
     * Set each time the fragment is shown, so the next non-empty result replaces the adapter's
     * threads instead of appending them; onListLoaded clears it.
     */
    private boolean                                             returningFromThread;
    private MessageThread[]                                        pendingThreads;

    /**
     * Stores the menu type under "menu_item"; getMenuType reads it back lazily through
     * readMenuArgument.
     */
    public static MessagesFragment newInstance(MenuType menuType) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu_item", menuType);
        fragment.setArguments(bundle);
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
    protected void saveState(Bundle outState) {
        super.saveState(outState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
    }

    // -- List

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the thread screen, opened from the row binder with request code 2492, is handled
        // here, and only when it finished with RESULT_OK and returned data.
        if (requestCode != 2492 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        int threadIndex = data.getIntExtra("thread_index", -1);
        List<MessageThread> threadList = getItems();

        // The index is the row position at launch time, so it is checked against the current list;
        // for example, index 5 with 5 threads fails because 5 > 4, and nothing is updated.
        if (threadIndex == -1
                || threadList == null
                || threadList.isEmpty()
                || threadIndex < 0
                || threadIndex > threadList.size() - 1) {
            return;
        }

        MessageThread messageThread = threadList.get(threadIndex);
        // If the extra is missing, the thread's own count is the default, so the comparison below
        // is false and no update happens.
        int unreadCount = data.getIntExtra("unread_messages", messageThread.getUnreadMessages());

        MessagesListAdapter adapter = (MessagesListAdapter) getAdapter();

        if (messageThread.getUnreadMessages() != unreadCount && adapter != null) {
            adapter.updateUnreadCount(threadIndex, unreadCount);
        }

        // Present only when the thread screen supplies it; the row's last-message preview is
        // replaced without a refetch.
        Message message = data.getParcelableExtra("last_sent_message");
        if (message != null && adapter != null) {
            adapter.updateLastMessage(threadIndex, message);
        }
    }

    @Override
    public String getScreenName() {
        return "Inbox";
    }

    @Override
    public void initToolbar() {
        // not used
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.color.emb_grey_light, 0));
        loadCallback = new ListResultCallback<List<MessageThread>>();

        // The pending reload is used once: the flag is cleared first, then the list is seeded from
        // pendingThreads.
        if (pendingReload) {
            pendingReload = false;
            // load from list
            if (pendingThreads != null) {
                setItems(new ArrayList<>(Arrays.asList(pendingThreads)));
            }
        }
    }

    @Override
    protected boolean isPullEnabled() {
        // Pull-to-refresh needs an attendee, because loadPage shows the profile prompt instead of
        // fetching when there is none.
        return AttendeeManager.getInstance().getAttendee() != null;
    }

    @Override
    public void onEventChanged() {
        MessagesListAdapter adapter = (MessagesListAdapter) getAdapter();

        if (adapter != null) {
            adapter.refreshMainColor();
        }
    }

    /**
     * setHasMore(true) makes the next non-empty result replace the adapter's threads rather than
     * append; loadPage ignores the page argument.
     */
    public void reloadThreads() {
        setHasMore(true);
        loadPage("", false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on both hide and show, so the attendee's unread total follows the adapter's rows.
        Attendee attendee = AttendeeManager.getInstance().getAttendee();

        if (threadAdapter != null && attendee != null) {
            attendee.setUnreadMessagesCount(threadAdapter.getTotalUnreadCount());
            AttendeeManager.getInstance().setAttendee(attendee);
        }

        if (!hidden) {
            returningFromThread = true;
            initData(getView());
        }
    }

    /**
     * Routes through onHiddenChanged(false), so a plain load also syncs the unread count and
     * forces a full replace.
     */
    @Override
    public void loadData() {
        onHiddenChanged(false);
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        return null;
    }

    @Override
    public void loadPage(String page, boolean showLoading) {
        // Without an attendee, no fetch is made, for both refreshes and first loads.
        if (AttendeeManager.getInstance().getAttendee() == null) {
            showProfileRequired();
            return;
        }

        if (showLoading) {
            getContentManager().setLoadingVisible(true);
        }
        MessageManager.getInstance().fetchThreads(loadCallback);
    }

    @SuppressWarnings("ConstantConditions")
    private void showProfileRequired() {
        showCreateProfilePrompt(
                R.drawable.icn_empty_messages,
                R.string.emb_messages_no_profile_title,
                R.string.emb_messages_no_profile_description
        );
    }

    @Override
    public void onListLoaded(List list) {
        // A result that arrives while the fragment is hidden is dropped; the next show refetches.
        if (!isVisible()) {
            return;
        }

        if (isEmptyList(list)) {
            getContentManager().showMessageRes(
                    R.drawable.icn_empty_messages,
                    R.string.emb_messages_empty_title,
                    R.string.emb_messages_empty_description
            );
            setItems(new ArrayList<>());
        } else {
            getContentManager().hideMessage();

            // The first non-empty result creates the adapter, and the row binder captures each
            // row's position.
            if (getAdapter() == null) {
                threadAdapter = new MessagesListAdapter(
                        new ArrayList<MessageThread>(list),
                        new RowBinder() {
                    @Override
                    public void bind(final int position, Object itemData) {
                        try {
                            MessageThread thread = (MessageThread) itemData;

                            // go to message thread
                            Intent intent = new Intent(getActivity(), MessageThreadActivity.class);
                            intent.putExtra("messages", thread);
                            intent.putExtra("unread_messages", thread.getUnreadMessages());
                            intent.putExtra("thread_index", position);
                            startActivityForResult(intent, 2492);
                        } catch (IndexOutOfBoundsException exception) {
                            Logger.error(AppConstants.errorKey, exception.getMessage());
                        }
                    }
                });
                setAdapter(threadAdapter);
                setItems(new ArrayList<>(list));
            } else {
                // A full refresh or a return to the screen replaces the rows and resets hasMore;
                // any other result is appended.
                if (hasMore() || returningFromThread) {
                    returningFromThread = false;
                    setHasMore(false);
                    ((MessagesListAdapter) getAdapter()).setThreads(list);
                    setItems(new ArrayList<>(list));
                } else {
                    ((MessagesListAdapter) getAdapter()).appendThreads(list);
                    appendItems(list);
                }
            }
        }
    }
}
