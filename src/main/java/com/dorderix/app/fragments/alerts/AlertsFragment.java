/*
 * Displays alerts in the inherited recyclerView list and marks them read whenever a load arrives
 * while the fragment is visible. loadPage asks AlertManager for the full alert list through
 * loadListener. onListLoaded filters the result to alert items with TimelineManager, then either
 * shows an empty-state message or fills the TimelineAdapter, and cancels the notification of the
 * first alert. A reload starts from reloadAlerts, or from onHiddenChanged when the fragment is
 * shown again and the hosting ToolbarActivity reports a received push.
 */
package com.dorderix.app.fragments.alerts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylario.android.util.DimensionUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.lists.TimelineAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.content.AlertManager;
import com.dorderix.app.managers.content.TimelineManager;
import com.dorderix.app.managers.core.NotificationHelper;
import com.dorderix.app.models.api.Alert;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.timeline.TimelineFeedItem;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed fragment showing received alerts.
 */
public class AlertsFragment extends MenuFragment {

    /**
     * Created in initViews and handed to AlertManager on every loadPage, so initViews must run
     * before any load; otherwise getAlerts receives null.
     */
    private PaginatedFragment.ListResultCallback<TimelineFeedItem> loadListener;

    /**
     * Set only when the first non-empty list arrives; later loads update the adapter returned by
     * getAdapter().
     */
    private TimelineAdapter alertsAdapter;

    /**
     * Stores the menu type under "menu_item"; getMenuType reads it back through readMenuArgument
     * when the field is still null.
     */
    public static AlertsFragment newInstance(MenuType menuType) {
        AlertsFragment fragment = new AlertsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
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
    public String getScreenName() {
        return "Alerts";
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Read first, since super's badge update clears the push flag.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // False when the fragment is detached from its activity, so no push-driven reload happens
        // then.
        boolean pushReceived = activity != null && activity.isPushReceived();
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it reloads only if no reload is already pending and
        // the activity reported a received push.
        if (!hidden && !hasPendingReload()) {
            if (pushReceived) {
                // Passes false, so this reload runs without the loading indicator that
                // reloadAlerts turns on.
                loadPage("", false);
            }
        }
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        loadListener = new PaginatedFragment.ListResultCallback<>();
        // Padding of 5dp left, 10dp top, 20dp right and none at the bottom.
        recyclerView.setPadding(DimensionUtils.dpToPx(getActivity(), 5.0F),
                DimensionUtils.dpToPx(getActivity(), 10.0F), DimensionUtils.dpToPx(getActivity(), 20.0F), 0);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onEventChanged() {
        initData(getView());
    }

    @Override
    public int getNavigationIconRes() {
        return 0;
    }

    public void reloadAlerts() {
        loadPage("", true);
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        // Null means no endless scrolling, so there is no paging: every load fetches the whole
        // alert list.
        return null;
    }

    @Override
    public void loadPage(String fromId, boolean rangeUpdate) {
        // fromId is never used, and every call asks AlertManager for all alerts; rangeUpdate only
        // decides whether the loading indicator appears.
        if (rangeUpdate) {
            getContentManager().setLoadingVisible(true);
        }

        // Get all the alerts.
        AlertManager.getInstance().getAlerts(loadListener);
    }

    @Override
    public void onListLoaded(List items) {
        // Filter only alerts.
        List<TimelineFeedItem> onlyAlerts = TimelineManager.alertItems(items);

        // While hidden, the loaded list is dropped and the alerts stay unread.
        if (isVisible()) {
            // Runs on every visible load, including an empty result, so badges and the stored
            // unread count drop to zero before anything is rendered.
            markAlertsRead();
            if (isEmptyList(onlyAlerts)) {
                getContentManager().showMessageRes(R.drawable.icn_empty_notifications, R.string.emb_notifications_empty_title, R.string.emb_notifications_empty_description);
                setItems(new ArrayList<>());
            } else {
                getContentManager().hideMessage();

                // There are three cases. With no adapter yet, one is built. If hasMore is set, the
                // adapter contents and stored items are replaced and the flag is cleared.
                // Otherwise the alerts go to the top of the adapter and are passed to appendItems.
                if (getAdapter() == null) {
                    alertsAdapter = new TimelineAdapter(getContext(), onlyAlerts);
                    setAdapter(alertsAdapter);
                    setItems(new ArrayList<>(onlyAlerts));
                } else if (hasMore()) {
                    setHasMore(false);
                    ((TimelineAdapter) getAdapter()).replaceItems(onlyAlerts);
                    setItems(new ArrayList<>(onlyAlerts));
                } else {
                    ((TimelineAdapter) getAdapter()).prependItems(onlyAlerts);
                    appendItems(onlyAlerts);
                }

                // Cancel the notification associated with the first alert.
                Alert alert = (Alert) onlyAlerts.get(0).getItem();
                // Falls back to the application context when the fragment is detached, so the
                // notification can still be cancelled.
                Context context = getContext() == null ? DordeRix.getAppContext() : getContext();
                NotificationHelper.cancelNotification(context, alert.getId());
            }
        }
    }

    /**
     * Hides this fragment's badge and writes a zero unread count back through AttendeeManager. It
     * then clears the activity's push flag and refreshes the navigation badges last.
     */
    private void markAlertsRead() {
        setNotificationBadgeVisible(false);
        Attendee attendee = AttendeeManager.getInstance().getAttendee();
        if (attendee != null) {
            attendee.setUnreadNotificationsCount(0);
            AttendeeManager.getInstance().setAttendee(attendee);
        }
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (activity != null) {
            activity.clearPushFlag();
        }

        updateNavigationBadges();
    }

}
