/*
 * Pages through a copied list of interactive maps, building a fresh InteractiveMapView for each
 * page when the pager asks for it and removing that view when the page is destroyed. Returning
 * POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping existing
 * ones.
 */
package com.dorderix.app.adapters.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorderix.app.models.api.interactiveMaps.InteractiveMap;
import com.dorderix.app.views.interactiveMaps.InteractiveMapView;

import java.util.ArrayList;
import java.util.List;

public class InteractiveMapPagerAdapter extends PagerAdapter {

    private List<InteractiveMap> maps;
    private InteractiveMapView.MarkerSelectionListener listener;

    public InteractiveMapPagerAdapter(List<InteractiveMap> maps,InteractiveMapView.MarkerSelectionListener listener) {
        this.maps = new ArrayList<>(maps);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        InteractiveMapView viewHolder = new InteractiveMapView(container.getContext(), maps.get(position), listener);

        // The tag joins a fixed text and the position, so the page at position 2 is tagged
        // InteractiveMapView2.
        viewHolder.setTag("InteractiveMapView"+position);

        container.addView(viewHolder);

        return viewHolder;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        InteractiveMap map = maps.get(position);
        return map.getTitle();
    }

}
