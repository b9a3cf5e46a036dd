/*
 * Shows the messages of one thread, newest at the bottom, fetched from MessageManager ten at a
 * time and extended with older pages when the user scrolls toward the top. Each page arrives
 * through MessagesLoadCallback and reaches onListLoaded. That method replaces the list when the
 * base class's hasMore flag is set, which onResume and reloadMessages do before a fresh load, and
 * otherwise prepends the older page. A floating reply button opens the compose screen for a
 * result. Leaving through back or the toolbar icon reports the thread index, the remaining unread
 * count and the last sent message to the caller.
 */
package com.dorderix.app.activities.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.dorderix.app.activities.base.RefreshablePaginationActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.adapters.lists.MessageThreadAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.MessageManager;
import com.dorderix.app.managers.ui.ScrollHeaderController;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Message;
import com.dorderix.app.models.api.MessageThread;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.wrapper.MessageListWrapper;
import com.dorderix.app.models.wrapper.MessageWrapper;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.views.ButtonMaskWrapper;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class MessageThreadActivity extends RefreshablePaginationActivity {

    /**
     * Request code for the profile editor opened from the incomplete-profile overlay; its result
     * either reloads the thread or shows the overlay again.
     */
    public static final int MESSAGE_IN_THREAD_REQUEST = 3945;

    private Attendee attendee;
    private MessageThread messageThread;
    private MessagesLoadCallback loadCallback;
    /**
     * Set by initActivity so the first onResume skips its reload; onResume then clears it, so each
     * later resume fetches the latest page.
     */
    private boolean skipResumeRefresh;
    /**
     * Tells the load callback to overwrite lastSentMessage with the newest message of the next
     * non-empty page; set by reloadMessages and cleared once used.
     */
    private boolean replaceLastMessage = false;
    /**
     * Newest message known to be sent or loaded, reported to the caller by setResultForCaller; it
     * is set from the compose result and from load results.
     */
    private Message lastSentMessage;
    /**
     * When set, the next loaded page scrolls to the newest message instead of keeping the reading
     * position.
     */
    private boolean scrollToBottomPending;
    private ScrollHeaderController floatingButtonManager;
    /**
     * Stops onLoadMore from starting a second page load while one is pending. It is cleared in
     * onListLoaded after a page arrives, or in onError when the load fails.
     */
    private boolean isLoadingMore;

    @Bind(R.id.emb_thread_messages_list)
    RecyclerView lvThreadMessages;
    @Nullable @Bind(R.id.rlFloatingButton)
    ViewGroup rlFloatingButton;

    /**
     * Index taken from the caller's intent and echoed back in the result; it survives recreation
     * through the saved state.
     */
    private int threadIndex = 0;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request 2030 is the reply screen started by ReplyClickListener. The returned message
            // is marked read and appended locally, and because onActivityResult runs before
            // onResume, the resume reload that follows replaces the list with the server's latest
            // page.
            if (requestCode == 2030) {
                scrollToBottomPending = true;

                if (data.getBooleanExtra("show_notification_overlay", false)) {
                    getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_message_sent);
                }

                MessageWrapper wrapper = data.getParcelableExtra("last_sent_message");

                MessageThreadAdapter adapter = (MessageThreadAdapter) getAdapter();
                List<Message> items = getItems();

                if (wrapper != null && adapter != null && items != null) {
                    wrapper.getMessage().setIsRead(true);

                    items.add(wrapper.getMessage());
                    lastSentMessage = wrapper.getMessage();
                    adapter.setMessages(items);
                    scrollToLatest();

                }

            } else if (requestCode == MESSAGE_IN_THREAD_REQUEST) {
                // Profile now complete: hide the overlay message and fetch the latest page with
                // progress shown.
                getContentManager().hideMessage();
                loadData("", true);
            }

        } else if (requestCode == MESSAGE_IN_THREAD_REQUEST) {
            // Profile editing was not completed
            showIncompleteProfileState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        // The whole thread is saved so onRestoreInstanceState can rebuild attendee without the
        // intent.
        outState.putParcelable("messages", messageThread);
        outState.putInt("thread_index", threadIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        messageThread = savedInstanceState.getParcelable("messages");
        threadIndex = savedInstanceState.getInt("thread_index", 0);

        if (messageThread != null) {
            this.attendee = messageThread.getAttendee();
        }
    }

    @Override
    public void onBackPressed() {
        setResultForCaller();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!skipResumeRefresh) {
            // Marks the next result as a fresh load, so onListLoaded replaces the list instead of
            // prepending.
            setHasMore(true);
            loadData("", true);
        }

        skipResumeRefresh = false;
    }

    /**
     * Scroll listener that loads the older messages, starting at the first message of the list.
     */
    @Override
    public EndlessScrollListener getScrollListener() {
        return new EndlessScrollListener(getLayoutManager(), true) {
            @Override
            public void onLoadMore(int page) {
                List items = getItems();

                if (!isLoadingMore && items != null && !items.isEmpty()) {
                    isLoadingMore = true;

                    // The first item is the oldest message shown, so its id starts the next, older
                    // page.
                    Message firstItem = (Message) items.get(0);
                    loadData(firstItem.getMessageId(), true);
                }
            }
        };
    }

    @Override
    protected void initActivity(View v) {
        super.initActivity(v);

        skipResumeRefresh = true;
        scrollToBottomPending = true;

        loadCallback = new MessagesLoadCallback();

        setItems(new ArrayList<Message>());
        setupFloatingButton();
    }

    /**
     * Load a page of messages of the thread.
     * @param startMessageId The ID of the message to start the page at.
     */
    @Override
    public void loadData(String startMessageId, boolean showProgress) {
        if (showProgress) {
            getContentManager().showLoading();
        }

        // An empty startMessageId fetches the latest page, as onResume and reloadMessages do;
        // messageThread must already come from onEventLoaded or the restored state.
        MessageManager.getInstance().loadMessages(messageThread.getThreadId(), startMessageId, 10, loadCallback);
    }

    /**
     * Add messages to list and scroll to last message.
     * @param data The list of new Messages to add.
     */
    @Override
    public void onListLoaded(List data) {
        // An empty result drops the adapter, shows the empty-thread message and resets items to an
        // empty list.
        if (isNoData(data)) {
            setAdapter(null);
            getContentManager().showMessageRes(R.drawable.icn_empty_messages, R.string.emb_messages_empty_title, R.string.emb_messages_empty_description);
            setItems(new ArrayList());
        } else {
            getContentManager().hideMessage();

            if (getAdapter() == null) {
                // The adapter gets a copy of the data plus the thread's attendee and unread
                // messages.
                MessageThreadAdapter mtAdapter = new MessageThreadAdapter(this, new ArrayList(data), messageThread.getAttendee(), messageThread.getUnreadMessages(), new MessageThreadAdapter.ExpandListener() {
                    @Override
                    public void onExpandChanged(boolean expanded, int position, final View holder) {
                        // Only expansion scrolls: the last row waits for the next layout so its
                        // grown height is known, while another row scrolls when it sits near the
                        // floating button.
                        if (expanded) {

                            int[] holderLocation = new int[2];
                            int[] buttonPos = new int[2];
                            holder.getLocationInWindow(holderLocation);

                            rlFloatingButton.getLocationInWindow(buttonPos);

                            if (getAdapter().getItemCount() - 1 == position) {

                                // The listener removes itself on its first call, so it scrolls
                                // only once.
                                recyclerView.getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        v.removeOnLayoutChangeListener(this);
                                        recyclerView.smoothScrollBy(0, holder.getHeight());
                                    }
                                });

                            } else if (buttonPos[1] - (holder.getHeight()) - (holder.getHeight() / 2) <= holderLocation[1]) {

                                recyclerView.smoothScrollBy(0, holder.getHeight());
                            }
                        }
                    }
                });

                mtAdapter.setClickInterceptor(new MessageThreadAdapter.ClickInterceptor() {
                    @Override
                    public boolean shouldHandleClick(View v) {
                        int[] holderLocation = new int[2];
                        int[] buttonPos = new int[2];
                        v.getLocationInWindow(holderLocation);

                        rlFloatingButton.getLocationInWindow(buttonPos);

                        // A click counts only if the row's top is more than 20 px above the
                        // button's top; with the button at 1500, a row at 1470 is handled and one
                        // at 1490 is not.
                        return holderLocation[1] + 20 < buttonPos[1];
                    }
                });

                setAdapter(mtAdapter);
                setItems(new ArrayList(data));
            } else {
                // Replace the messages on a fresh load, otherwise prepend the older page.
                if (isHasMore()) {
                    // Clearing hasMore makes the following pages prepend rather than replace.
                    setHasMore(false);

                    MessageThreadAdapter adapter = (MessageThreadAdapter) getAdapter();
                    adapter.setMessages(data);

                    setItems(new ArrayList(data));
                } else {
                    MessageThreadAdapter adapter = (MessageThreadAdapter) getAdapter();
                    adapter.prependMessages(data);

                    List items = getItems();
                    // The page is inserted at the front of items so they match the adapter's
                    // order.
                    items.addAll(0, data);
                }
            }

            if (scrollToBottomPending) {
                scrollToBottomPending = false;
                scrollToLatest();
            } else {
                // After a prepend, position data.size() is the message that was first before, so
                // with 10 older messages added the previous top message, now at index 10, stays at
                // the top of the screen.
                scrollToPosition(data.size());
            }

            // Cleared here after a non-empty page; onError clears it after a failure.
            isLoadingMore = false;
        }
    }

    @Override
    protected int getListLayoutResId() {
        return R.layout.activity_messages;
    }

    @Override
    public RecyclerView getCustomRecyclerView() {
        return lvThreadMessages;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultForCaller();
                finish();
            }
        };
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public String getAnalyticsName() {
        return "Messages Thread";
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_messages);
    }

    @Override
    public void onEventLoaded() {
        final Intent intent = getIntent();
        messageThread = intent.getParcelableExtra("messages");
        threadIndex = intent.getIntExtra("thread_index", 0);
        attendee = messageThread.getAttendee();
    }

    public void reloadMessages() {
        // Marks the next load as fresh and scroll-to-bottom and lets the callback record its
        // newest message as the last sent one; no progress indicator is shown.
        replaceLastMessage = true;
        setHasMore(true);
        scrollToBottomPending = true;
        loadData("", false);
    }

    /**
     * Returns an empty string when the thread or its attendee is missing, since any exception is
     * swallowed.
     */
    public String getAttendeeId() {
        String id = "";

        try {

            id = messageThread.getAttendee().getId();

        } catch (Exception e) {

        }

        return id;
    }

    private void setResultForCaller() {
        // Nothing is reported while there is no adapter, such as before the first non-empty page
        // or after an empty result.
        if (getAdapter() != null) {
            int remainingUnread = ((MessageThreadAdapter) getAdapter()).getUnreadCount();

            Intent data = new Intent();
            data.putExtra("thread_index", threadIndex);
            data.putExtra("unread_messages", remainingUnread);

            if (lastSentMessage != null) {
                data.putExtra("last_sent_message", lastSentMessage);
            }

            setResult(RESULT_OK, data);
        }
    }

    private void scrollToLatest() {
        scrollToPosition(getItems().size() - 1);
    }

    private void scrollToPosition(int position) {
        if (getLayoutManager() != null) {
            // Offset 0 places the item at the top edge of the list.
            getLayoutManager().scrollToPositionWithOffset(position, 0);
        }
    }

    private void setupFloatingButton() {
        // The controller is created once and tied to the list and the button container.
        if (floatingButtonManager == null) {
            floatingButtonManager = new ScrollHeaderController(lvThreadMessages, rlFloatingButton);
        }

        floatingButtonManager.attachScrollListener(this);

        ButtonMaskWrapper bmwReply = (ButtonMaskWrapper) rlFloatingButton.findViewById(R.id.emb_button);
        bmwReply.setResBackground(EventManager.getInstance().getMainColor());
        bmwReply.setTitle(getString(R.string.emb_send_message_reply).toUpperCase());
        bmwReply.setTextColor(getResources().getColor(R.color.emb_white));
        bmwReply.setClickListener(new ReplyClickListener());
    }

    /**
     * Replaces the loading state with an explanation and a no-attendees overlay whose edit action
     * opens the profile editor under MESSAGE_IN_THREAD_REQUEST, which onActivityResult handles.
     */
    private void showIncompleteProfileState() {
        getContentManager().hideLoading();
        getContentManager().showMessageRes(R.drawable.icn_empty_messages, R.string.emb_message_list_visible_title, R.string.emb_message_list_visible_description);

        IncompleteProfileView.NoAttendeesVisibleListener listener = new IncompleteProfileView.NoAttendeesVisibleListener() {
            @Override
            public void onEditProfileClicked() {
                EditProfileActivity.launch(MessageThreadActivity.this, "from_messages", MESSAGE_IN_THREAD_REQUEST);
            }
        };

        getContentManager().showNoAttendees(R.string.emb_message_list_visible_title, R.string.emb_message_incomplete_invalid, listener);
    }

    private class ReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            List<Message> messages = getItems();
            // With no messages the click does nothing; otherwise the newest message and the
            // attendee go to the compose screen.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            Intent intent = IntentUtils.createMessageIntent(MessageThreadActivity.this, SendMessageActivity.class, attendee, messages.get(messages.size() - 1));
            // 2030 is the request code onActivityResult treats as a sent reply.
            startActivityForResult(intent, 2030);
        }
    }

    /**
     * Routes MessageManager results: onFirst carries a MessageListWrapper on success and onSecond
     * an Error on failure.
     */
    private class MessagesLoadCallback extends DataCallback {

        @Override
        public void onFirst(Object data) {
            onMessagesLoaded((MessageListWrapper) data);
        }

        @Override
        public void onSecond(Object error) {
            onError((Error) error);
        }

        public void onMessagesLoaded(MessageListWrapper wrapper) {
            hideProgress();
            
            if (rlFloatingButton != null) {
                rlFloatingButton.setVisibility(View.VISIBLE);
            }

            // The wrapper's attendee replaces the field only when it is not the signed-in
            // attendee, since attendee is the recipient passed to the reply screen.
            if (!wrapper.getAttendee().getId().equals(AttendeeManager.getInstance().getAttendee().getId())) {
                attendee = wrapper.getAttendee();
            }

            // Replace the last message with the new one if we have just sent one and getting the
            // new message is successful.
            if ((replaceLastMessage || lastSentMessage == null) && wrapper.getMessages().size() > 0) {
                replaceLastMessage = false;
                lastSentMessage = wrapper.getMessages().get(wrapper.getMessages().size() - 1);
            }

            // Hands the messages on to the base DataCallback's onList.
            super.onList(wrapper.getMessages());
        }
        
        public void onError(Error error) {
            // Clears the paging guard so a failed older-page load can be retried, then passes the
            // error to the base handling.
            isLoadingMore = false;
            super.onSecond(error);
        }

        private void hideProgress() {
            getContentManager().hideLoading();
        }
    }
}
