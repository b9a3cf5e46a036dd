/*
 * Turns a list of schedule days into pager pages, one ScheduleRoomsFragment per day, whose
 * arguments carry that day and the organized-by-rooms flag. setSchedule copies the days and resets
 * a per-position fragment cache, and getItem creates each fragment once and then returns the
 * cached one. updateSchedule replaces the data and the cache together, and POSITION_NONE makes the
 * pager rebuild every page afterwards, so new days and flags reach fresh fragments. Page titles
 * are either the day's name or its formatted month and day.
 */
package com.dorderix.app.adapters.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.dorderix.app.fragments.schedule.ScheduleRoomsFragment;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.app.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDaysPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ClassNameUtils.getClassSimpleName(ScheduleDaysPagerAdapter.class);

    private List<ScheduleDay> days;
    private boolean organizedByRooms;
    private boolean titleByName;
    private SparseArray<Fragment> fragmentCache;

    public ScheduleDaysPagerAdapter(FragmentManager fm, List<ScheduleDay> days, boolean organizedByRooms, boolean titleByName) {
        super(fm);
        setSchedule(days, organizedByRooms, titleByName);
    }

    private void setSchedule(List<ScheduleDay> days, boolean organizedByRooms, boolean titleByName) {
        this.organizedByRooms = organizedByRooms;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.days = days == null ? new ArrayList<ScheduleDay>() : new ArrayList<>(days);
        this.titleByName = titleByName;
        // The cache is recreated here so that fragments built for the old days are not handed out
        // after an update.
        fragmentCache = new SparseArray<>(this.days.size());
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;

        // The first call for position 2 builds and stores a fragment; later calls for 2 return
        // that same instance until setSchedule runs again.
        if (fragmentCache.get(position) == null) {
            fragment = new ScheduleRoomsFragment();

            Bundle arguments = new Bundle();
            arguments.putParcelable("schedule", days.get(position));
            arguments.putBoolean("schedule_organized_by_rooms", organizedByRooms);

            fragment.setArguments(arguments);

            fragmentCache.put(position, fragment);
        }

        return fragmentCache.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleByName ?
                days.get(position).getName() :
                DateFormatter.getInstance().formatMonthDay(days.get(position).getDay(), true);
    }

    public void updateSchedule(List<ScheduleDay> days, boolean organizedByRooms, boolean titleByName) {
        setSchedule(days, organizedByRooms, titleByName);
        notifyDataSetChanged();

    }

}
