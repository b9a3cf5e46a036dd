package com.dorderix.app.fragments.home.base;

import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.models.enums.MenuType;

/**
 * Base of the home screens shown for {@link MenuType.Type#HOME}. The loaded item (the event
 * wrapper) is handed to {@link #onDataReceived(Object)}.
 */
public abstract class BaseHomeFragment extends MenuFragment {

    @Override
    public MenuType getMenuType() {
        return menuType == null ? readMenuArgument() : menuType;
    }

    @Override
    protected String getScreenName() {
        return "Home";
    }

    @Override
    public void loadData() {
        loadPage("", true);
    }

    @Override
    protected <T> void onItemLoaded(T item) {
        onDataReceived(item);
    }

    /**
     * Called with the item a page load returned.
     */
    protected <T> void onDataReceived(T data) {
    }

    /**
     * Home screens do not page.
     */
    @Override
    public EndlessScrollListener getScrollListener() {
        return null;
    }
}
