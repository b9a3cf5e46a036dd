/*
 * Shows one of three feeds (social, news or the combined timeline), picked by the menu type
 * argument, in a paginated list with a compose bar for short social posts. loadPage sends each
 * fetch to the matching TimelineManager call with the shared FeedCallback. That callback records
 * whether user posts and bookmarks are present, then hands the items on for listing. onListLoaded
 * builds the adapter on the first non-empty load, replaces the items when hasMore() is set, and
 * otherwise appends them. Item taps start poll, post, session or file screens under request codes
 * that onActivityResult matches to update the list. The pending fields carry state across
 * permission prompts, login and child screens.
 */
package com.dorderix.app.fragments.timeline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylario.android.util.DimensionUtils;
import com.sylario.android.util.KeyboardUtils;
import com.sylario.android.util.StringUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.polls.PollActivity;
import com.dorderix.app.activities.profile.EditProfileActivity;
import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.activities.timeline.SocialFeedCreateActivity;
import com.dorderix.app.activities.timeline.TimelinePostDetailActivity;
import com.dorderix.app.adapters.lists.TimelineAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.content.SocialFeedManager;
import com.dorderix.app.managers.content.TimelineManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Poll;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.api.timeline.FeedPost;
import com.dorderix.app.models.api.timeline.NewsFeed;
import com.dorderix.app.models.api.timeline.SocialFeed;
import com.dorderix.app.models.api.timeline.TimelineFeed;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.api.timeline.TimelineItemType;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.webservices.request.SocialFeedRequest;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.util.DateFormatter;
import com.dorderix.app.views.overlays.IncompleteProfileView;
import com.dorderix.ehealth.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

/**
 * Timeline fragment displaying news and social feed, events
 */
public class TimelineFragment extends MenuFragment {

    /**
     * Upper bound for a post's text: the input filter enforces it and the remaining-character
     * counter counts down from it.
     */
    private static final int MAX_POST_LENGTH = 280;

    private TextView charCounter;
    private TextView charLimitView;

    private View postToolbar;
    private EditText postEditText;
    private View mediaButton;
    private View sendButton;
    /**
     * Baseline height of the post field, taken at the first layout pass and zero until then; the
     * counter appears once the field grows to one and a half times this height.
     */
    private int editTextHeight;
    /**
     * Set when a next-page request starts and cleared on either result, so onLoadMore cannot fire
     * a second request while one is in flight.
     */
    private boolean loadingNextPage;

    /**
     * Set by FeedCallback on each feed response; onListLoaded uses it to show or hide the compose
     * toolbar.
     */
    private boolean hasUserPosts;
    /**
     * True only for a timeline feed whose response contains bookmark items; it makes onListLoaded
     * merge local bookmarks and makes onHiddenChanged reload on return.
     */
    private boolean showBookmarks;
    private RecyclerView timelineRecyclerView;

    private TimelineAdapter timelineAdapter;
    private FeedCallback feedCallback;

    /**
     * File waiting on the storage permission result before it can be opened.
     */
    private TreeFile pendingFile;
    /**
     * Last tapped or shared item, kept so a result from a child screen or a permission prompt can
     * act on it; onActivityResult clears it after any result that carries data.
     */
    private TimelineFeedItem pendingItem;
    /**
     * Remembers whether send or media was tapped before login was required, so the same button can
     * be clicked again afterwards.
     */
    private boolean pendingSendClick;
    /**
     * Thumbnail held with pendingItem while the storage permission for sharing is requested.
     */
    private Bitmap pendingBitmap;

    /**
     * Shows the empty state again after the keyboard closes; the activity check skips it once the
     * fragment is no longer attached.
     */
    private final Runnable showEmptyStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                setEmptyStateVisible(true);
            }
        }
    };

    /**
     * The menu type goes in the arguments bundle so getMenuType can read it back after the
     * fragment is recreated.
     */
    public static TimelineFragment newInstance(MenuType menuType) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("menu_item", menuType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        // Reads the argument lazily because getMenuType can be called before anything else has
        // read it.
        if (this.menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    protected int getCustomLayoutId() {
        return R.layout.fragment_timeline;
    }

    @Override
    public RecyclerView getCustomRecyclerView() {
        return timelineRecyclerView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and an empty result array counts as a denial.
        switch (requestCode) {
            // storage permission for sharing an item
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TimelineManager.getInstance().shareItem(getContext(), pendingItem, pendingBitmap);
                } else {
                    // A false return from the rationale call is taken to mean the user chose never
                    // to be asked again, so a toast is shown instead of another prompt.
                    boolean neverAskAgain = !PermissionManager.getInstance().showStorageShareRationale(this);
                    if (neverAskAgain) {
                        Toast.makeText(getContext(), getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // storage permission for opening a file
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the file saved in pendingFile when the tap first asked for permission.
                    FileDownloadManager.getInstance().openTreeFile((ToolbarActivity) getActivity(), pendingFile, false);
                } else {
                    boolean neverAskAgain = !PermissionManager.getInstance().showStorageRationale(this, true);
                    if (neverAskAgain) {
                        Toast.makeText(getContext(), getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; results with data update the list, while data-less
        // results resume an action that was interrupted. The keyboard is hidden in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean showNotification = data.getBooleanExtra("show_notification_overlay", false);
                // Poll answered: the returned poll is re-added using the date and type of
                // pendingItem, which onPostWrapperClick set before starting the poll screen.
                if (requestCode == 1906) {
                    Poll pollResult = data.getParcelableExtra("poll");
                    if(pollResult != null) {
                        timelineAdapter.addItem(new TimelineFeedItem(pendingItem.getDate(), pendingItem.getType(), pollResult));
                    }
                    if (showNotification) {
                        getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_poll_answer_posted);
                    }
                } else if (requestCode == 2030) {
                    // Only a confirmation notification is shown; the list is not changed.
                    if (showNotification) {
                        getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_message_sent);
                    }
                } else if (requestCode == 2000) {
                    // The created post is prepended, or the feed is reloaded when addFeedItem has
                    // nothing to prepend to.
                    SocialFeed respObject = data.getExtras().getParcelable("social_feed_item");
                    if(respObject != null) {
                        addFeedItem(respObject);
                    }
                    // The post editor was seeded with this text in openPostEditor, so the text
                    // is cleared once the editor returns with a result.
                    postEditText.getText().clear();
                } else if (requestCode == 2358) {
                    // A missing extra defaults to bookmarked, so the session item stays unless the
                    // detail screen reports that it was unbookmarked.
                    boolean isFav = data.getBooleanExtra("is_bookmarked", true);
                    if (!isFav && pendingItem != null) {
                        timelineAdapter.removeItem(pendingItem);
                    }
                } else if (requestCode == 2001) {
                    // Post detail returns either an updated social post or a news item, and it is
                    // re-added with the item's own date and a matching type.
                    if (data.hasExtra("social_feed_item")) {
                        SocialFeed result = data.getParcelableExtra("social_feed_item");
                        if (result != null) {
                            timelineAdapter.addItem(new TimelineFeedItem(result.getPostDate(), TimelineItemType.USER_POST, result));
                        }
                    } else if (data.hasExtra("news_feed_item")) {
                        NewsFeed result = data.getParcelableExtra("news_feed_item");
                        if (result != null) {
                            timelineAdapter.addItem(new TimelineFeedItem(result.getDate(), TimelineItemType.EVENT_POST, result));
                        }
                    }
                }

                //clear state of pending item
                pendingItem = null;

            } else if (requestCode == 3946) {
                // Profile editing finished without data: 3946 resumes the send and 3947 resumes
                // opening the editor, matching the codes passed to EditProfileActivity.launch in
                // the click listener.
                sendPost();
            } else if (requestCode == 3947) {
                openPostEditor();
            } else if (requestCode == 2002) {
                // Replays the button recorded in pendingSendClick, which the click listener sets
                // just before calling openAuthentication.
                if (pendingSendClick) {
                    sendButton.performClick();
                } else {
                    mediaButton.performClick();
                }
            }
        }

        KeyboardUtils.hideKeyboard(postEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the attendees overlay so it does not stay open when the user comes back.
        getContentManager().hideAttendees();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible with bookmarks shown, and no reload already pending, the first page
        // is fetched again with hasMore set, so onListLoaded replaces the list and recomputes
        // bookmark items.
        if (!hasPendingReload() && showBookmarks && !hidden) {
            setHasMore(true);
            loadPage("", true);
        }
    }

    @Override
    public String getScreenName() {
        // Social and news feeds get their own names; every other menu type reports the generic
        // name.
        return getMenuType().getType().equals(MenuType.Type.SOCIAL_FEED) ? "Social Feed" : getMenuType().getType().equals(MenuType.Type.NEWS_FEED) ? "News Feed" : "Feed";
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(final View view) {
        // Looked up before super.initViews so that getCustomRecyclerView already returns it if the
        // base setup asks for it.
        timelineRecyclerView = (RecyclerView)view.findViewById(R.id.timeline_RecyclerView);

        super.initViews(view);

        //initalize post entry
        postToolbar = view.findViewById(R.id.view_timeline_socialfeed_post_toolbar);
        // Stays hidden until onListLoaded decides from hasUserPosts whether posting is offered.
        postToolbar.setVisibility(View.GONE);
        mediaButton = view.findViewById(R.id.socialfeed_post_toolbar_media_LinearLayout);
        charLimitView = (TextView) view.findViewById(R.id.socialfeed_post_limit_TextViewPlus);
        charCounter = (TextView) view.findViewById(R.id.socialfeed_post_chars_TextViewPlus);
        // The initial text is the bare limit; after the first edit it gets a trailing slash, for
        // example "268/" after 12 characters.
        charCounter.setText(Integer.toString(MAX_POST_LENGTH));

        postEditText = (EditText) view.findViewById(R.id.socialfeed_post_toolbar_EditTextPlus);
        // The length filter caps input at MAX_POST_LENGTH, so the remaining-character
        // counter never goes below zero.
        postEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_POST_LENGTH)});
        // Runs on every layout pass of the field, so the counter and empty-state checks follow the
        // field's height and the keyboard.
        postEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first measured height is kept, so later growth is measured against the
                // single-line size.
                if (editTextHeight == 0) {
                    editTextHeight = postEditText.getHeight();
                }
                // With a 40 px baseline the threshold is 40 + 20 = 60 px, so the counter shows
                // once the text has grown the field by half; integer division rounds down, so a 41
                // px baseline gives 61.
                charCounter.setVisibility(postEditText.getHeight() >= editTextHeight + (editTextHeight / 2) ? View.VISIBLE : View.GONE);
                charLimitView.setVisibility(charCounter.getVisibility());

                // Hide the empty state while the keyboard is open, otherwise show it again shortly after
                if (isMessageShown() && charLimitView.getVisibility() == View.VISIBLE) {
                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    int rootHeight = view.getRootView().getHeight();
                    // Counts the keyboard as open when more than 15% of the root height is hidden
                    // below the visible frame; for example, a 2000 px root with the frame ending
                    // at 1200 leaves 800 > 300.
                    if (rootHeight - r.bottom > rootHeight * 0.15) {
                        getContentManager().hideMessage();
                    } else {
                        // The delayed update runs on the UI thread, and a pending one is replaced
                        // by the latest. The null check skips it if the fragment has already been
                        // detached.
                        postEditText.removeCallbacks(showEmptyStateRunnable);
                        postEditText.postDelayed(showEmptyStateRunnable, 200);
                    }
                }
            }
        });

        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Forces a new layout so the global layout listener sees the new height as the
                // text wraps.
                postEditText.requestLayout();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining count: 280 minus the length, which the filter keeps at zero or above.
                charCounter.setText(Integer.toString(MAX_POST_LENGTH - editable.length()) + "/");
            }
        });

        sendButton = view.findViewById(R.id.socialfeed_post_toolbar_btn_LinearLayout);
        // One listener serves both buttons, and the view id decides which action runs.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                KeyboardUtils.hideKeyboard(postEditText);
                // Captured as final so the profile overlay callback below can pick the matching
                // request code later.
                final boolean sendClicked = v.getId() == sendButton.getId();

                if (AppPreferences.getInstance().hasCredentials()) {
                    if (!AttendeeManager.getInstance().isProfileComplete()) {
                        // With an incomplete profile, nothing is posted. The overlay appears only
                        // when there is text or media was tapped, and an empty send tap just
                        // returns.
                        if (!postEditText.getText().toString().isEmpty() || v.getId() == mediaButton.getId()) {

                            getView().requestFocus();
                            getContentManager().showNoAttendeesWithImage(R.drawable.icn_empty_socialfeed, R.string.emb_no_social_feed_visible_title, R.string.emb_social_feed_profile_incomplete_invalid, new IncompleteProfileView.NoAttendeesVisibleListener() {
                                @Override
                                public void onEditProfileClicked() {
                                    EditProfileActivity.launch(TimelineFragment.this, "from_social_feed", sendClicked ? 3946 : 3947);
                                }
                            });

                        }
                        return;
                    }

                    // send posts the typed text, media opens the post editor
                    if (v.getId() == sendButton.getId() && !StringUtils.isEmpty(postEditText.getText().toString().trim())) {
                        // Reached only when the text has non-whitespace content; a blank send tap
                        // falls through and does nothing.
                        sendPost();
                    } else if (v.getId() == mediaButton.getId()) {
                        openPostEditor();
                    }

                } else {
                    // Without credentials, the tapped button is remembered before login so
                    // onActivityResult can click it again.
                    pendingSendClick = sendClicked;
                    openAuthentication();
                }

            }
        };

        mediaButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        getContentManager().ensureAttendeesView();

        // loadPage passes this single instance to every fetch, so it must exist before the first
        // page is requested.
        feedCallback = new FeedCallback();

        //padding for recycler view
        recyclerView.setPadding(DimensionUtils.dpToPx(getActivity(), 5.0F), DimensionUtils.dpToPx(getActivity(), 10.0F), DimensionUtils.dpToPx(getActivity(), 20.0F), 0);

        // The root view takes focus so it receives key events; back then closes the attendees
        // overlay first and is consumed only in that case.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((getContentManager().isAttendeesVisible()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    getContentManager().hideAttendees();
                    return true;
                } else return false;
            }
        });
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        //left empty
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        // The paging cursor depends on the feed: the timeline feed passes the last item's date,
        // while the social and news feeds pass the id of the last post.
        return new EndlessScrollListener(getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                // Skips paging while a request is running or before any items exist.
                if (!loadingNextPage && getItems() != null && !getItems().isEmpty()) {
                    TimelineFeedItem lastItem = (TimelineFeedItem) getItems().get(getItems().size() - 1);
                    if (lastItem != null) {
                        loadingNextPage = true;
                        loadPage(getMenuType().getType().equals(MenuType.Type.TIMELINE_FEED) ? lastItem.getDate() : ((FeedPost) lastItem.getItem()).getId(), true);
                    }
                }
            }
        };
    }

    @Override
    public void loadPage(String page, boolean reload) {
        if (reload) getContentManager().setLoadingVisible(true);
        // Menu types other than the three feeds issue no request.
        if (getMenuType().getType().equals(MenuType.Type.SOCIAL_FEED)) {
            TimelineManager.getInstance().fetchSocialTimeline(page, feedCallback);
        } else if (getMenuType().getType().equals(MenuType.Type.NEWS_FEED)) {
            TimelineManager.getInstance().fetchNewsTimeline(page, feedCallback);
        } else if (getMenuType().getType().equals(MenuType.Type.TIMELINE_FEED)) {
            TimelineManager.getInstance().fetchTimeline(page, feedCallback);
        }
    }

    @Override
    public void onListLoaded(List list) {
        // Reset after every load, which re-enables onLoadMore.
        loadingNextPage = false;
        // Results that arrive while the fragment is not visible are dropped after the paging flag
        // is reset.
        if (isVisible()) {
            if (showBookmarks) {
                // Bookmark items are appended to the list passed in, so the merged list is what
                // the adapter and item list receive.
                list.addAll(loadBookmarkItems(list));
            }
            // An empty result detaches the adapter and clears the items, so the next non-empty
            // load builds a fresh adapter.
            if (isEmptyList(list)) {
                setEmptyStateVisible(true);
                setItems(new ArrayList());
                setAdapter(null);
            } else {
                setEmptyStateVisible(false);
                if (getAdapter() == null) {
                    timelineAdapter = new TimelineAdapter(getContext(), new ArrayList<TimelineFeedItem>(list), new TimelineAdapter.TimelineActionListener() {
                        @Override
                        public void onPostWrapperClick(int position, ViewGroup view, TimelineFeedItem item) {
                            // Every tap records the item so a later result in onActivityResult can
                            // refer to it.
                            pendingItem = item;

                            if (item.getType().equals(TimelineItemType.FILEBOX)) {
                                pendingFile = (TreeFile) item.getItem();
                                // Folders open without permission; a file needs storage permission
                                // first, and otherwise opening resumes in
                                // onRequestPermissionsResult with pendingFile.
                                if (pendingFile.isFolder()
                                        || PermissionManager.getInstance().hasStoragePermission(getActivity())) {
                                    FileDownloadManager.getInstance().openTreeFile((ToolbarActivity) getActivity(), pendingFile, true);
                                } else {
                                    PermissionManager.getInstance().requestStoragePermission(TimelineFragment.this);
                                }
                            } else if (item.getType().equals(TimelineItemType.POLL)) {
                                PollActivity.start(TimelineFragment.this, (Poll) item.getItem(), 1906);
                            } else if (item.getType().equals(TimelineItemType.USER_POST) || item.getType().equals(TimelineItemType.EVENT_POST)) {
                                TimelinePostDetailActivity.start(TimelineFragment.this, item, 2001);
                            } else if (item.getType().equals(TimelineItemType.BOOKMARKS)) {
                                SessionDetailActivity.startForResult(TimelineFragment.this, (Session) item.getItem(), position, 2358);
                            }
                        }

                        @Override
                        public void onLinkClick(String url) {
                            // Opens the link in any app that handles a view intent, with a toast
                            // when none is installed.
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.emb_url_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onShareClick(TimelineFeedItem item, Bitmap thumbnail) {

                            // Sharing without a thumbnail needs no storage permission; otherwise
                            // the item and bitmap wait for the permission result.
                            if (thumbnail == null || PermissionManager.getInstance().hasStoragePermission(getContext())) {
                                TimelineManager.getInstance().shareItem(getContext(), item, thumbnail);
                            } else {
                                pendingItem = item;
                                pendingBitmap = thumbnail;
                                PermissionManager.getInstance().requestStorageShareAccess(TimelineFragment.this);
                            }
                        }

                        @Override
                        public void onLikeClick(final TimelineFeedItem item) {
                            // Only user posts can be liked; other item types ignore the tap.
                            if (item.getType().equals(TimelineItemType.USER_POST)) {
                                SocialFeed post = (SocialFeed) item.getItem();
                                getContentManager().showLoading();

                                SocialFeedManager.getInstance().toggleLike(post, new TypedCallback() {

                                    @Override
                                    public void onFirst(Object o) {
                                        handleFeedSuccess((SocialFeed) o);
                                    }

                                    @Override
                                    public void onSecond(Object o) {
                                        handleFeedError((Error) o);
                                    }

                                    public void handleFeedSuccess(SocialFeed updatedPost) {
                                        getContentManager().hideLoading();
                                        // The updated post is re-added with the original item's
                                        // date and type so the adapter can place it as before.
                                        timelineAdapter.addItem(new TimelineFeedItem(item.getDate(), item.getType(), updatedPost));
                                    }

                                    public void handleFeedError(Error error) {
                                        getContentManager().hideLoading();
                                        Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDeleteClick(final TimelineFeedItem item) {
                            //not implemented
                        }
                    });
                    // The adapter and the fragment's item list each get their own copy of the
                    // results.
                    setAdapter(timelineAdapter);
                    setItems(new ArrayList(list));

                } else if (hasMore()) {
                    // A set hasMore means a refresh was requested, so the whole list is replaced
                    // and the flag is cleared for the following pages.
                    setHasMore(false);
                    ((TimelineAdapter) getAdapter()).replaceItems(list);
                    setItems(new ArrayList(list));

                    recyclerView.scrollBy(0, 5);
                } else {
                    ((TimelineAdapter) getAdapter()).appendItems(list);
                    // Later pages are appended to the adapter and to the base item list, which
                    // onLoadMore reads to find the cursor.
                    appendItems(list);
                }
            }
            // Reapplied after each visible load because hasUserPosts can change with every
            // response.
            postToolbar.setVisibility(hasUserPosts ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shared response handler for all fetches; it updates the feed flags before the items are
     * handled.
     */
    private class FeedCallback extends PaginatedFragment.ObjectResultCallback {

        @Override
        public void onFirst(Object result) {
            handleFeed((TimelineFeed) result);
        }

        @Override
        public void onSecond(Object result) {
            handleError((Error) result);
        }

        public void handleFeed(TimelineFeed feed) {
            // The social feed always allows posting, and the timeline feed allows it only when its
            // response contains user posts; the news feed never does.
            hasUserPosts = getMenuType().getType().equals(MenuType.Type.SOCIAL_FEED)
                    || (getMenuType().getType().equals(MenuType.Type.TIMELINE_FEED) && feed.containsFeedType(TimelineItemType.USER_POST));
            showBookmarks = getMenuType().getType().equals(MenuType.Type.TIMELINE_FEED) && feed.containsFeedType(TimelineItemType.BOOKMARKS);

            // The flags must be set before this call, because onListLoaded reads showBookmarks and
            // hasUserPosts.
            super.handleList(feed.getItems());
        }

        @Override
        public void handleError(Error error) {
            // Cleared on failure as well, otherwise paging would stay blocked after one failed
            // page.
            loadingNextPage = false;
            super.handleError(error);
        }
    }

    private void sendPost() {
        KeyboardUtils.hideKeyboard(postEditText);
        getContentManager().setLoadingVisible(true);
        // Disables the toolbar for the request; finishRequest turns it back on for both success
        // and failure.
        postToolbar.setEnabled(false);

        SocialFeedManager.getInstance().postFeed(new SocialFeedRequest(postEditText.getText().toString()), new TypedCallback() {

            @Override
            public void onFirst(Object o) {
                handleFeedSuccess((SocialFeed) o);
            }

            @Override
            public void onSecond(Object o) {
                handleFeedError((Error) o);
            }

            public void handleFeedSuccess(SocialFeed post) {
                // The text is cleared only on success, so a failed post keeps what the user typed
                // for another try.
                postEditText.getText().clear();
                addFeedItem(post);
                finishRequest();
            }

            public void handleFeedError(Error error) {
                finishRequest();
                AlertDialogs.showErrorDialog(getActivity(), error);
            }

            private void finishRequest() {
                getContentManager().hideLoading();
                postToolbar.setEnabled(true);
            }
        });
    }

    private void openPostEditor() {
        KeyboardUtils.hideKeyboard(postEditText);
        // Seeds the editor with the current text; onActivityResult clears the field when the
        // editor returns a result.
        SocialFeedCreateActivity.start(TimelineFragment.this, postEditText.getText().toString(), true);
    }

    private void addFeedItem(SocialFeed post) {
        // With no attached adapter or no items there is nothing to prepend to, so the whole feed
        // is reloaded instead.
        if (timelineAdapter == null || getAdapter() != timelineAdapter || timelineAdapter.getItemCount() == 0) {
            //reload feed
            loadPage("", true);
        } else {
            // The new post gets the current time as its date and goes to the top of the list.
            TimelineFeedItem socialFeed = new TimelineFeedItem(DateFormatter.getInstance().formatNow(), TimelineItemType.USER_POST, post);
            timelineAdapter.prependItem(socialFeed);
        }
    }

    /**
     * Picks local bookmark items that fall in a time window. The window ends 15 minutes after the
     * reference point, which is the last server response date (or now if it cannot be parsed), or
     * the last shown item when items exist and no refresh is pending. A page of fewer than 20
     * items gets all bookmarks up to that end; a full page gets only those from its last item's
     * date to the end. For example, a 10:00 reference gives a 10:15 end, and 25 items ending at
     * 09:30 give 09:30 to 10:15.
     */
    private List<TimelineFeedItem> loadBookmarkItems(List newItems) {
        Date referenceDate;
        try {
            referenceDate = DateFormatter.getInstance().getIsoFormat().parse(TimelineManager.getInstance().getLastResponseDate());
        } catch (ParseException e) {
            referenceDate = new Date();
        }
        DateTime from = new DateTime(referenceDate);
        if (!getItems().isEmpty() && !hasMore()) {
            from = DateTime.parse(((TimelineFeedItem) getItems().get(getItems().size() - 1)).getDate());
        }
        DateTime to = from.plusMinutes(15);

        if (newItems.size() < 20) {
            return BookmarkManager.getInstance().getTimelineFeed(to.toDate());
        } else {
            Date lastItemDate = DateTime.parse(((TimelineFeedItem) newItems.get(newItems.size() - 1)).getDate()).toDate();
            return BookmarkManager.getInstance().getTimelineBetween(lastItemDate, to.toDate());
        }
    }

    /**
     * Each feed type shows its own empty message; hiding clears the message whatever the type.
     */
    private void setEmptyStateVisible(final boolean visible) {
        if (visible) {
            if (getMenuType().getType().equals(MenuType.Type.SOCIAL_FEED)) {
                getContentManager().showMessageRes(R.drawable.icn_empty_timeline, R.string.emb_socialfeed_empty_title, R.string.emb_socialfeed_empty_description);
            } else if (getMenuType().getType().equals(MenuType.Type.NEWS_FEED)) {
                getContentManager().showMessageRes(R.drawable.icn_empty_timeline, R.string.emb_newsfeed_empty_title, R.string.emb_newsfeed_empty_description);
            } else if (getMenuType().getType().equals(MenuType.Type.TIMELINE_FEED)) {
                getContentManager().showMessageRes(R.drawable.icn_empty_timeline, R.string.emb_feed_empty_title, R.string.emb_feed_empty_description);
            }
        } else {
            getContentManager().hideMessage();
        }
    }
}
