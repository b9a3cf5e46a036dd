/*
 * Shows one schedule day's sessions in a pager, either as one page per room with colored tabs or
 * as a single page with the tabs hidden. initToolbar reads the day and the rooms flag from the
 * arguments. initData then builds everything through setupPager, which groups the sessions into an
 * ordered map that both the adapter and the tab backgrounds index by position. selectedRoomIndex
 * carries a pending room across saved state and activity results, and selectPendingRoom applies it
 * when the fragment is shown again.
 */
package com.dorderix.app.fragments.schedule;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.pager.SessionsByRoomPagerAdapter;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.fragments.base.BaseFragment;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.brand.SessionHelper;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.models.api.Session;
import com.dorderix.app.views.ViewPagerPlus;
import com.dorderix.app.views.google.SlidingTabLayout;
import com.dorderix.ehealth.R;
import com.reporting.crash.ErrorReporter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleRoomsFragment extends BaseFragment {

    @Bind(R.id.emb_view_pager)
    ViewPagerPlus mRoomsViewPager;
    @Bind(R.id.emb_tabs)
    SlidingTabLayout sTabs;

    private ScheduleDay scheduleDay;
    private boolean organizedByRooms;
    private Map<String, ArrayList<Session>> roomSessions;
    private SessionsByRoomPagerAdapter pagerAdapter;
    /**
     * Pending room to select, where -1 means none; it starts at 0 until restoreState or
     * onActivityResult sets it.
     */
    private int selectedRoomIndex;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (mRoomsViewPager != null) {
            try {
                // Forwards the result to the room page currently shown; any exception is logged
                // and reported rather than thrown.
                pagerAdapter.getItem(mRoomsViewPager.getCurrentItem())
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);

            } catch (Exception e) {
                Logger.error(AppConstants.errorKey, e.getMessage());
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRoomsViewPager != null) {
            // The current page is recorded before forwarding, so selectPendingRoom reselects the
            // same room afterwards.
            selectedRoomIndex = mRoomsViewPager.getCurrentItem();
            if (pagerAdapter != null) {
                pagerAdapter.getItem(selectedRoomIndex).onActivityResult(requestCode, resultCode, data);
            }
            selectPendingRoom();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            selectPendingRoom();
        }
    }

    @Override
    public String getScreenName() {
        return "Sessions";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_day_sessions;
    }

    @Override
    public void initToolbar() {
        // setupPager and groupSessions use scheduleDay and the flag read here, so both must be set
        // before initData builds the pager.
        organizedByRooms = getArguments().getBoolean("schedule_organized_by_rooms", false);
        scheduleDay = (ScheduleDay) getArguments().getParcelable("schedule");
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void initData(View view) {
        // getDimension returns pixels; setupPager adds the tab height to this value when rooms are
        // shown.
        int topPadding = (int) getResources().getDimension(R.dimen.emb_room_sessions_padding_top);
        setupPager(topPadding);
    }

    @Override
    protected void saveState(Bundle outState) {
        if (mRoomsViewPager != null && pagerAdapter != null) {
            // Saves the pager's current item only when it lies in 0..count-1.
            int currentItem = mRoomsViewPager.getCurrentItem();
            boolean isIndexValid = currentItem >= 0 && currentItem <= pagerAdapter.getCount() - 1;
            if (isIndexValid) {
                outState.putInt("schedule_room_index", currentItem);
            }
        }

        super.saveState(outState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        selectedRoomIndex = savedInstanceState.getInt("schedule_room_index", -1);
        // Removing the key makes the restored room apply once.
        if (selectedRoomIndex != -1) {
            savedInstanceState.remove("schedule_room_index");
        }
    }

    private void setupPager(int topOffset) {
        int tabHeight = 0;
        roomSessions = groupSessions(organizedByRooms);

        // An empty grouping shows the empty message, but the pager and tabs are still set up, with
        // no pages.
        if (roomSessions.size() < 1) {
            getContentManager().showMessage(R.drawable.icn_empty_schedule);
        } else if (organizedByRooms) {
            // The tab layout is inflated off-screen and measured without constraints only to learn
            // its natural height, which is added to the offset given to the adapter. Example: a 24
            // px offset and a 48 px tab give 72 px.
            RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(
                    DordeRix.getAppContext()).inflate(R.layout.view_tab, null, false);
            tabView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            tabView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tabHeight = tabView.getMeasuredHeight();
        }

        // Setup view pager
        pagerAdapter = new SessionsByRoomPagerAdapter(getChildFragmentManager(),
                roomSessions, topOffset + tabHeight);
        mRoomsViewPager.setAdapter(pagerAdapter);
        mRoomsViewPager.setSwipeEnabled(true);
        mRoomsViewPager.setClipToPadding(false);
        // Keeps only one page on each side of the current one alive.
        mRoomsViewPager.setOffscreenPageLimit(1);

        // Setup tabs with background tint
        sTabs.setDistributeEvenly(true);
        sTabs.setTabTextViewTheme(R.style.emb_text_view_tab_inner);
        // One background per room in map order, so tab i matches page i.
        StateListDrawable[] backgroundDrawables = createTabDrawables(roomSessions);
        sTabs.setCustomTabView(R.layout.view_tab, R.id.emb_text_view_tab, backgroundDrawables);
        sTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            public int getIndicatorColor(int pos) {
                // 0 is a fully transparent color, so no indicator shows and the tab backgrounds
                // mark the selection instead.
                return 0;
            }
        });

        sTabs.setViewPager(mRoomsViewPager);
        // When the day is not organized by rooms, the tabs stay hidden.
        sTabs.setVisibility(organizedByRooms ? View.VISIBLE : View.GONE);

        // The day's own session list is checked as well, apart from the grouping above.
        if (scheduleDay.getSessions().isEmpty()) {
            getContentManager().showMessage(R.drawable.icn_empty_schedule);
        }
    }

    private Map<String, ArrayList<Session>> groupSessions(boolean organizedByRooms) {
        Map<String, ArrayList<Session>> sessions;
        if (organizedByRooms) {
            // Copying into a LinkedHashMap fixes the iteration order, so position lookups in
            // getSessionsAt return the same room each time; the rooms come from the current event.
            sessions = new LinkedHashMap<>(SessionHelper.groupSessionsByRoom(
                    EventManager.getInstance().getCurrentEvent().getRooms(),
                    scheduleDay.getSessions()));
        } else {
            sessions = new LinkedHashMap<>(SessionHelper.groupSingleRoom(
                    scheduleDay.getSessions()));
        }

        return sessions;
    }

    private StateListDrawable[] createTabDrawables(Map<String, ArrayList<Session>> sessions) {
        List<Session> sessionsInRoom;
        int[] colors = new int[sessions.size()];
        StateListDrawable[] drawables = new StateListDrawable[sessions.size()];

        for (int i = 0; i < sessions.size(); i++) {
            try {
                sessionsInRoom = getSessionsAt(i, sessions);
                // The tab color comes from the first session's room; a room with no sessions
                // throws IndexOutOfBoundsException here, which is logged and leaves that slot
                // null.
                colors[i] = sessionsInRoom.get(0).getRoom().getColor();

                GradientDrawable shape = new GradientDrawable();
                shape.setColor(colors[i]);
                shape.setCornerRadius(DordeRix.getAppContext().getResources()
                        .getDimension(R.dimen.emb_small_rounded_corners));

                StateListDrawable states = new StateListDrawable();
                // The same rounded shape serves both the selected and pressed states; other states
                // get no background.
                states.addState(new int[]{android.R.attr.state_selected}, shape);
                states.addState(new int[]{android.R.attr.state_pressed}, shape);

                drawables[i] = states;
            } catch (IndexOutOfBoundsException e) {
                Logger.error(AppConstants.appClassName, "IndexOutOfBoundsException at " +
                        "EMBScheduleRoomsFragment, generateTabBackgroundDrawables");
            }
        }

        return drawables;
    }

    /**
     * Walks the map in iteration order to the entry at the given index, and returns an empty list
     * when the index is past the end. Example: index 2 in a map of rooms A, B, C returns C's
     * sessions.
     */
    private List<Session> getSessionsAt(int index, Map<String, ArrayList<Session>> sessions) {
        Set<Map.Entry<String, ArrayList<Session>>> setEntries = sessions.entrySet();
        int counter = 0;
        for (Map.Entry<String, ArrayList<Session>> entry : setEntries) {
            if (counter == index) {
                return entry.getValue();
            }
            counter++;
        }
        return new ArrayList<>();
    }

    private void selectPendingRoom() {
        if (selectedRoomIndex != -1 && mRoomsViewPager != null &&
                sTabs != null && pagerAdapter != null) {
            // A valid index is applied once and then cleared to -1; an out-of-range index moves
            // the pager to page 0 and stays set.
            boolean isIndexValid = selectedRoomIndex >= 0 &&
                    selectedRoomIndex <= pagerAdapter.getCount() - 1;
            int index = 0;

            if (isIndexValid) {
                index = selectedRoomIndex;
                selectedRoomIndex = -1;
            }

            mRoomsViewPager.setCurrentItem(index);
            // Keeps the tab strip scrolled to the chosen room.
            sTabs.scrollToTab(index, 0);
        }
    }

}
