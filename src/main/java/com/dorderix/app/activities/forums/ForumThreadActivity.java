/*
 * Shows one forum's message thread as a paginated list, with a 280-character post editor beneath
 * it. The Forum arrives in the "forum" extra and is also saved and restored with the instance
 * state. Pages of 10 messages are requested from ForumManager, using the last loaded message id as
 * cursor. onListLoaded creates the adapter on the first non-empty page, then replaces or appends
 * later pages. loadingMore, shared by the scroll listener, the error callback and onListLoaded,
 * keeps the scroll listener from asking for a page while one is pending. Posting needs
 * credentials, a complete profile and non-blank text.
 */
package com.dorderix.app.activities.forums;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.activities.base.RefreshablePaginationActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.adapters.lists.ForumMessagesAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.content.ForumManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.models.api.forums.Forum;
import com.dorderix.app.models.api.forums.ForumMessage;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumThreadActivity extends RefreshablePaginationActivity {

    @Bind(R.id.activity_forum_thread_RecyclerView)
    RecyclerView mRecyclerView;

    private boolean loadingMore;
    private Forum forum;
    private LinearLayout toolbarLayout;
    private EditText postEditText;
    private TextView postLimitText;
    private TextView postCharsText;
    private View postButton;
    private int editorHeight;
    private Timer emptyStateTimer;

    private ForumMessagesAdapter messagesAdapter;
    private RefreshablePaginationActivity.DataCallback<List<ForumMessage>> messagesResult;

    /**
     * Puts the forum under the same "forum" key that onEventLoaded reads, then starts the activity
     * from the fragment.
     */
    public static void startThread(Fragment forumsFragment, Forum forum) {
        Intent intent = new Intent(forumsFragment.getContext(), ForumThreadActivity.class);
        intent.putExtra("forum", forum);
        forumsFragment.startActivity(intent);
    }

    /*
        LIFECYCLE METHODS
     */

    @Override
    protected int getListLayoutResId() {
        return R.layout.activity_forum_thread;
    }

    @Override
    public RecyclerView getCustomRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.emb_title_forum);
    }

    @Override
    protected String getAnalyticsName() {
        return "Forums";
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onEventLoaded() {
        forum = getIntent().getParcelableExtra("forum");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced before storing the forum, so onRestoreInstanceState can read
        // it back under the same key.
        if (outState == null) outState = new Bundle();
        outState.putParcelable("forum", forum);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        forum = savedInstanceState.getParcelable("forum");
    }

    @Override
    public void onPause() {
        super.onPause();
        getContentManager().hideAttendees();
    }

    @Override
    public void onDestroy() {
        // Cancels the empty-state timer so a pending task cannot call showEmptyState after the
        // activity is gone.
        if (emptyStateTimer != null) emptyStateTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 3945 is the request code given to EditProfileActivity.launch below, so a successful
            // profile edit posts the typed text at once without repeating the click checks. For
            // 2002, the post button's click handler is replayed instead, which re-runs the
            // credential and profile checks.
            if (requestCode == 3945) sendMessage();
            if (requestCode == 2002) postButton.performClick();
        }
        // The keyboard is hidden whatever the request or result code.
        KeyboardUtils.hideKeyboard(postEditText);
    }

    @Override
    protected void initActivity(View rootView) {
        super.initActivity(rootView);

        // Created once here and passed on every loadData call, so initActivity must run before any
        // load. Otherwise loadData hands ForumManager a null callback.
        messagesResult = new DataCallback<List<ForumMessage>>() {
            @Override
            public void handleError(com.dorderix.app.models.Error error) {
                // A failed page ends the pending load, so scrolling can ask for it again.
                loadingMore = false;
                super.handleError(error);
            }
        };

        // A 10 dp bottom padding keeps the last message clear of the list's bottom edge.
        mRecyclerView.setPadding(0,0,0, DimensionUtils.dpToPx(this, 10.0F));

        toolbarLayout = (LinearLayout) rootView.findViewById(R.id.activity_forum_thread_toolbar_LinerLayout);

        postLimitText = (TextView) rootView.findViewById(R.id.activity_forum_thread_toolbar_post_limit_TextViewPlus);
        postCharsText = (TextView) rootView.findViewById(R.id.activity_forum_thread_toolbar_post_chars_TextViewPlus);
        // The counter starts at the bare limit. After the first edit, afterTextChanged switches it
        // to the remaining count followed by a slash.
        postCharsText.setText(Integer.toString(280));

        postEditText = (EditText) rootView.findViewById(R.id.activity_forum_thread_toolbar_post_EditTextPlus);
        // The length filter caps input at 280 characters, so the remaining count shown below stays
        // at zero or above.
        postEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(280)
        });

        postEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout with a non-zero editor height records it as the baseline; later
                // layouts compare against it.
                if (editorHeight == 0) editorHeight = postEditText.getHeight();

                // The counter and limit text appear only once the editor has grown to at least one
                // and a half times the baseline. With a 40 px baseline, the threshold is 40 + 20 =
                // 60 px; with 41 px, integer division gives 41 + 20 = 61 px.
                postCharsText.setVisibility(postEditText.getHeight()
                        >= editorHeight + editorHeight / 2 ? View.VISIBLE
                        : View.GONE);
                postLimitText.setVisibility(postCharsText.getVisibility());

                // Applies only while a retry is pending and the counter is showing. If the visible
                // frame's bottom sits more than 15% of the root height above the root's bottom,
                // the keyboard counts as open and the message is hidden. With a 2000 px root, a
                // gap over 300 px counts as open.
                if (isRetryPending() && postLimitText.getVisibility() == View.VISIBLE) {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int keypadHeight = rootView.getRootView().getHeight() - r.bottom;

                    if (keypadHeight > rootView.getRootView().getHeight() * 0.15) {
                        getContentManager().hideMessage();
                    } else {
                        // Each layout pass cancels the previous timer before scheduling, so only
                        // the latest 200 ms delay fires. Timer runs its task on a background
                        // thread, hence runOnUiThread for the view work.
                        if (emptyStateTimer != null) emptyStateTimer.cancel();
                        emptyStateTimer = new Timer();
                        emptyStateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showEmptyState(true);
                                    }
                                });
                            }
                        }, 200);
                    }
                }
            }
        });

        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-laying out the editor on every change makes the global-layout listener above
                // re-check the editor height and the counter's visibility.
                postEditText.requestLayout();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining count; 30 typed characters give "250/".
                postCharsText.setText(Integer.toString(280 - s.length()) + "/");
            }
        });

        postButton = rootView.findViewById(R.id.activity_forum_thread_toolbar_post_btn_LinearLayout);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Collapses soft keyboard
                KeyboardUtils.hideKeyboard(postEditText);

                // Without credentials, the click only requests authentication. With a complete
                // profile, a message is sent only when the click came from the post button and the
                // trimmed text is non-empty. With an incomplete profile and any typed text, blanks
                // included, the incomplete-profile overlay is shown. With an empty editor, nothing
                // happens.
                if (AppPreferences.getInstance().hasCredentials()) {
                    if (AttendeeManager.getInstance().isProfileComplete()) {
                        if (v.getId() == postButton.getId() && !StringUtils.isNullOrEmpty(postEditText.getText().toString().trim()))
                            sendMessage();
                    } else if (!postEditText.getText().toString().isEmpty()) {
                        // Focus returns to the root view so its key listener receives the back key
                        // that closes the overlay.
                        rootView.requestFocus();
                        getContentManager().showNoAttendeesWithImage(R.drawable.icn_empty_forum,
                                R.string.emb_no_social_feed_visible_title,
                                R.string.emb_social_feed_profile_incomplete_invalid,
                                new IncompleteProfileView.NoAttendeesVisibleListener() {
                                    @Override
                                    public void onEditProfileClicked() {
                                        EditProfileActivity.launch(ForumThreadActivity.this, "forum", 3945);
                                    }
                                });
                    }
                } else requestAuthentication();
            }
        };

        postButton.setOnClickListener(onClickListener);

        getContentManager().ensureAttendeesView();

        // The root view must be focusable in touch mode and focused to receive key events. The
        // listener then uses back to close the attendees overlay when it is visible, consuming the
        // key, and lets back through otherwise.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (getContentManager().isAttendeesVisible() && keyCode == KeyEvent.KEYCODE_BACK) {
                    getContentManager().hideAttendees();
                    return true;
                }
                return false;
            }
        });
    }

    /*
        CUSTOM METHODS
     */

    private void sendMessage() {
        // Shows loading and disables the toolbar layout while the post is in flight. restoreInput
        // undoes both on success and on failure.
        KeyboardUtils.hideKeyboard(postEditText);
        getContentManager().setLoadingVisible(true);
        toolbarLayout.setEnabled(false);

        // The callback delivers a ForumMessage through onFirst on success and an Error through
        // onSecond on failure; each is cast to that type before use.
        ForumManager.getInstance().postMessage(forum.getId(), postEditText.getText().toString(), new TypedCallback() {
            @Override
            public void onFirst(Object message) {
                onMessagePosted((ForumMessage) message);
            }

            @Override
            public void onSecond(Object error) {
                onPostFailed((com.dorderix.app.models.Error) error);
            }

            public void onMessagePosted(ForumMessage message) {
                postEditText.getText().clear();
                // When messages are already listed, the new one is prepended locally. With no
                // adapter, or an empty one, the thread is loaded again using an empty cursor.
                if (messagesAdapter != null && messagesAdapter.getItemCount() != 0) {
                    messagesAdapter.prependMessage(message);
                } else {
                    loadData("", true);
                }
                restoreInput();
            }

            public void onPostFailed(com.dorderix.app.models.Error error) {
                restoreInput();
                AlertDialogs.showErrorDialog(ForumThreadActivity.this, error);
            }

            private void restoreInput() {
                getContentManager().hideLoading();
                toolbarLayout.setEnabled(true);
            }
        });
    }

    private void showEmptyState(boolean isDataEmpty) {
        // True shows the empty-forum message with its title and description; false only hides the
        // current message.
        if (isDataEmpty) {
            getContentManager().showMessageRes(R.drawable.icn_empty_forum,
                    R.string.emb_forums_msg_empty_title,
                    R.string.emb_forums_msg_empty_description);
        } else getContentManager().hideMessage();
    }

    /*
        ASYNC CALLBACKS
     */

    @Override
    public EndlessScrollListener getScrollListener() {
        return new EndlessScrollListener(getLayoutManager(), false) {
            @Override
            public void onLoadMore(int page) {
                // loadingMore blocks overlapping page requests. The cursor is the id of the last
                // loaded message, and loadingMore is reset in onListLoaded after a non-empty page,
                // or when the load fails.
                if (!loadingMore && getItems() != null && !getItems().isEmpty()) {
                    ForumMessage lastItem = (ForumMessage) getItems().get(getItems().size() - 1);

                    if (lastItem != null) {
                        loadingMore = true;
                        loadData(lastItem.getId(), true);
                    }
                }
            }
        };
    }

    @Override
    public void loadData(String cursor, boolean showLoading) {
        if (showLoading) getContentManager().showLoading();

        // The page size is fixed at 10. The cursor is passed through as given: empty from
        // sendMessage, and the last message id from the scroll listener.
        ForumManager.getInstance().loadMessages(forum.getId(), cursor, 10, messagesResult);
    }

    @Override
    public void onListLoaded(List messages) {
        if (isNoData(messages)) {
            showEmptyState(true);

            // no messages: clear the items and the adapter
            setItems(new ArrayList());
            setAdapter(null);
        } else {
            getContentManager().hideMessage();

            if (getAdapter() == null) {
                // The adapter gets its own copy of the page and the items list gets another, so
                // changes to one list do not reach the other.
                messagesAdapter = new ForumMessagesAdapter(
                        this,
                        forum,
                        new ArrayList<>(messages),
                        new ForumMessagesAdapter.OnMessageActionListener() {
                            @Override
                            public void onLike(ForumMessage message) {

                            }

                            @Override
                            public void onReply(int position, ForumMessage message) {

                            }
                        });

                setAdapter(messagesAdapter);
                setItems(new ArrayList(messages));
            } else if (isHasMore()) {
                setHasMore(false);
                // clear the old messages and add new ones
                ((ForumMessagesAdapter) getAdapter()).setMessages(messages);
                setItems(new ArrayList(messages));
            } else {
                ((ForumMessagesAdapter) getAdapter()).appendMessages(messages);
                appendItems(messages);
            }

            // Reached only for a non-empty page, which lets the scroll listener ask for the next
            // one.
            loadingMore = false;
        }
    }
}
