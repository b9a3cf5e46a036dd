/*
 * Shows one point of interest from an interactive map: a swipeable pager of its media, then its
 * title and description, under a toolbar titled with the map area's name. start puts the area name
 * and the point into the launching intent. onEventLoaded reads them back into fields that
 * getToolbarTitle and populateActivity then read, so onEventLoaded must run before both.
 * initActivity registers the activity as the scroll view's listener, and each scroll shifts the
 * pager down for a parallax effect.
 */
package com.dorderix.app.activities.maps;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.pager.MediaPagerAdapter;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.views.ObservableScrollView;
import com.dorderix.ehealth.R;

public class InteractiveMapsDetailActivity extends ToolbarActivity
        implements ObservableScrollView.OnScrollChangedListener {

    /**
     * The point travels as a serializable extra under "poi", matching the getSerializableExtra
     * cast in onEventLoaded, so both keys must stay in step with that method.
     */
    public static void start(Context context, String areaName, PointOfInterest pointOfInterest) {
        Intent intent = new Intent(context, InteractiveMapsDetailActivity.class);
        intent.putExtra("area", areaName);
        intent.putExtra("poi", pointOfInterest);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------
    // Parameters
    // ---------------------------------------------------------------
    private String areaName;
    /**
     * Null until onEventLoaded runs; populateActivity dereferences it without a check.
     */
    private PointOfInterest pointOfInterest;

    // ---------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------
    @Bind(R.id.activity_interactive_map_poi_detail_ObservableScrollView)
    ObservableScrollView mObservableScrollView;
    @Bind(R.id.activity_interactive_map_poi_detail_ViewPager)
    ViewPager mPoiImageViewPager;
    @Bind(R.id.activity_interactive_map_poi_detail_title_TextViewPlus)
    TextView mPoiTitleTextView;
    @Bind(R.id.activity_interactive_map_poi_detail_description_TextViewPlus)
    TextView mPoiDescriptionTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_interactive_map_poi_detail;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected String getToolbarTitle() {
        return areaName;
    }

    @Override
    protected String getAnalyticsName() {
        return "Interactive Map Detail";
    }

    @Override
    protected void onEventLoaded() {
        areaName = getIntent().getStringExtra("area");
        pointOfInterest = (PointOfInterest) getIntent().getSerializableExtra("poi");
    }

    @Override
    protected void initActivity(View v) {
        mObservableScrollView.setOnScrollChangedListener(this);

        // Lifting the line limit lets long titles and descriptions show in full rather than
        // stopping at any limit the layout may set.
        mPoiTitleTextView.setMaxLines(Integer.MAX_VALUE);
        mPoiDescriptionTextView.setMaxLines(Integer.MAX_VALUE);

    }

    @Override
    protected void populateActivity(View v) {
        // With a null or empty media list the pager is set to GONE so it takes no space, and no
        // adapter or transformer is installed.
        if (pointOfInterest.getMedia() != null && !pointOfInterest.getMedia().isEmpty()) {
            MediaPagerAdapter mAdapter = new MediaPagerAdapter(pointOfInterest.getMedia());
            mPoiImageViewPager.setAdapter(mAdapter);
            mPoiImageViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // The page's tag must be the MediaItemHolder the adapter stores on each page;
                    // a page whose holder has no image view is left untouched.
                    View imageView = ((MediaPagerAdapter.MediaItemHolder) page.getTag()).imageView;
                    if (imageView != null) {
                        // Only pages at least partly on screen, strictly between -1 and 1, are
                        // moved; pages further away keep their last translation.
                        if (position > -1 && position < 1) {
                            // This will make the image scroll at a slower rate than others
                            float translateValue = imageView.getWidth() * position;
                            // Worked example: a 400 px wide image at position 0.5 gives 200,
                            // halved to 100, so the image is shifted by -100 and appears to move
                            // at half the page's speed.
                            translateValue *= .5f;
                            imageView.setTranslationX(-translateValue);

                            // Scale the page
                            float scaleFactor = (page.getWidth() - 0.0f) / page.getWidth();
                            if (position == 0) {
                                page.setScaleX(1);
                                page.setScaleY(1);
                            } else {
                                page.setScaleX(scaleFactor);
                                page.setScaleY(scaleFactor);
                            }
                        }
                    }
                }
            });

            mPoiImageViewPager.setVisibility(View.VISIBLE);
        } else {
            mPoiImageViewPager.setVisibility(View.GONE);
        }
        mPoiTitleTextView.setText(pointOfInterest.getTitle());
        mPoiDescriptionTextView.setText(pointOfInterest.getDescription());
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        // Reads the scroll view's own scrollY rather than the parameter; at scrollY 100 the pager
        // sits 60 px lower, so it appears to scroll away at 0.4 of the content's speed.
        mPoiImageViewPager.setTranslationY(mObservableScrollView.getScrollY() * 0.6f);
    }

}
