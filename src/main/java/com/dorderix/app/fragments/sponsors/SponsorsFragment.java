/*
 * Lists sponsors grouped into titled sections. When the fragment is visible, loadPage asks
 * SponsorManager for the sponsor groups through the callback created in initViews. onListLoaded
 * then flattens the groups with buildRows into header and row wrappers, stores them as the
 * fragment's items and sets a new SponsorsRVAdapter on them. The same rows list feeds the adapter,
 * the optional two-column span lookup and SponsorItemDecoration, which reads each row's horizontal
 * offsets from getItems by adapter position, so all three must stay in the same order. Tapping a
 * sponsor opens SponsorDetailActivity with the tapped wrapper.
 */
package com.dorderix.app.fragments.sponsors;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorderix.app.activities.sponsors.SponsorDetailActivity;
import com.dorderix.app.adapters.lists.SponsorsRVAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.content.SponsorManager;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.models.api.Sponsor;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.models.enums.SponsorAdapterType;
import com.dorderix.app.models.wrapper.SponsorAdapterWrapper;
import com.dorderix.app.models.wrapper.SponsorWrapper;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class SponsorsFragment extends MenuFragment {

    /**
     * Kept as a field so the span lookup can read the span count; a new one is built on every
     * two-column load.
     */
    private GridLayoutManager gridLayoutManager;
    private PaginatedFragment.ListResultCallback loadCallback;

    public SponsorsFragment() {
        //Required empty constructor
    }

    /**
     * This static method is the only advised way for the correct instantiation of this class.
     * It sets the menu-related arguments.
     *
     * @param menuType The MenuType value required for the identification of the menu options of this screen.
     */
    public static SponsorsFragment newInstance(MenuType menuType) {
        SponsorsFragment sponsorsFragment = new SponsorsFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        sponsorsFragment.setArguments(args);
        return sponsorsFragment;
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
        return "Sponsors";
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        loadCallback = new PaginatedFragment.ListResultCallback<>();
        // The decoration indexes getItems by adapter position, so the items must be set before the
        // list lays out any rows.
        recyclerView.addItemDecoration(new SponsorItemDecoration());
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        //Do nothing!
    }

    /**
     * Returning null turns off endless scrolling; the whole sponsor list comes back from a single
     * fetch.
     */
    @Override
    public EndlessScrollListener getScrollListener() {
        //No infinite loading here...
        return null;
    }

    @Override
    public void onEventChanged() {
        // A change of event reruns initData on the current view, which reloads the sponsors shown.
        initData(getView());
    }

    @Override
    public void loadPage(String page, boolean isUpdateContent) {
        // While the fragment is hidden nothing is fetched and the loading indicator is left alone.
        if (isVisible()) {
            if (isUpdateContent) {
                getContentManager().setLoadingVisible(true);
            }
            SponsorManager.getInstance().fetchSponsors(loadCallback);
        }
    }

    @Override
    public RecyclerView getCustomRecyclerView() {
        return null;
    }

    @Override
    public void onListLoaded(List list) {
        if (isVisible()) {
            if (isEmptyList(list)) {
                //No sponsors to populate the adapter
                getContentManager().showMessageRes(R.drawable.icn_empty_sponsors, R.string.emb_sponsors_empty_title,
                        R.string.emb_sponsors_empty_description);
                setItems(new ArrayList());
            } else {
                getContentManager().hideMessage();
                //There are items to add to the adapter
                final boolean isTwoColumn = ConfigurationProperties.getInstance().needsTwoColumnInSponsors();
                final ArrayList<SponsorAdapterWrapper> rows = buildRows(list);
                // The items are stored before the adapter is set, because SponsorItemDecoration
                // reads offsets from them by position.
                setItems(new ArrayList(rows));
                recyclerView.setHasFixedSize(true);

                // In single-column mode the current layout manager is kept; row offsets are still
                // computed for two columns by buildRows.
                if (isTwoColumn) {
                    // Built horizontal and then switched to vertical, so the result is a vertical
                    // grid two spans wide.
                    gridLayoutManager = new GridLayoutManager(getActivity(),
                            2, GridLayoutManager.HORIZONTAL, false);
                    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Headers take the full width and sponsors take one span each. For
                            // example, a section with three sponsors becomes a full-width header,
                            // a line with two sponsors, and a line with one.
                            return rows.get(position).getAdapterType().equals(SponsorAdapterType.HEADER) ?
                                    gridLayoutManager.getSpanCount() : 1;
                        }
                    });

                    setLayoutManager(gridLayoutManager);
                }

                // A new adapter is created on every non-empty load, over the same rows the span
                // lookup and the decoration use.
                setAdapter(new SponsorsRVAdapter(getActivity(), rows, new SponsorClickListener()));
            }
        }
    }

    /**
     * Flattens each group into one HEADER wrapper followed by one ROW wrapper per sponsor. A
     * header gets defaultOffset on both sides. Sponsor offsets alternate by index within the
     * group: even indexes get left defaultOffset and right 0, odd indexes get left doubleOffset
     * and right defaultOffset. offsetIndex restarts at 0 for each group, so sponsors A, B, C give
     * A(default, 0), B(double, default), C(default, 0), and every section starts in the left slot.
     */
    private ArrayList<SponsorAdapterWrapper> buildRows(List<SponsorWrapper> sponsorWrappers) {
        ArrayList<SponsorAdapterWrapper> wrappers = new ArrayList<>();
        int defaultOffset = (int) getResources().getDimension(R.dimen.emb_padding);
        int doubleOffset = (int) getResources().getDimension(R.dimen.emb_sponsor_row_grid_spacing_horizontal);
        for (SponsorWrapper sponsorWrapper : sponsorWrappers) {
            wrappers.add(new SponsorAdapterWrapper(SponsorAdapterType.HEADER, sponsorWrapper.getTitle(), null,
                    defaultOffset, defaultOffset));
            int offsetIndex = 0;
            for (Sponsor sponsor : sponsorWrapper.getSponsors()) {
                //Set the row offset to create grid structure
                SponsorAdapterWrapper wrapper = new SponsorAdapterWrapper(SponsorAdapterType.ROW, null, sponsor,
                        offsetIndex % 2 == 0 ? defaultOffset : doubleOffset, offsetIndex % 2 == 0 ? 0 : defaultOffset);
                wrappers.add(wrapper);
                offsetIndex++;
            }
        }
        return wrappers;
    }

    /**
     * Custom decorator for the items inside the recyclerView. Applies the horizontal offsets of each row.
     */
    private class SponsorItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position is used straight as an index into getItems, so the items must
            // hold the same rows in the same order as the adapter.
            int position = parent.getChildAdapterPosition(view);
            SponsorAdapterWrapper wrapper = (SponsorAdapterWrapper) getItems().get(position);
            outRect.left = wrapper.getAdapterItemLeftOffset();
            outRect.right = wrapper.getAdapterItemRightOffset();
        }
    }

    /**
     * Interface implementation to manage the click event on the sponsor row.<br/>
     * It will open a detail activity with the sponsor info for further navigation.
     */
    private class SponsorClickListener implements SponsorsRVAdapter.OnSponsorClickListener {
        @Override
        public void onSponsorClick(SponsorAdapterWrapper adapterWrapper) {
            // The whole adapter wrapper is passed under the "sponsor" key, not only the Sponsor it
            // holds.
            Intent intent = new Intent(getActivity(), SponsorDetailActivity.class);
            intent.putExtra("sponsor", adapterWrapper);
            startActivity(intent);
        }
    }
}
