/*
 * Base for screens inside the navigation-menu activity that keeps overlays, toolbar and badges in
 * step as the screen is shown, hidden, paused and resumed. onActivityCreated raises two flags so
 * the first refresh skips any reload, because the superclass has just run initData. Later
 * refreshes either restore the overlay flags recorded on pause or hide and check whether the
 * activity's current event changed, or run initData if nothing has loaded yet. Each refresh
 * registers the fragment with the activity, sets the toolbar's right button and title, and updates
 * the notification and message counts from the attendee.
 */
package com.dorderix.app.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.dorderix.app.activities.NavigationMenuActivity;
import com.dorderix.app.activities.authentication.AuthenticateActivity;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.ui.NavigationDrawerManager;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.ehealth.R;

public abstract class MenuFragment extends PaginatedFragment {

    /* Properties */

    protected MenuType menuType;

    /**
     * Event seen at the last refresh; compared by id with the activity's event to detect a switch.
     */
    private Event currentEvent;

    /**
     * Set when the fragment is hidden, so the next show runs refreshMenuState.
     */
    private boolean pendingVisibleRefresh;

    /**
     * True from onActivityCreated until the first refreshMenuState, which then skips the reload
     * branch because initData already ran.
     */
    private boolean needsReload;

    /* Public */

    protected MenuType readMenuArgument() {
        // A missing arguments bundle or a wrong type raises an exception here, which yields null;
        // on success the value is also stored in menuType.
        try {
            menuType = getArguments().getParcelable("menu_item");
            return menuType;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract MenuType getMenuType();

    public String getMenuTitle() {
        // The return value is unused; the title comes from the menuType field, so it is empty
        // until something such as readMenuArgument sets that field.
        getMenuType();
        return menuType == null ? "" : menuType.getMenuTitle("");
    }

    /* Lifecycle */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super, because super runs initViews and initData, and those hooks can then
        // see the event and the pending-reload state.
        needsReload = true;
        pendingVisibleRefresh = true;
        currentEvent = loadCurrentEvent();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // needsReload makes the first resume refresh even when the fragment is not yet visible;
        // after that, only a visible fragment refreshes.
        if (isVisible() || needsReload) {
            refreshMenuState();
            updateToolbarContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // messageShown and showingError record whether the message and empty-state
        // overlays were showing, so refreshMenuState can restore them.
        syncRefreshFlags();
        if (isVisible()) {
            hideOverlays();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The else branch runs both on hide and on a show with no refresh pending, so in both
        // cases the next show refreshes.
        if (!hidden && pendingVisibleRefresh) {
            refreshMenuState();
        } else {
            pendingVisibleRefresh = true;
            syncRefreshFlags();
        }

        if (!hidden) {
            updateNavigationBadges();
        }
    }

    private void syncRefreshFlags() {
        setMessageShown(getContentManager().isMessageVisible());
        setShowingError(getContentManager().isEmptyStateVisible());
    }

    private void refreshMenuState() {
        // Registers this fragment as the activity's current menu fragment.
        if (getActivity() != null && getActivity() instanceof NavigationMenuActivity) {
            ((NavigationMenuActivity) getActivity()).setMenuFragment(this);
        }

        // Example: on the first resume needsReload is true, so only the toolbar is updated and
        // both flags are cleared; on a later show the overlays are restored from the recorded
        // flags.
        if (!needsReload) {
            if (isDataLoaded()) {
                if (isMessageShown()) {
                    getContentManager().showStatusMessage();
                } else {
                    getContentManager().hideMessage();
                }

                if (isShowingError()) {
                    getContentManager().showEmptyState();
                } else {
                    getContentManager().hideEmptyState();
                }

                Event newEvent = loadCurrentEvent();
                // A null new event is ignored. Ids compare case-insensitively, and a change
                // triggers onEventChanged.
                if (newEvent != null && (currentEvent == null
                        || !newEvent.getId().equalsIgnoreCase(currentEvent.getId()))) {
                    currentEvent = newEvent;
                    onEventChanged();
                }
            } else {
                // Reached when nothing has loaded yet; dataLoaded is set right away, so a second
                // refresh before the response does not fetch again.
                initData(getView());
                setDataLoaded(true);
            }
        }

        updateToolbarContent();
        needsReload = false;
        pendingVisibleRefresh = false;
    }

    protected void updateNavigationBadges() {
        Attendee attendee = AttendeeManager.getInstance().getAttendee();
        if (attendee != null) {
            if (getActivity() != null && getActivity() instanceof NavigationMenuActivity) {
                ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
                NavigationMenuActivity activity = ((NavigationMenuActivity) toolbarActivity);

                // The badge shows only if the screen opts in and a push arrived or unread count is
                // above 0; with 0 unread and no push it is hidden.
                activity.setNotificationBadgeVisible(showsNotificationBadge() && (toolbarActivity.isPushReceived() ||
                        attendee.getUnreadNotificationsCount() > 0));
                activity.updateBadgeCount(attendee.getUnreadNotificationsCount());
                activity.getNavigationMenu().setAlertsCount(attendee.getUnreadNotificationsCount());
                activity.getNavigationMenu().setMessagesCount(attendee.getUnreadMessagesCount());

                // Clearing the push flag means a later call shows the badge only if the unread
                // count is above 0.
                toolbarActivity.clearPushFlag();
            }
        }
    }

    private Event loadCurrentEvent() {
        try {
            // A null activity or one that is not a NavigationMenuActivity throws here; the
            // exception is logged and null returned, which refreshMenuState then ignores.
            return ((NavigationMenuActivity) getActivity()).getCurrentEvent();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected Event getCurrentEvent() {
        return currentEvent;
    }

    protected boolean hasPendingReload() {
        return needsReload;
    }

    protected NavigationDrawerManager getNavigationMenu() {
        return ((NavigationMenuActivity) getActivity()).getNavigationMenu();
    }

    /* Navigation */

    protected void updateToolbarContent() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();

        if (activity != null) {
            activity.getToolbarManager().setRightButton(
                    getNavigationIconRes(),
                    getNavigationClickListener(), false);

            // With the default empty subtitle, the activity's current title is left as it is.
            if (getSubtitle() != null && !getSubtitle().isEmpty()) {
                activity.getToolbarManager().setToolbarTitle(getSubtitle());
            }
        }

        updateNavigationBadges();
    }

    protected void setNotificationBadgeVisible(boolean enabled) {
        NavigationMenuActivity activity = (NavigationMenuActivity) getActivity();

        if (activity != null) {
            activity.setNotificationBadgeVisible(enabled);
        }
    }

    protected void setToolbarVisible(boolean visible) {
        NavigationMenuActivity activity = (NavigationMenuActivity) getActivity();

        if (activity != null) {
            activity.setToolbarVisible(visible);
        }
    }

    protected void openAuthentication() {
        // The request code 2002 comes back to the activity with the authentication result.
        AuthenticateActivity.startForResult(getActivity(), 2002);
    }

    protected void showCreateProfilePrompt(@DrawableRes int icon, @StringRes int title, @StringRes int description) {
        getContentManager().showCreateProfilePrompt(icon, title, description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthentication();
            }
        });
    }

    public abstract void loadData();

    /**
     * Called from refreshMenuState after currentEvent has been replaced, so getCurrentEvent
     * already returns the new event.
     */
    protected void onEventChanged() {

    }

    public int getStatusBarColor(Context context) {
        return context.getResources().getColor(R.color.emb_status_bar_color);
    }

    public int getToolbarColor(Context context) {
        return context.getResources().getColor(R.color.emb_toolbar);
    }

    public boolean shouldShowMenu() {
        return false;
    }

    protected boolean showsNotificationBadge() {
        return false;
    }

    /**
     * The right button of the toolbar: 3, the menu activity's notifications bell, unless a screen
     * chooses another or none (0).
     */
    public int getNavigationIconRes() {
        return 3;
    }

    public View.OnClickListener getNavigationClickListener() {
        return null;
    }

    public String getSubtitle() {
        return "";
    }
}
