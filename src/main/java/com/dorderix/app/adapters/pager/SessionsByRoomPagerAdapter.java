/*
 * Shows one RoomSessionsFragment page per map entry, each given that entry's session list and a
 * top padding. getSessionsAt finds the entry for a page by walking the map in its own iteration
 * order, so pages and titles line up only while that order stays stable. Fragments are cached per
 * position and created on first request. A page's title is the upper-cased room name of the first
 * session in its list.
 */
package com.dorderix.app.adapters.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.sylario.android.util.Logger;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.fragments.sessions.RoomSessionsFragment;
import com.dorderix.app.models.api.Session;

import java.util.ArrayList;
import java.util.Map;

public class SessionsByRoomPagerAdapter extends FragmentStatePagerAdapter {

    private int paddingTop;
    private Map<String, ArrayList<Session>> sessionsByRoom;
    private SparseArray<Fragment> fragmentCache;

    public SessionsByRoomPagerAdapter(FragmentManager fragmentManager, Map<String, ArrayList<Session>> sessionsByRoom, int paddingTop) {
        super(fragmentManager);
        // The map is kept by reference, not copied, so changes made to it elsewhere alter the page
        // count and contents; a null map throws here.
        fragmentCache = new SparseArray<>(sessionsByRoom.size());
        this.sessionsByRoom = sessionsByRoom;
        this.paddingTop = paddingTop;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        if (fragmentCache.get(position) == null) {
            fragment = new RoomSessionsFragment();

            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("room_sessions", getSessionsAt(position));
            arguments.putInt("padding_top", this.paddingTop);

            fragment.setArguments(arguments);

            fragmentCache.put(position, fragment);
        }

        return fragmentCache.get(position);
    }

    @Override
    public int getCount() {
        return this.sessionsByRoom.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            ArrayList<Session> sessions = getSessionsAt(position);

            // A room with an empty list makes get(0) throw, which is caught and logged, and the
            // title falls back to empty; a first session without a room also yields an empty
            // title.
            Session firstSession = sessions.get(0);
            if (firstSession.getRoom() != null) {
                return firstSession.getRoom().getName().toUpperCase();
            }

        } catch (IndexOutOfBoundsException err) {
            Logger.error(AppConstants.appClassName, "IndexOutOfBoundsException at EMBScheduleRoomsFragmentStatePagerAdapter, getPageTitle");
        }

        return "";

    }

    private ArrayList<Session> getSessionsAt(int position) {
        // Counts entries in iteration order until the index matches, so position 2 returns the
        // third entry's list, at linear cost per call. A position past the end gets a new empty
        // list.
        int index = 0;
        ArrayList<Session> sessions;

        for (Map.Entry<String, ArrayList<Session>> entry : this.sessionsByRoom.entrySet()) {

            if (index == position) {
                sessions = entry.getValue();
                return sessions;
            }

            index++;
        }

        return new ArrayList<>();
    }
}
