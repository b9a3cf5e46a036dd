package com.dorderix.app.managers.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.DordeRix;
import com.dorderix.app.adapters.lists.MenuItemAdapter;
import com.dorderix.app.managers.core.AppPreferences;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.MenuItemModel;
import com.dorderix.app.models.api.Attendee;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.menuItems.MenuItem;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The drawer of the navigation menu: a profile row, then the event's visible side menu items in
 * their order, with unread badges on alerts and messages.
 */
public class NavigationDrawerManager {

    private final DrawerLayout drawerLayout;
    private final ListView listView;
    private final List<MenuItemModel> items = new ArrayList<>();
    private final MenuItemAdapter adapter;

    /**
     * Told which menu type the user chose.
     */
    public interface MenuSelectionListener {
        void onMenuTypeSelected(MenuType menuType);
    }

    public NavigationDrawerManager(DrawerLayout drawerLayout, ListView listView, final MenuSelectionListener listener) {
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        adapter = new MenuItemAdapter(items, new MenuType(MenuType.Type.HOME));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                listener.onMenuTypeSelected(items.get(position).getMenuItem());
            }
        });
    }

    /**
     * Rebuilds the rows from the event's menu items. Items of other positions, hidden items and
     * types the app does not know are left out.
     */
    public void setEvent(Event event, Attendee attendee) {
        // The rows' text colours follow the theme (see MenuItemAdapter), so does the background.
        listView.setBackgroundColor(listView.getResources().getColor(
                ConfigurationProperties.getInstance().isLightTheme() ? R.color.emb_white : R.color.emb_grey_strong_strong));
        items.clear();
        items.add(createProfileItem(attendee));

        List<MenuItem> menuItems = new ArrayList<>();
        if (event != null) {
            for (MenuItem menuItem : event.getMenuItems()) {
                if (MenuType.SIDE_MENU.equalsIgnoreCase(menuItem.getPosition()) && menuItem.isVisible()
                        && MenuType.getTypeFromString(menuItem.getType()) != null) {
                    menuItems.add(menuItem);
                }
            }
        }
        Collections.sort(menuItems, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem first, MenuItem second) {
                return first.getOrder() - second.getOrder();
            }
        });

        for (MenuItem menuItem : menuItems) {
            MenuType menuType = MenuType.getTypeFromString(menuItem.getType());
            menuType.setMenuItem(menuItem);
            items.add(new MenuItemModel(menuType, menuType.getMenuIcon(), 0, menuType.getMenuTitle(""), false));
        }

        setAttendee(attendee);
    }

    /**
     * The first row opens the profile when the user is logged in, or the log-in otherwise.
     */
    private MenuItemModel createProfileItem(Attendee attendee) {
        boolean authenticated = AppPreferences.getInstance().hasCredentials();
        String title;
        if (!authenticated) {
            title = DordeRix.getAppContext().getString(R.string.emb_button_login);
        } else if (attendee != null && !StringUtils.isEmpty(attendee.getName())) {
            title = attendee.getName();
        } else {
            title = DordeRix.getAppContext().getString(R.string.emb_title_profile);
        }
        MenuType menuType = new MenuType(authenticated ? MenuType.Type.PROFILE : MenuType.Type.PROFILE_NOT_AUTHENTICATED);
        return new MenuItemModel(menuType, title, 0, true);
    }

    public List<MenuItemModel> getItems() {
        return items;
    }

    public void setSelectedType(MenuType menuType) {
        menuType.setIsActive(true);
        adapter.setSelectedType(menuType);
    }

    public void setAccentColor(int color) {
        adapter.setAccentColor(color);
    }

    /**
     * Puts the attendee's name and unread counts into the drawer.
     */
    public void setAttendee(Attendee attendee) {
        if (!items.isEmpty() && attendee != null && !StringUtils.isEmpty(attendee.getName())
                && items.get(0).getMenuItem().getType() == MenuType.Type.PROFILE) {
            items.get(0).setText(attendee.getName());
        }
        setAlertsCount(attendee == null ? 0 : attendee.getUnreadNotificationsCount());
        setMessagesCount(attendee == null ? 0 : attendee.getUnreadMessagesCount());
    }

    public void setAlertsCount(int count) {
        setCount(MenuType.Type.ALERTS, count);
    }

    public void setMessagesCount(int count) {
        setCount(MenuType.Type.MESSAGES, count);
    }

    private void setCount(MenuType.Type type, int count) {
        for (MenuItemModel item : items) {
            if (item.getMenuItem().getType() == type) {
                item.setNotifications(count);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return drawerLayout.isDrawerOpen(listView);
    }

    public void hide() {
        drawerLayout.closeDrawer(listView);
    }

    /**
     * Opens the drawer once pending fragment changes are done, so it does not slide over a
     * half-switched screen.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager.executePendingTransactions();
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
