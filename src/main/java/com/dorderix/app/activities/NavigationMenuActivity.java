package com.dorderix.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.event.SelectEventActivity;
import com.dorderix.app.activities.profile.ProfileActivity;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.brand.AttendeeManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.ui.NavigationDrawerManager;
import com.dorderix.app.models.MenuItemModel;
import com.dorderix.app.models._eventBus.ActivityReloadEvent;
import com.dorderix.app.models._eventBus.EventBusMessageForBeaconActions;
import com.dorderix.app.models._eventBus.EventBusMessageForNotifications;
import com.dorderix.app.models.api.beacons.actions.ActionType;
import com.dorderix.app.models.api.beacons.payloads.GoToPayload;
import com.dorderix.app.models.api.beacons.payloads.UrlPayload;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.models.enums.BaseLayoutType;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.enums.NotificationType;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.app.util.StatusBarTinter;
import com.dorderix.ehealth.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's shell once an event is entered: the drawer menu built from the event's menu items and
 * one {@link MenuFragment} at a time in the content area. Fragments are kept once made and
 * switched by show and hide.
 */
public class NavigationMenuActivity extends ToolbarActivity {

    private static final String STATE_MENU_TYPE = "menu_item";

    private NavigationDrawerManager navigationMenu;
    private MenuFragment currentFragment;
    private MenuType selectedType;

    @Override
    public void onCreate(Bundle bundle) {
        // Read before super.onCreate, which ends in populateActivity opening the first screen.
        selectedType = bundle == null ? null : (MenuType) bundle.getParcelable(STATE_MENU_TYPE);
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes and beacon actions are shown in the app while this screen is in front.
        setLocked(true);

        // A notification tap stores the menu type to open.
        String gotoMenuType = AppPreferences.getInstance().getGotoMenuType();
        if (!StringUtils.isEmpty(gotoMenuType)) {
            AppPreferences.getInstance().clearGotoMenuType();
            openMenuType(findMenuType(new MenuType(MenuType.Type.valueOf(gotoMenuType))));
        }
    }

    @Override
    protected void onPause() {
        setLocked(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_MENU_TYPE, selectedType);
    }

    @Override
    public void onBackPressed() {
        if (navigationMenu != null && navigationMenu.isShowing()) {
            navigationMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    /* ToolbarActivity */

    @Override
    protected BaseLayoutType getBaseLayoutType() {
        return BaseLayoutType.NAVIGATION_DRAWER;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.NO_ANIMATION;
    }

    /**
     * The fragments go straight into the content layout.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected String getToolbarTitle() {
        return currentFragment == null ? "" : currentFragment.getMenuTitle();
    }

    /**
     * Null: each fragment reports its own screen.
     */
    @Override
    protected String getAnalyticsName() {
        return null;
    }

    /**
     * 1 is the menu button.
     */
    @Override
    protected int getNavigationIconRes() {
        return 1;
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationMenu.isShowing()) {
                    navigationMenu.hide();
                } else {
                    navigationMenu.show(getSupportFragmentManager());
                }
            }
        };
    }

    /**
     * 3 is the notifications button with its unread badge; it opens the alerts. The shown menu
     * fragment chooses the right button (e.g. 9, search), and the badge goes only on the bell.
     */
    @Override
    protected int getToolbarType() {
        return currentFragment == null ? 3 : currentFragment.getNavigationIconRes();
    }

    @Override
    protected View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuType(findMenuType(new MenuType(MenuType.Type.ALERTS)));
            }
        };
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected void onEventLoaded() {
    }

    @Override
    protected void initActivity(View rootView) {
        navigationMenu = new NavigationDrawerManager(
                (DrawerLayout) findViewById(R.id.navigation_drawer_DrawerLayout),
                (ListView) findViewById(R.id.navigation_drawer_ListView),
                new NavigationDrawerManager.MenuSelectionListener() {
                    @Override
                    public void onMenuTypeSelected(MenuType menuType) {
                        openMenuType(menuType);
                    }
                });
    }

    @Override
    protected void populateActivity(View rootView) {
        fillMenu();
        // The restored type, or home on a first start.
        openMenuType(selectedType == null ? findMenuType(new MenuType(MenuType.Type.HOME)) : selectedType);
    }

    @Override
    protected void onEventChanged() {
        fillMenu();
    }

    private void fillMenu() {
        navigationMenu.setEvent(EventManager.getInstance().getCurrentEvent(), AttendeeManager.getInstance().getAttendee());
        navigationMenu.setAccentColor(EventManager.getInstance().getMainColor());
    }

    /* Menu */

    /**
     * Shows the screen of a menu type: SWITCH_EVENT, PROFILE and PROFILE_NOT_AUTHENTICATED start
     * their activities, every other type shows its fragment, made the first time.
     */
    public void openMenuType(MenuType menuType) {
        switch (menuType.getType()) {
            case SWITCH_EVENT:
                SelectEventActivity.start(this);
                return;
            case PROFILE:
                ProfileActivity.start(this);
                return;
            case PROFILE_NOT_AUTHENTICATED:
                requestAuthentication();
                return;
            default:
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = getFragmentTag(menuType);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Fragment other : fragmentManager.getFragments()) {
            if (other != fragment && other instanceof MenuFragment && !other.isHidden()) {
                transaction.hide(other);
            }
        }

        if (fragment == null) {
            fragment = MenuType.getFragmentFromType(menuType);
            if (fragment == null) {
                return;
            }
            transaction.add(R.id.master_layout_content_FrameLayout, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        setMenuFragment((MenuFragment) fragment);
    }

    /**
     * The drawer's entry for the type, which carries its menu item, or the type itself.
     */
    private MenuType findMenuType(MenuType menuType) {
        for (MenuItemModel item : navigationMenu.getItems()) {
            if (item.getMenuItem().equals(menuType)) {
                return item.getMenuItem();
            }
        }
        return menuType;
    }

    /**
     * Types with a payload (e.g. several websites) get one fragment per title.
     */
    private String getFragmentTag(MenuType menuType) {
        return menuType.hasPayload() ? menuType.getType().name() + ":" + menuType.getMenuItem().getCustomTitle()
                : menuType.getType().name();
    }

    /**
     * Marks the fragment as the one shown: drawer selection, title and colours follow it.
     */
    public void setMenuFragment(MenuFragment fragment) {
        currentFragment = fragment;
        if (fragment.getMenuType() != null) {
            selectedType = fragment.getMenuType();
            navigationMenu.setSelectedType(selectedType);
        }
        if (getToolbarManager() != null) {
            getToolbarManager().setToolbarTitle(fragment.getMenuTitle());
            getToolbarManager().setRightButton(getToolbarType(), getMenuClickListener(), isMenuEnabled());
            getToolbarManager().setToolbarColor(fragment.getToolbarColor(this));
        }
        StatusBarTinter.getInstance().applyStatusBarColor(this, fragment.getStatusBarColor(this));
    }

    public MenuFragment getCurrentFragment() {
        return currentFragment;
    }

    public NavigationDrawerManager getNavigationMenu() {
        return navigationMenu;
    }

    /**
     * Shows or hides the unread badge of the toolbar's notifications button.
     */
    public void setNotificationBadgeVisible(boolean enabled) {
        if (getToolbarManager() != null) {
            getToolbarManager().setNotificationVisible(enabled);
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (getToolbarManager() != null) {
            getToolbarManager().setToolbarVisible(visible);
        }
    }

    /* EventBus */

    /**
     * A tap on an in-app push banner opens the alerts or the messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(EventBusMessageForNotifications message) {
        if (message.getType() == NotificationType.ALERT) {
            openMenuType(findMenuType(new MenuType(MenuType.Type.ALERTS)));
        } else if (message.getType() == NotificationType.MESSAGE) {
            openMenuType(findMenuType(new MenuType(MenuType.Type.MESSAGES)));
        }
    }

    /**
     * A beacon's go-to action opens the menu type it names; its URL action opens the URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeaconActionEvent(EventBusMessageForBeaconActions message) {
        if (message.getActionType() == ActionType.GOTO) {
            MenuType menuType = ((GoToPayload) message.getPayload()).getDestinyMenuType();
            if (menuType != null) {
                openMenuType(findMenuType(menuType));
            }
        } else if (message.getActionType() == ActionType.URL) {
            IntentUtils.openUrl(this, ((UrlPayload) message.getPayload()).getUrl());
        }
    }

    /**
     * After a log in or out the menu and its screens are built again for the current event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityReloadEvent(ActivityReloadEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MenuFragment) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fillMenu();
        openMenuType(findMenuType(new MenuType(MenuType.Type.HOME)));
    }
}
