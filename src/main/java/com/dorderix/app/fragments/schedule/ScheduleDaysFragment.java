/*
 * Shows an event's schedule as one tab and pager page per day, and keeps the chosen day across
 * reloads, hiding and saved state. initData asks ScheduleManager for the days. The result goes
 * through showScheduleDays, which builds the adapter and tabs and picks a default day, and then
 * applySelectedDay moves the pager to selectedDayIndex. The page listener writes the index back as
 * the user changes tabs, and saveState and restoreState carry it through recreation. Permission
 * results and hidden changes are passed on to the page fragments held by the adapter.
 */
package com.dorderix.app.fragments.schedule;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.pager.ScheduleDaysPagerAdapter;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.config.FontNames;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.content.ScheduleManager;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.ScheduleDay;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.views.ViewPagerPlus;
import com.dorderix.app.views.google.SlidingTabLayout;
import com.dorderix.ehealth.R;
import com.reporting.crash.ErrorReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Registered")
public class ScheduleDaysFragment extends MenuFragment {

    @Bind(R.id.emb_view_pager)
    ViewPagerPlus mEventDaysPager;
    @Bind(R.id.emb_tabs)
    SlidingTabLayout sTabs;
    @Bind(R.id.ivShadow)
    ImageView ivShadow;

    /**
     * Starts as an empty list in initViews and is replaced by whatever list the schedule load
     * delivers; showScheduleDays shows the empty state when it has no days.
     */
    private List<ScheduleDay> scheduleDays;
    /**
     * -1 means no day is chosen yet. A value restored from saved state wins; otherwise
     * showScheduleDays picks a day from the current date.
     */
    private int selectedDayIndex = -1;
    private ScheduleDaysPagerAdapter pagerAdapter;

    /**
     * Stores the menu type in the arguments, so getMenuType can read it from there when the field
     * is unset.
     */
    public static ScheduleDaysFragment newInstance(MenuType menuType) {
        ScheduleDaysFragment fragment = new ScheduleDaysFragment();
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (mEventDaysPager != null) {
            try {
                // Forwards the result to the page fragment at the pager's current position; any
                // exception from the lookup or the forwarding is logged and reported rather than
                // thrown.
                pagerAdapter.getItem(mEventDaysPager.getCurrentItem())
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);

            } catch (Exception e) {
                Logger.error(AppConstants.errorKey, e.getMessage());
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshSelectedDay();
        }

        // Each page is told it is hidden when this fragment is not visible, using isVisible rather
        // than the hidden flag, so showing and hiding both reach the pages.
        for (int i = 0; i < scheduleDays.size(); i++) {
            if (pagerAdapter != null && pagerAdapter.getItem(i) != null) {
                pagerAdapter.getItem(i).onHiddenChanged(!isVisible());
            }
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        if (mEventDaysPager != null && pagerAdapter != null) {
            // Saves the tracked index, not the pager's current item, and only when it lies in
            // 0..count-1; with three days, indices 0 to 2 are saved, and any other value leaves
            // the key out, so a restore yields -1.
            int currentItem = selectedDayIndex;
            boolean isIndexValid = currentItem >= 0 && currentItem <= pagerAdapter.getCount() - 1;
            if (isIndexValid) {
                outState.putInt("schedule_day_index", currentItem);
            }
        }

        super.saveState(outState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        selectedDayIndex = savedInstanceState.getInt("schedule_day_index", -1);
        if (selectedDayIndex != -1) {
            // Removing the key makes the restored index apply once; a later restore from the same
            // bundle gets -1 and falls back to the date-based choice.
            savedInstanceState.remove("schedule_day_index");
        }
    }

    @Override
    public String getScreenName() {
        return "Schedule";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(View view) {
        scheduleDays = new ArrayList<>();
    }

    @Override
    public void initData(View view) {

        // Loading is requested only while the fragment is visible; otherwise nothing is fetched
        // here and scheduleDays keeps its previous list.
        if (isVisible()) {
            getContentManager().setLoadingVisible(true);
            ScheduleManager.getInstance().loadSchedule(new TypedCallback() {
                @Override
                public void onFirst(Object data) {
                    handleSchedule((List) data);
                }

                @Override
                public void onSecond(Object data) {
                    handleError((com.dorderix.app.models.Error) data);
                }

                // Order matters. The adapter must exist before applySelectedDay can move the
                // pager, and loading is finished last.
                public void handleSchedule(List<ScheduleDay> schedule) {
                    scheduleDays = schedule;
                    showScheduleDays();
                    applySelectedDay();
                    finishLoading();
                }

                public void handleError(com.dorderix.app.models.Error error) {
                    // When the fragment is detached, getActivity is null, so the dialog is shown
                    // on the app's current activity instead.
                    AlertDialogs.showErrorDialog(getActivity() != null ?
                            getActivity() : DordeRix.getInstance().getCurrentActivity(), error);
                    finishLoading();
                }
            });
        }
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onEventChanged() {
        initData(getView());
    }

    /**
     * Recolors only when the tabs are bound and an event exists: unselected text is grey and
     * selected text uses the event's main color.
     */
    private void applyTabColors() {
        if (sTabs != null) {
            Resources resources = getResources();
            Event currentEvent = getCurrentEvent();
            if (currentEvent != null) {
                sTabs.setTabTextColors(resources.getColor(R.color.emb_grey_strong_strong),
                        currentEvent.getMainColor());
            }
        }
    }

    private void showScheduleDays() {
        // A fragment that is not visible skips building views but still marks the data as loaded;
        // the fetched list stays in scheduleDays.
        if (!isVisible()) {
            setDataLoaded(true);
            return;
        }
        if (scheduleDays.isEmpty()) {
            // With no days, the pager and tabs are emptied, if they are bound, before the
            // empty-schedule message is shown.
            if (mEventDaysPager != null && sTabs != null) {
                mEventDaysPager.setAdapter(null);
                sTabs.removeAllTabs();
            }

            getContentManager().showMessageRes(
                    R.drawable.icn_empty_schedule,
                    R.string.emb_schedule_empty_title,
                    R.string.emb_schedule_empty_description);
        } else {
            Event currentEvent = getCurrentEvent();

            // Without a current event, nothing is built and the previous adapter stays, though the
            // data is still marked as loaded.
            if (currentEvent != null) {
                boolean scheduleOrganizedByRooms = currentEvent.isScheduleOrganizedByRooms();
                boolean showDayNameOnSchedule = currentEvent.showDayNameOnSchedule();

                pagerAdapter = new ScheduleDaysPagerAdapter(getChildFragmentManager(),
                        scheduleDays, scheduleOrganizedByRooms, showDayNameOnSchedule);

                mEventDaysPager.setAdapter(pagerAdapter);
                // Swiping between days is turned off when the schedule is organized by rooms.
                mEventDaysPager.setSwipeEnabled(!scheduleOrganizedByRooms);
                // Keeps up to three pages on each side of the current one alive.
                mEventDaysPager.setOffscreenPageLimit(3);

                ivShadow.setVisibility(View.GONE);

                sTabs.setVisibility(View.VISIBLE);
                sTabs.setDistributeEvenly(true);
                sTabs.setTabTextViewTheme(R.style.emb_text_view_tab);
                sTabs.setBackgroundColor(getResources().getColor(R.color.emb_white));
                sTabs.setTabTextTypeface(FontNames.fontMedium);

                final Resources resources = getResources();
                sTabs.setTabTextColors(resources.getColor(R.color.emb_grey_strong_strong),
                        currentEvent.getMainColor());
                // The indicator under the selected tab uses the event's main color whatever the
                // position.
                sTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    public int getIndicatorColor(int pos) {
                        return currentEvent.getMainColor();
                    }
                });

                sTabs.setViewPager(mEventDaysPager);
                sTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only the index is tracked here; the pager itself is moved by
                        // applySelectedDay.
                        selectedDayIndex = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // When no day is set, the default is the first day in list order whose end is
                // later than now. Example: days ending on three successive evenings, with now
                // between the first and second ends, give index 1. If every day has ended, nothing
                // matches and the index stays 0.
                if (selectedDayIndex == -1) {
                    selectedDayIndex = 0;
                    Calendar currentDate = Calendar.getInstance();
                    ScheduleDay currentDay = null;

                    for (ScheduleDay day : scheduleDays) {
                        Calendar endCalendar = day.getEndDateCalendar();
                        if (endCalendar.after(currentDate)) {
                            currentDay = day;
                            break;
                        }
                    }

                    selectedDayIndex = currentDay != null ? scheduleDays.indexOf(currentDay) : selectedDayIndex;
                }
            }
        }

        setDataLoaded(true);
    }

    private void applySelectedDay() {
        // Acts only when an index is set, the views and adapter exist, and the pager is not
        // already on that index.
        if (selectedDayIndex != -1 && mEventDaysPager != null &&
                sTabs != null && pagerAdapter != null &&
                mEventDaysPager.getCurrentItem() != selectedDayIndex) {
            boolean isIndexValid = selectedDayIndex >= 0 && selectedDayIndex <= pagerAdapter.getCount() - 1;
            // An index out of range for the current adapter, such as one restored for a longer
            // schedule, is reset to 0 before the pager moves.
            if (!isIndexValid) {
                selectedDayIndex = 0;
            }

            mEventDaysPager.setCurrentItem(selectedDayIndex);
            // Scrolls the tab strip so the selected tab is in view, with no extra offset.
            sTabs.scrollToTab(selectedDayIndex, 0);
        }
    }

    private void refreshSelectedDay() {
        // Passes the current list and event flags to the existing adapter unless a reload is
        // pending, then moves back to the selected day.
        if (!hasPendingReload() && pagerAdapter != null) {
            pagerAdapter.updateSchedule(
                    scheduleDays, getCurrentEvent().isScheduleOrganizedByRooms(),
                    getCurrentEvent().showDayNameOnSchedule());
        }
        applySelectedDay();
    }

    @Override
    public void loadData() {
        // Clears overlays and recolors the tabs for the current event before reloading.
        hideOverlays();
        applyTabColors();
        initData(getView());
    }

}
