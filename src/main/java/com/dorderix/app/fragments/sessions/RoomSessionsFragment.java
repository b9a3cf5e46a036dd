/*
 * Shows one room's sessions from the fragment arguments as a sorted list whose rows open session
 * details or toggle a bookmark. initViews and initData rely on values that initToolbar reads from
 * the arguments, so it has to run first. When a bookmark fails, the row and position are kept and
 * calendar permission is requested. The permission result records the grant and retries the toggle
 * on the kept row. Each resume pushes the fragment's session list back into the adapter.
 */
package com.dorderix.app.fragments.sessions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.dorderix.app.activities.session.SessionDetailActivity;
import com.dorderix.app.adapters.lists.SessionListAdapter;
import com.dorderix.app.fragments.base.BaseFragment;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.views.lists.holders.SessionItemView;
import com.dorderix.ehealth.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class RoomSessionsFragment extends BaseFragment {

    @Bind(R.id.emb_room_schedule_list_view) ListView listView;

    private SessionListAdapter adapter;
    /**
     * A new list built from the argument list, so sorting it in initData does not reorder the list
     * it came from.
     */
    private ArrayList<Session> sessions;

    /**
     * Row and position of the last failed bookmark, kept so the permission result can retry it;
     * the position stays -1 until a failure happens.
     */
    private SessionItemView selectedView;
    private int selectedPosition = -1;
    /**
     * Top padding for the list, taken from the arguments with a default of 0.
     */
    private int paddingTop;

    @Override
    public String getScreenName() {
        return "Session By Room";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void initToolbar() {
        Bundle args = getArguments();
        // The arguments must carry a "room_sessions" list, because building the copy from a
        // missing list throws.
        sessions = new ArrayList<>(args.getParcelableArrayList("room_sessions"));
        paddingTop = args.getInt("padding_top", 0);
    }

    @Override
    public void initViews(View view) {
        // Only the top padding is replaced; left, right and bottom keep the values from the
        // layout.
        listView.setPadding(listView.getPaddingLeft(), paddingTop, listView.getPaddingRight(), listView.getPaddingBottom());
    }

    @Override
    public void initData(View view) {
        if (sessions != null && !sessions.isEmpty()) {
            getContentManager().hideEmptyState();
            // Sorts in place by Session's natural ordering, on the fragment's own copy.
            Collections.sort(sessions);
            adapter = new SessionListAdapter(getActivity(), sessions, true, new SessionListAdapter.SessionClickListener() {
                @Override
                public void onSessionClick(Session session, int position) {
                    // Opens the detail screen for a result and passes along the tapped row's
                    // position.
                    SessionDetailActivity.startForResult(RoomSessionsFragment.this, session, position, 2358);
                }

                @Override
                public void onBookmarkUpdated(boolean added) {
                    getContentManager().showNotification(R.drawable.icn_added_bookmarks, added ? R.string.emb_session_bookmarked : R.string.emb_session_removed);
                }
            }, new SessionListAdapter.BookmarkFailureListener() {
                @Override
                public void onBookmarkFailed(SessionItemView itemView, int position) {
                    // Keeps the failing row and position so that onRequestPermissionsResult can
                    // retry this exact toggle after the prompt.
                    selectedView = itemView;
                    selectedPosition = position;
                    PermissionManager.getInstance().requestCalendarPermission(RoomSessionsFragment.this);
                }
            });
            // Lets focusable views inside rows take focus and clicks themselves, instead of the
            // whole row taking them.
            listView.setItemsCanFocus(true);
            listView.setAdapter(adapter);
        } else {
            // If an adapter exists from an earlier call, it is emptied so it stops showing old
            // rows.
            if(adapter != null){
                adapter.replaceSessions(new ArrayList<Session>());
            }
            getContentManager().showEmptyState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // Calendar access is enabled only when every requested permission was granted. For
                // example, 2 of 2 enables it and 1 of 2 does not. An empty result, from a cancelled
                // request, does not enable it.
                if (PermissionManager.getInstance().areAllGranted(grantResults)) {
                    AppPreferences.getInstance().setGoogleCalendarAccessEnabled(true);
                }

                // initData is rerun when no adapter exists yet, so the retried toggle has one to
                // call. The toggle runs whether or not access was granted.
                if (adapter == null) {
                    initData(getView());
                }

                adapter.toggleBookmark(selectedView, selectedPosition);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pushes the fragment's own session list into the adapter, and does nothing before initData
     * has built one.
     */
    private void updateAdapter() {
        if (adapter != null && sessions != null) {
            adapter.replaceSessions(sessions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are refreshed every time the fragment resumes.
        updateAdapter();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear the child fragment manager through reflection
        try {
            // If the field is missing or cannot be written, onDetach throws a RuntimeException
            // that wraps the reflection error.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
