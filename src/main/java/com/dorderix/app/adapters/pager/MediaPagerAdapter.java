/*
 * Shows a copied list of media as swipeable full-page images. For each page, instantiateItem
 * builds a FrameLayout wrapping an ImageView and adds the frame to the pager. It then has Picasso
 * load the media url into the image, scaled to fit, center-cropped, and showing a placeholder
 * until the image arrives. The frame itself is the page object, so destroyItem and
 * isViewFromObject work on it directly.
 */
package com.dorderix.app.adapters.pager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorderix.app.models.api.Media;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {

    private List<Media> mediaList;

    public MediaPagerAdapter(List<Media> mediaList) {
        this.mediaList = new ArrayList<>(mediaList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItemHolder itemHolder = new MediaItemHolder(container.getContext());

        // The frame keeps its holder as its tag, so the image view can be reached from the page
        // view alone.
        itemHolder.container.setTag(itemHolder);
        container.addView(itemHolder.container);

        Uri uri = Uri.parse(mediaList.get(position).getMediaUrl());

        Picasso.with(container
                .getContext())
                .load(uri)
                .placeholder(R.drawable.icn_empty_media)
                .fit()
                .centerCrop()
                .into(itemHolder.imageView);

        return itemHolder.container;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Builds the page views in code rather than from a layout: a FrameLayout holding one
     * ImageView.
     */
    public class MediaItemHolder {
        public FrameLayout container;
        public ImageView imageView;

        public MediaItemHolder(Context context) {
            container = new FrameLayout(context);
            imageView = new ImageView(context);

            container.addView(imageView);
        }
    }
}
