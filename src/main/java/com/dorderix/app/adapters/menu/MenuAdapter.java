package com.dorderix.app.adapters.menu;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.MenuItemModel;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.ehealth.R;

import java.util.List;

/**
 * MenuAdapter
 *
 * Adapter for the menu items
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * State attributes used for the state list drawable of each icon
     */
    private final int[] stateAttrs = {
            android.R.attr.state_pressed,
            android.R.attr.state_activated,
            0
    };

    /**
     * Items to show
     */
    private final List<MenuItemModel> items;

    /**
     * Item that is currently selected
     */
    private MenuType selectedItem;

    /** Current theme colors, related with background and text of items ui*/


    private int theme;

    private Resources resources;


    /**
     * Create an adapter with menu items
     *
     * @param items
     */
    public MenuAdapter(List<MenuItemModel> items) {
        // Keeps the caller's list itself, not a copy, so changes to it show after
        // notifyDataSetChanged.
        this.items = items;
        // The main event color is used until setTheme replaces it.
        theme = EventManager.getInstance().getMainColor();
        resources = DordeRix.getAppContext().getResources();
    }

    /**
     * @see {@link BaseAdapter#getCount()}
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * @see {@link BaseAdapter#getItem(int)}
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @see {@link BaseAdapter#getItemId(int)}
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when items move.
        return position;
    }

    /**
     * Inflate and bind to each row view
     *
     * If this is the first time we are creating this kind of view, an inflation is needed.
     * Otherwise recycle one of the views which have the same structure.
     *
     * See {@link com.dorderix.app.views.drawer.holders.DrawerViewHolder} for the views of each row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.dorderix.app.views.drawer.holders.DrawerViewHolder _holder;

        if(convertView == null) {
            _holder = new com.dorderix.app.views.drawer.holders.DrawerViewHolder();

            convertView = LayoutInflater
                    .from(DordeRix.getAppContext())
                    .inflate(R.layout.menu_header_item_holder, parent, false);

            _holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_with_badge_ImageView);
            _holder.title = (TextViewPlus) convertView.findViewById(R.id.menu_item_with_badge_TextView);

            convertView.setTag(_holder);
        } else {
            _holder = (com.dorderix.app.views.drawer.holders.DrawerViewHolder) convertView.getTag();
        }

        // Fill icon
        MenuItemModel _item = items.get(position);

        // A value of -1 marks no icon; the icon is only set when this is not -1 and hasIcon is
        // also true.
        if (_item.getIcon() != -1 && _item.hasIcon()) {
            // The drawable is rebuilt on every bind, so a theme set through setTheme takes effect
            // on the next redraw. The last color depends on isLightTheme: textview_theme_light for
            // light themes, emb_white otherwise.
            _holder.icon.setImageDrawable(DrawableColors
                    .getInstance()
                    .createStateListDrawable(
                            stateAttrs,
                            _item.getIcon(),
                            theme,
                            ConfigurationProperties
                                    .getInstance()
                                    .isLightTheme() ? resources.getColor(R.color.textview_theme_light) : resources.getColor(R.color.emb_white)
                    ));
        } else {
            _holder.icon.setImageDrawable(null);
        }

        // Select item if item is same
        MenuType _menuItem = _item.getMenuItem();
        boolean _newActivated  = false;

        // selectedItem is dereferenced here, so setSelectedItem must be called before rows are
        // drawn. Items with payloads are matched by type, custom icon and custom title rather than
        // by equals.
        if(_menuItem.hasPayload() && selectedItem.hasPayload()) {
            // Check payload
            boolean _isSameType = _menuItem.getType().equals(selectedItem.getType());
            // equals is called on this item's custom icon and custom title, so neither may be
            // null.
            boolean _isSameIcon = _menuItem
                    .getMenuItem()
                    .getCustomIcon()
                    .equals(selectedItem.getMenuItem().getCustomIcon());

            boolean _isSameName = _menuItem.getMenuItem().getCustomTitle()
                    .equals(selectedItem.getMenuItem().getCustomTitle());
            _newActivated = _isSameType
                    && _isSameIcon
                    && _isSameName
                    && selectedItem.isActive();
        } else {
            // When either side has no payload, plain equality decides, and the row is active only
            // while the selected item is active.
            _newActivated = _menuItem.equals(selectedItem) && selectedItem.isActive();
        }

        // The activated state picks the state_activated entry of the icon's state list drawable.
        _holder.icon.setActivated(_newActivated);
     // Put badge text
        EventViews.getInstance().setBadgeCount(_holder.title, _item.getNotifications());

        return convertView;
    }

    /**
     * Set the current selected item in the adapter
     * @param menuType
     */
    public void setSelectedItem(MenuType menuType) {
        selectedItem = menuType;
        // Redraws the rows so the activated state moves to the new selection.
        notifyDataSetChanged();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        // Icons are rebuilt with the new color on the next getView.
        notifyDataSetChanged();
    }
}
