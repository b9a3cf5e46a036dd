/*
 * Shows one session with a three-column grid of its speakers, and lets the user toggle its
 * bookmark, ask a question and open attached files. The session and its list index come from the
 * intent extras in onEventLoaded. initActivity builds the grid, and populateActivity builds the
 * adapter and wires the click listeners into it. Both dereference session, so it must be loaded
 * first. Bookmark toggles update bookmarked and needsToUpdateBookmarks, and setBookmarkResult
 * sends both back to the caller when the user leaves by back press or the toolbar navigation icon.
 * Storage permission results reopen the file last stored in selectedFile.
 */
package com.dorderix.app.activities.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.person.PersonDetailActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.SessionDetailRVAdapter;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.calendar.BookmarkManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.models.api.Speaker;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.ehealth.R;

public class SessionDetailActivity extends ToolbarActivity {

    @Bind(R.id.emb_sessions_speakers_list)
    RecyclerView lvSessionSpeakers;

    /**
     * Assigned in initActivity and used by toggleBookmark.
     */
    private BookmarkManager bookmarkManager;
    /**
     * Built in populateActivity; toggleBookmark's callback refreshes it, so bookmark toggles only
     * make sense once the screen is populated.
     */
    private SessionDetailRVAdapter speakersAdapter;

    private Session session;
    /**
     * Position of this session in the caller's list, echoed back unchanged in the result so the
     * caller can find which row to update.
     */
    private int sessionIndex;

    /**
     * Current bookmark state, seeded from the session and replaced by each toggle callback;
     * returned to the caller as "is_bookmarked".
     */
    private boolean bookmarked;
    /**
     * Becomes true on the first toggle attempt and is never reset, so the caller refreshes
     * bookmarks if any toggle was started.
     */
    private boolean needsToUpdateBookmarks;
    //FILE DOWNLOAD
    private TreeFile selectedFile;

    /**
     * Each entry point goes through createIntent, so the extras keys match what onEventLoaded
     * reads.
     */
    public static void start(Fragment fragment, Session session, int sessionIndex) {
        fragment.startActivity(createIntent(fragment.getContext(), session, sessionIndex));
    }

    public static void startForResult(Activity activity, Session session, int sessionIndex, int requestCode) {
        activity.startActivityForResult(createIntent(activity, session, sessionIndex), requestCode);

    }

    public static void startForResult(Fragment fragment, Session session, int sessionIndex, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getContext(), session, sessionIndex), requestCode);
    }

    /**
     * Returns an intent that can be used to open this activity.
     */
    private static Intent createIntent(Context context, Session session, int sessionIndex) {
        Intent intent = new Intent(context, SessionDetailActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("session_index", sessionIndex);

        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Calendar access is switched on when grantResults is not empty and every entry is
            // granted. The bookmark toggle below runs whatever the outcome.
            case 3: // calendar permission
                if (PermissionManager.getInstance().areAllGranted(grantResults)) {
                    AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);
                }
                toggleBookmark();
                break;
            // Only the first grant entry is checked. On success, the file saved by
            // TreeFileClickListener is opened, with false as the last argument instead of the true
            // used on the direct path.
            case 2: // storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileDownloadManager.getInstance().openTreeFile(this, selectedFile, false);
                } else {
                    // The toast is shown only when the rationale call returns false.
                    boolean shouldShowRationale = PermissionManager.getInstance().showStorageRationale(this, true);
                    if (!shouldShowRationale) {
                        Toast.makeText(this, getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        setBookmarkResult();
        super.onBackPressed();
    }

    @Override
    public String getAnalyticsName() {
        return "Session Detail";
    }

    @Override
    protected String getScreenName() {
        return ClassNameUtils.getClassSimpleName(SessionDetailActivity.class);
    }

    @Override
    public void onEventLoaded() {
        session = getIntent().getParcelableExtra("session");
        // Defaults to 0 when the extra is missing.
        sessionIndex = getIntent().getIntExtra("session_index", 0);
        bookmarked = session.isBookmarked();
    }

    @Override
    public void initActivity(View view) {
        bookmarkManager = BookmarkManager.getInstance();

        // Three columns: speakers fill one cell each, while full-width rows take all three.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the position just after the last speaker span the full width.
                // With 4 speakers, positions 1–4 are single cells, and positions 0 and 5 take 3
                // spans each.
                if (position == 0 || position == session.getSpeakers().size() + 1) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1; //speakers section has 1 span size
                }
            }
        });
        lvSessionSpeakers.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void populateActivity(View view) {
        speakersAdapter = new SessionDetailRVAdapter(
                this,
                session.getSpeakers(),
                session,
                new RowBinder() {
                    @Override
                    public void bind(int position, Object item) {
                        // The adapter hands back the item as an Object; it is cast to Speaker, so
                        // speaker rows must carry Speaker items.
                        PersonDetailActivity.launch(SessionDetailActivity.this, (Speaker) item);
                    }
                },
                new BookmarkClickListener(),
                new AskQuestionClickListener(),
                new TreeFileClickListener());

        lvSessionSpeakers.setAdapter(speakersAdapter);
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_session_detail;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.emb_title_session);
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as onBackPressed, set before finish so it reaches the caller.
                setBookmarkResult();
                finish();
            }
        };
    }

    /**
     * Sets the result returned to the calling screen with the bookmark state.
     */
    private void setBookmarkResult() {
        Intent intent = new Intent();
        intent.putExtra("needs_to_update_bookmarks", needsToUpdateBookmarks);
        intent.putExtra("session_index", sessionIndex);
        intent.putExtra("is_bookmarked", bookmarked);
        // Always RESULT_OK, even when nothing changed; needs_to_update_bookmarks tells the caller
        // whether to act.
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1908 is the request code used by AskQuestionClickListener. SessionQuestionActivity adds
        // show_notification_overlay = true on a successful send, which triggers the confirmation
        // notification here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1908) {
            boolean showOverlay = data.getBooleanExtra("show_notification_overlay", false);
            if (showOverlay) {
                getContentManager().showNotification(R.drawable.ic_changes_saved, R.string.emb_question_posted_sucessfully);
            }
        }
    }

    /**
     * Toggles the bookmark of the session.
     */
    private void toggleBookmark() {
        // Set before the asynchronous toggle, so the caller is told to refresh even if the
        // callback never fires.
        needsToUpdateBookmarks = true;
        bookmarkManager.toggleBookmark(this, session, AppPreferences.getInstance().getSelectedEvent(), new BookmarkManager.BookmarkListener() {
            @Override
            public void onBookmarkToggled(boolean newBookmarkState) {
                // Row 0 is the full-width header with the bookmark control. The whole data set is
                // then refreshed too.
                speakersAdapter.notifyItemChanged(0);
                speakersAdapter.notifyDataSetChanged();
                // Stored before the notification so the message matches the new state.
                bookmarked = newBookmarkState;
                getContentManager().showNotification(R.drawable.icn_added_bookmarks, bookmarked ? R.string.emb_session_bookmarked : R.string.emb_session_removed);
                Logger.debug(logTag, "@new bookmark state: " + String.valueOf(bookmarked));
            }

            @Override
            public void onSessionUpdated(Session session) {
                // A session update from the bookmark manager leads to a calendar permission
                // request from this screen.
                PermissionManager.getInstance().requestCalendarPermission(SessionDetailActivity.this);
            }
        });
    }

    /**
     * Click listeners
     */
    private class BookmarkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleBookmark();
        }
    }

    private class AskQuestionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(SessionDetailActivity.this, SessionQuestionActivity.class);
            // Only the session id is passed, under the "session" key, and SessionQuestionActivity
            // reads it with getStringExtra.
            i.putExtra("session", session.getId());
            // Request code 1908 is matched in onActivityResult.
            startActivityForResult(i, 1908);
        }
    }

    private class TreeFileClickListener implements SessionDetailRVAdapter.FileClickListener {
        @Override
        public void onFileClick(TreeFile treeFile) {
            // Kept in a field so onRequestPermissionsResult can open the same file after storage
            // permission is granted.
            selectedFile = treeFile;
            // Folders open without a storage permission check; files need the permission first or
            // trigger a request.
            if (selectedFile.isFolder() || PermissionManager.getInstance().hasStoragePermission(SessionDetailActivity.this)) {
                FileDownloadManager.getInstance().openTreeFile(SessionDetailActivity.this, treeFile, true);
            } else {
                PermissionManager.getInstance().requestStoragePermission(SessionDetailActivity.this);
            }
        }
    }
}
