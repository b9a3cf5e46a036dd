/*
 * Shows the event's interactive maps as pages of a ViewPager under a sliding tab row. loadPage
 * asks InteractiveMapService for every map in one request while the screen is visible, and hands
 * the list or an Error to a ListResultCallback. onListLoaded copies the list into maps, builds the
 * pager adapter with a marker listener, and styles the tabs in the event's main colour. The marker
 * listener reads the maps field at the pager's current position, so the field and the pager's
 * pages must stay in step.
 */
package com.dorderix.app.fragments.maps;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorderix.app.activities.maps.InteractiveMapsDetailActivity;
import com.dorderix.app.adapters.pager.InteractiveMapPagerAdapter;
import com.dorderix.app.api.service.InteractiveMapService;
import com.dorderix.app.error.ErrorHandler;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.models.api.interactiveMaps.InteractiveMap;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.webservices.response.InteractiveMapsResponseModel;
import com.dorderix.app.views.google.SlidingTabLayout;
import com.dorderix.app.views.interactiveMaps.InteractiveMapView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Interactive maps screen: one page per map blueprint, with a tab per map title. Tapping a point
 * of interest opens its detail.
 */
public class InteractiveMapsFragment extends MenuFragment {

    /**
     * Bound in initViews; onListLoaded uses it, so the views must be bound before a list arrives.
     */
    private ViewPager mapsPager;
    private SlidingTabLayout tabs;
    /**
     * Replaced, not appended to, on each load; the marker listener reads maps.get at the pager's
     * current position.
     */
    private List<InteractiveMap> maps = new ArrayList<>();

    /**
     * The menu type travels in the arguments under "menu_item", as for every menu screen.
     */
    public static InteractiveMapsFragment newInstance(MenuType menuType) {
        InteractiveMapsFragment fragment = new InteractiveMapsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MenuType getMenuType() {
        // Fills menuType from the arguments only while it is still null; later calls return the
        // field as it is.
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public String getScreenName() {
        return "Interactive Maps";
    }

    /**
     * The schedule's layout: a pager with its tab row.
     */
    @Override
    protected int getCustomLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Both ids come from the schedule layout returned by getCustomLayoutId.
        mapsPager = (ViewPager) view.findViewById(R.id.emb_view_pager);
        tabs = (SlidingTabLayout) view.findViewById(R.id.emb_tabs);
    }

    /**
     * The maps are requested through loadPage, not here.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onEventChanged() {
        // Switching event rebuilds the screen from its root view with initData.
        initData(getView());
    }

    @Override
    protected void loadPage(String next, boolean clear) {
        // Fragment.isVisible is false while the fragment is hidden or detached, so then no request
        // is sent and no loading state is shown; next and clear are not read, since all maps come
        // in one reply.
        if (isVisible()) {
            getContentManager().showLoading();
            final ListResultCallback<InteractiveMap> callback = new ListResultCallback<>();
            InteractiveMapService.getInteractiveMaps(new Response.Listener<InteractiveMapsResponseModel>() {
                @Override
                public void onResponse(InteractiveMapsResponseModel response) {
                    // The status arrives as text in the parsed body; a "200" reply with no data
                    // counts as success with an empty list, and any other text becomes an Error
                    // through ErrorHandler.
                    if (response.statusCode.equalsIgnoreCase("200")) {
                        callback.onFirst(response.data != null ? Arrays.asList(response.data) : new ArrayList<InteractiveMap>());
                    } else {
                        callback.onSecond(ErrorHandler.fromStatusCodeText(response.statusCode));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures, such as a timeout or no connection, take the same
                    // onSecond path as a bad status.
                    callback.onSecond(ErrorHandler.fromVolleyError(error));
                }
            });
        }
    }

    @Override
    protected <T> void onListLoaded(List<T> list) {
        // Copied into a new list; the cast holds because this screen only loads InteractiveMap
        // items.
        maps = new ArrayList<>((List<InteractiveMap>) list);
        // The empty message is shown, but the adapter and tabs below are still set up, with zero
        // pages.
        if (maps.isEmpty()) {
            getContentManager().showMessageRes(R.drawable.icn_empty_media,
                    R.string.emb_interactive_maps_empty_title, R.string.emb_interactive_maps_empty_description);
        }

        mapsPager.setAdapter(new InteractiveMapPagerAdapter(maps, new InteractiveMapView.MarkerSelectionListener() {
            @Override
            public void onPoiSelected(PointOfInterest poi) {
                // A tap that misses every marker reports null.
                if (poi != null) {
                    // The title is that of the page now shown, which is the page the tapped marker
                    // was on.
                    InteractiveMapsDetailActivity.start(getActivity(),
                            maps.get(mapsPager.getCurrentItem()).getTitle(), poi);
                }
            }
        }));

        // Read once per load; the selected tab text and the indicator take this colour, while the
        // other tabs use the grey.
        final int mainColor = EventManager.getInstance().getMainColor();
        tabs.setDistributeEvenly(true);
        tabs.setTabTextViewTheme(R.style.emb_text_view_tab);
        tabs.setBackgroundColor(getResources().getColor(R.color.emb_white));
        tabs.setTabTextColors(getResources().getColor(R.color.emb_grey_strong_strong), mainColor);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            public int getIndicatorColor(int pos) {
                return mainColor;
            }
        });
        // Example: with one map the row is bound and then hidden, and with no maps it is hidden
        // too, since only sizes above one show it.
        tabs.setViewPager(mapsPager);
        // A single map needs no tab row.
        tabs.setVisibility(maps.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
