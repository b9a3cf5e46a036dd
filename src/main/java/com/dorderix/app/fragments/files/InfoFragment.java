/*
 * Shows the current event's information screen: a list of child files laid over a map that carries
 * the event's pin, plus a directions bar. Loading runs initData, loadChildren,
 * ChildrenCallback.handleList, loadMapPin and showLogo, and ends in layoutMapAndList, which picks
 * a list-only, map-only or split layout. In the split layout the map container, list and
 * directions bar are moved with translationY. Their current offsets are kept in fields so that
 * each animation starts where the last one stopped. expandMap and collapseMap swap the two states,
 * guarded by isAnimating and isExpanded. Permission results come back through
 * onRequestPermissionsResult, which retries either opening a file or setting up the marker.
 */
package com.dorderix.app.fragments.files;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.FilesRVAdapter;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.fragments.files.base.BaseFilesFragment;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.brand.EventManager;
import com.dorderix.app.managers.content.ChildrenLoader;
import com.dorderix.app.managers.core.ConfigurationProperties;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that displays information for the selected event.
 */
public class InfoFragment extends BaseFilesFragment {

    /**
     * Stores menuType in the arguments under "menu_item", where getMenuType can read it back
     * later.
     */
    public static InfoFragment newInstance(MenuType menuType) {
        final InfoFragment fragment = new InfoFragment();

        final Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);

        return fragment;
    }

    @Bind(R.id.info_list_view)
    RecyclerView lvInfo;
    @Bind(R.id.ivExpandMap)
    ImageView ivExpandMap;

    @Bind(R.id.ivUpperMask)
    ImageView ivLogoUpperMask;

    @Bind(R.id.rlExpandMapContainer)
    ViewGroup rlExpandMapContainer;

    @Bind(R.id.rlGetDirections)
    ViewGroup rlGetDirections;

    @Bind(R.id.ivGetDirections)
    ImageView ivGetDirections;

    @Bind(R.id.tvGetDirections)
    TextViewPlus tvGetDirections;

    /**
     * isExpanded tracks whether the map is in its enlarged state. isAnimating blocks new toggles
     * while a toggle is still running.
     */
    private boolean isExpanded;
    private boolean isAnimating;
    private int screenHeight;
    private FilesRVAdapter filesAdapter;
    private SupportMapFragment mapFragment;
    /**
     * mapTopMargin is 30% of the screen height. It is set in layoutMapAndList and also used to
     * shift the map camera.
     */
    private int mapTopMargin;
    private int mapContainerHeight;
    private int directionsHeight;
    private int toolbarHeight;
    private int accentColor;
    /**
     * Bitmap used as the marker icon, built in prepareMarkerAndColors.
     */
    private Bitmap markerIcon;
    private List<TreeFile> childFiles;
    private ChildrenCallback childrenCallback;
    private RecyclerView.ItemDecoration infoDivider;
    /**
     * Last applied translationY of the list, the map container and the directions bar. Each
     * animator writes its value back here, so the next animation starts from it.
     */
    private Float listTranslationY = 0f;
    private Float mapTranslationY = 0f;
    private Float directionsTranslationY = 0f;

    /**
     * menuType is filled through readMenuArgument only while it is still null, so later calls
     * return the cached value.
     */
    @Override
    public MenuType getMenuType() {
        if (menuType == null) {

            readMenuArgument();
        }

        return menuType;
    }

    /**
     * For code 1, a grant retries showMarkerOnMap for the current event. For code 2, a grant opens
     * selectedFile, the file last picked in the list; on denial a toast is shown only when
     * showStorageRationale returns false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showMarkerOnMap(getCurrentEvent());

                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileDownloadManager.getInstance()
                            .openTreeFile((ToolbarActivity) getActivity(), selectedFile, false);

                } else {
                    // Should we show an explanation?
                    final boolean showPermissionAgain = PermissionManager.getInstance().showStorageRationale(InfoFragment.this, true);


                    if (!showPermissionAgain) {
                        Toast.makeText(getContext(), getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Info";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    /**
     * Creates childrenCallback and the map fragment before any loading, because loadChildren
     * passes the callback and showMarkerOnMap needs the fragment.
     */
    @Override
    public void initViews(View parentView) {
        childrenCallback = new ChildrenCallback();


        final FragmentActivity activity = getActivity();

        toolbarHeight = (int) getResources().getDimension(R.dimen.emb_toolbar_height);

        mapFragment = SupportMapFragment.newInstance();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.mapContainer, mapFragment);
        // The commit is asynchronous, but the mapFragment field is set at once, so getMapAsync can
        // be called on it later.
        ft.commit();

        // accentColor tints the directions text, the directions icon and the marker drawables.
        accentColor = EventManager.getInstance().getMainColor();

        screenHeight = ScreenUtils.getScreenHeight(activity);

        // Measuring with UNSPECIFIED gives the container's natural height before layout.
        // layoutMapAndList needs that height to place the map above the list.
        rlExpandMapContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mapContainerHeight = rlExpandMapContainer.getMeasuredHeight();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvInfo.setLayoutManager(layoutManager);

    }

    @Override
    public void initData(View parentView) {

        // Loading starts only while the fragment is visible. onEventChanged calls this method
        // again to reload for a new event.
        if (isVisible()) {
            setNotificationBadgeVisible(true);

            loadChildren();
        }

    }

    @Override
    public void onEventChanged() {
        initData(getView());
    }

    /**
     * Builds markerIcon in one of two ways. Normally it captures a bitmap of the accent-tinted
     * marker view from the activity layout. When the configuration overrides the marker, it
     * decodes the packaged marker drawable instead. The previous captured bitmap is recycled
     * first, so repeated calls do not keep several bitmaps in memory.
     */
    private void prepareMarkerAndColors() {

        tvGetDirections.setTextColor(accentColor);

        ivGetDirections.setImageDrawable(DrawableColors.getInstance().getTintedDrawable(R.drawable.icn_getdirections, accentColor));

        if (!ConfigurationProperties.getInstance().overridesMapMarker()) {
            View mapMarker = getActivity().findViewById(R.id.rlMapMarkerContainer);

            mapMarker = EventViews.getInstance().applyMarkerDrawables(mapMarker, accentColor);

            if (markerIcon != null && !markerIcon.isRecycled()) {
                markerIcon.recycle();
            }

            markerIcon = EventViews.getInstance().captureView(mapMarker);
        } else {
            markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.marker);
        }

    }

    /**
     * Reads the parent TreeFile from the activity intent extra "info" and keeps its children as
     * childFiles. With no activity, no intent or no extra, childFiles stays unchanged.
     */
    @Override
    public void initToolbar() {
        Parcelable parentFile = null;

        if (getActivity() != null && getActivity().getIntent() != null) {
            parentFile = getActivity().getIntent().getParcelableExtra("info");
        }

        if (parentFile != null) {
            childFiles = ((TreeFile) parentFile).getChildrenInfo();
        }
    }

    /**
     * Picks one of three layouts. When the event hides the map, only the list is shown. With no
     * child files, the list is emptied and made INVISIBLE, so it keeps its space, and the map and
     * directions appear only if the event has coordinates. Otherwise the list fills the lower 70%
     * of the screen with the map above it.
     */
    private void layoutMapAndList() {
        if (getCurrentEvent().hideInfoMap()) {

            showChildFiles();
        } else if (childFiles.isEmpty()) {

            if (filesAdapter != null) {
                filesAdapter.setFiles(new ArrayList<TreeFile>());
            }
            lvInfo.setVisibility(View.INVISIBLE);

            if (hasMapLocation(getCurrentEvent())) {
                showEventLocation();
                showDirections();
            }

        } else {

            showChildFiles();

            screenHeight = ScreenUtils.getScreenHeight(getActivity());

            // Example: a screenHeight of 2000 gives the list a 600 px top margin and a 1400 px
            // height, so together they fill the screen.
            mapTopMargin = (int) (screenHeight * 0.3f);

            listTranslationY = 0f;

            showEventLocation();

            final RelativeLayout.LayoutParams lvInfoParams = (RelativeLayout.LayoutParams) lvInfo.getLayoutParams();

            lvInfoParams.setMargins(lvInfoParams.leftMargin, mapTopMargin, lvInfoParams.rightMargin, lvInfoParams.bottomMargin);

            lvInfoParams.height = (int) (screenHeight * 0.7f);

            lvInfo.setLayoutParams(lvInfoParams);


            // Places the map container so that its bottom meets the list's top; with a 400 px
            // container this gives 600 - 400 = 200. A zero duration applies the end value at once,
            // and the end listener makes the container visible only after it has been placed.
            int mapY = (int) (screenHeight * 0.3f) - mapContainerHeight;

            final ValueAnimator mapAnimator = ValueAnimator.ofFloat(mapTranslationY, mapY);
            mapAnimator.setDuration(0);

            mapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final Float newTranslation = (Float) animation.getAnimatedValue();

                    rlExpandMapContainer.setTranslationY(newTranslation);

                    mapTranslationY = newTranslation;
                }
            });

            mapAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlExpandMapContainer.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mapAnimator.start();

            rlGetDirections.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // directionsHeight is also used by expandMap and collapseMap to keep the expanded map
            // clear of the bar.
            directionsHeight = rlGetDirections.getMeasuredHeight();

            // The bar starts pushed down by its own full height; showDirections later brings
            // it back to 0.
            final ValueAnimator directionsAnimator = ValueAnimator.ofFloat(0, directionsHeight);
            directionsAnimator.setDuration(0);

            directionsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final Float newTranslation = (Float) animation.getAnimatedValue();

                    rlGetDirections.setTranslationY(newTranslation);

                    directionsTranslationY = newTranslation;
                }
            });

            directionsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rlGetDirections.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            directionsAnimator.start();
        }

        setDataLoaded(true);
    }

    /**
     * Both coordinate strings must be non-empty, and a null event counts as having no location.
     */
    private boolean hasMapLocation(Event event) {
        return event != null && !event.getMapLat().isEmpty() && !event.getMapLong().isEmpty();
    }

    /**
     * Builds a new adapter over childFiles on each call and replaces the divider decoration.
     */
    private void showChildFiles() {
        lvInfo.setVisibility(View.VISIBLE);
        filesAdapter = new FilesRVAdapter(childFiles, new RowBinder() {

            @Override
            public void bind(int position, Object selectedItem) {
                // Folders open without storage permission. Files need it, and when it is missing a
                // request is made; onRequestPermissionsResult then opens selectedFile after a
                // grant.
                if (selectedItem instanceof TreeFile) {
                    selectedFile = (TreeFile) selectedItem;

                    if (selectedFile.isFolder() || PermissionManager.getInstance().hasStoragePermission(InfoFragment.this.getActivity())) {

                        FileDownloadManager.getInstance()
                                .openTreeFile((ToolbarActivity) getActivity(), selectedFile, false);
                    } else {

                        PermissionManager.getInstance().requestStoragePermission(InfoFragment.this);
                    }
                }
            }
        }, new View.OnClickListener() {

            // The second listener opens the URL held in the emb_app_website string.
            @Override
            public void onClick(View v) {

                IntentUtils.openUrl(getActivity(), getString(R.string.emb_app_website));
            }
        });

        lvInfo.setAdapter(filesAdapter);

        // Removing the old decoration first stops each call from stacking another bottom gap under
        // every row.
        if (infoDivider != null) {
            lvInfo.removeItemDecoration(infoDivider);
        }
        infoDivider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the bottom offset is replaced, which gives each row a gap of
                // emb_info_divider_height.
                outRect.set(outRect.left, outRect.top, outRect.right, (int) DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_info_divider_height));
            }
        };
        lvInfo.addItemDecoration(infoDivider);
    }

    /**
     * Does nothing without a current event. The expand button is wired even when the event has no
     * coordinates, but the directions click and the marker need both coordinates.
     */
    private void showEventLocation() {

        final Event event = getCurrentEvent();

        if (event != null) {
            prepareMarkerAndColors();

            final ImageView ivExpandMap = (ImageView) getRootView().findViewById(R.id.ivExpandMap);

            if (ivExpandMap != null) {
                ivExpandMap.setOnClickListener(new ExpandClickListener());
            }

            if (hasMapLocation(event)) {

                rlGetDirections.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The coordinate strings are parsed when the bar is clicked and passed to
                        // IntentUtils.openMap.
                        IntentUtils.openMap(getActivity(), new LatLng(Double.parseDouble(event.getMapLat()), Double.parseDouble((event.getMapLong()))));
                    }
                });

                showMarkerOnMap(event);

            }

        }

    }

    private void showMarkerOnMap(final Event event) {

        if (event != null && mapFragment != null) {
            final LatLng position = new LatLng(Double.parseDouble(event.getMapLat()), Double.parseDouble(event.getMapLong()));

            // The map is set up in this callback once the map is ready, not at the time of the
            // call.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    if (map != null) {
                        // Without location permission, this requests it and still places the
                        // marker. A later grant re-enters through onRequestPermissionsResult,
                        // which then turns on the my-location layer.
                        if (PermissionManager.getInstance().hasLocationPermission(InfoFragment.this.getActivity())) {
                            try {
                                map.setMyLocationEnabled(true);
                            } catch (SecurityException e) {
                                Logger.error(AppConstants.errorKey, e.getMessage());
                            }
                        } else {

                            PermissionManager.getInstance().requestLocationPermission(InfoFragment.this);
                        }

                        // An anchor of (0, 1) pins the icon's bottom-left corner to the event
                        // position.
                        MarkerOptions options = new MarkerOptions().title(event.getTitle()).anchor(0.0f, 1.0f).position(position);
                        if (!StringUtils.isEmpty(event.getSubTitle())) {
                            options.snippet(event.getSubTitle());
                        }

                        if (markerIcon != null) {
                            options.icon(BitmapDescriptorFactory.fromBitmap(markerIcon));
                        }


                        map.getUiSettings().setScrollGesturesEnabled(true);
                        map.getUiSettings().setZoomGesturesEnabled(true);
                        // The map toolbar is offered only when there is no child list over the
                        // map.
                        map.getUiSettings().setMapToolbarEnabled(childFiles == null || childFiles.isEmpty());
                        map.getUiSettings().setMyLocationButtonEnabled(false);


                        // First centres the event at zoom 16. Then the camera is shifted by
                        // mapTopMargin minus half the icon height, for example 600 - 40 = 560 px,
                        // which moves the pin up the visible screen.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                        map.moveCamera(CameraUpdateFactory.scrollBy(0, (float) (mapTopMargin - markerIcon.getHeight() / 2)));


                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        map.setIndoorEnabled(true);

                        // Clearing first leaves only one marker when this callback runs more than
                        // once, after an event change or a permission grant.
                        map.clear();
                        final Marker marker = map.addMarker(options);

                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                            @Override
                            public boolean onMarkerClick(Marker clickedMarker) {
                                // A tap on the pin expands the map only when it is collapsed and
                                // idle. isAnimating is set here first to block a second toggle.
                                // Returning false keeps the map's default marker behaviour.
                                if (marker != null && clickedMarker.equals(marker) && !isExpanded && !isAnimating) {
                                    isAnimating = true;
                                    expandMap();
                                }

                                return false;
                            }
                        });

                    }
                }
            });
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public EndlessScrollListener getScrollListener() {
        return null;
    }

    /**
     * ChildrenLoader reports back to childrenCallback, whose onFirst and onSecond route to
     * handleList and handleError.
     */
    private void loadChildren() {
        setNotificationBadgeVisible(true);

        ChildrenLoader.getInstance().loadChildren(childrenCallback);
    }

    /**
     * Loads the child files, then the map pin. The pin loader always ends in layoutMapAndList,
     * whether the pin loads, fails or is absent.
     */
    private class ChildrenCallback extends PaginatedFragment.ListResultCallback {

        @Override
        public void onFirst(Object result) {
            handleList((List) result);
        }

        @Override
        public void onSecond(Object error) {
            handleError((Error) error);
        }

        @Override
        public void handleList(List list) {

            // Copies the list, so later changes to the loader's list do not alter childFiles.
            childFiles = new ArrayList<>(list);

            final Event event = getCurrentEvent();
            // With no current event the pin is not loaded, so layoutMapAndList is not reached from
            // here.
            if (event != null) {
                loadMapPin(event.getMapPinImage());
            }

            super.handleList(list);
        }

        @Override
        public void handleError(Error error) {
            super.handleError(error);
        }
    }

    /**
     * Toggles between expanded and collapsed. Clicks during an animation are ignored, because
     * isAnimating is set before either animation starts.
     */
    private class ExpandClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!isAnimating) {

                isAnimating = true;

                if (!isExpanded) {
                    expandMap();
                } else {

                    collapseMap();
                }
            }
        }
    }

    /**
     * Slides the list down by 70% of the screen, off the bottom, and moves the map down so it
     * stops above the directions bar and the toolbar. Example with screenHeight 2000,
     * mapTranslationY 200, directionsHeight 100 and toolbarHeight 150: the map goes to 200 + 1400
     * - 100 - 150 = 1350 and the list goes to 1400. The arrow turns 180 degrees and the directions
     * bar slides in.
     */
    private void expandMap() {
        Float listOffset = screenHeight * 0.7f;
        Float mapYOffset = mapTranslationY + listOffset - directionsHeight - toolbarHeight;

        final ValueAnimator mapAnimator = ValueAnimator.ofFloat(mapTranslationY, mapYOffset);
        mapAnimator.setDuration(550);
        mapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mapNewTranslation = (float) animation.getAnimatedValue();
                rlExpandMapContainer.setTranslationY(mapNewTranslation);

                mapTranslationY = mapNewTranslation;
            }
        });

        // Only the map animator carries the state listener, so isExpanded and isAnimating follow
        // the map's timing; the list and arrow animators share the same 550 ms.
        mapAnimator.addListener(new ExpandAnimatorListener());

        mapAnimator.start();


        final ValueAnimator animator = ValueAnimator.ofFloat(listTranslationY, listOffset);
        animator.setDuration(550);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newTranslation = (float) animation.getAnimatedValue();
                lvInfo.setTranslationY(newTranslation);

                listTranslationY = newTranslation;
            }
        });

        animator.start();

        ObjectAnimator.ofFloat(ivExpandMap, "rotation", 0.0f, 180f)
                .setDuration(550)
                .start();

        showDirections();
    }

    /**
     * Animates the bar from its current offset back to 0, its laid-out position. It is called from
     * expandMap and from the layout with no child files.
     */
    private void showDirections() {
        final ValueAnimator directionsAnimator = ValueAnimator.ofFloat(directionsTranslationY, 0);
        directionsAnimator.setDuration(550);

        directionsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float newTranslation = (Float) animation.getAnimatedValue();

                rlGetDirections.setTranslationY(newTranslation);

                directionsTranslationY = newTranslation;
            }
        });

        directionsAnimator.start();
    }

    /**
     * Reverses expandMap, starting from the current offsets, which are truncated to int.
     * Continuing the example: the list goes from 1400 to 1400 - 1400 = 0, and the map goes from
     * 1350 to (1350 - 1400) + 100 + 150 = 200, its position before expanding. The arrow turns back
     * and the bar slides down by its measured height.
     */
    private void collapseMap() {

        Float listOffset = listTranslationY - screenHeight * 0.7f;
        int listYOffset = listOffset.intValue();

        Float mapYOffset = mapTranslationY - screenHeight * 0.7f;
        int mapYPositionOffset = mapYOffset.intValue() + directionsHeight + toolbarHeight;

        final ValueAnimator mapAnimator = ValueAnimator.ofFloat(mapTranslationY, mapYPositionOffset);
        mapAnimator.setDuration(550);
        mapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mapNewTranslation = (float) animation.getAnimatedValue();
                rlExpandMapContainer.setTranslationY(mapNewTranslation);

                mapTranslationY = mapNewTranslation;
            }
        });

        mapAnimator.addListener(new CollapseAnimatorListener());

        mapAnimator.start();


        final ValueAnimator listAnimator = ValueAnimator.ofFloat(listTranslationY, listYOffset);
        listAnimator.setDuration(550);
        listAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newTranslation = (float) animation.getAnimatedValue();
                lvInfo.setTranslationY(newTranslation);

                listTranslationY = newTranslation;
            }
        });

        listAnimator.start();

        ObjectAnimator.ofFloat(ivExpandMap, "rotation", 180f, 0f)
                .setDuration(550)
                .start();

        final ValueAnimator directionsAnimator = ValueAnimator.ofFloat(directionsTranslationY, rlGetDirections.getMeasuredHeight());
        directionsAnimator.setDuration(550);

        directionsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float newTranslation = (Float) animation.getAnimatedValue();

                rlGetDirections.setTranslationY(newTranslation);

                directionsTranslationY = newTranslation;
            }
        });

        directionsAnimator.start();
    }

    /**
     * Clears isExpanded as soon as collapsing starts and releases isAnimating when the map
     * animation ends.
     */
    private class CollapseAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            isExpanded = false;
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * isExpanded becomes true only when the expand animation ends; during the animation, taps are
     * blocked by isAnimating instead.
     */
    private class ExpandAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isExpanded = true;
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Loads the pin image asynchronously with Picasso; an empty url skips the load and calls
     * showLogo with null.
     */
    private void loadMapPin(String url) {
        if (!StringUtils.isEmpty(url)) {
            final Picasso picasso = Picasso.with(getActivity());
            picasso.setIndicatorsEnabled(false);
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    showLogo(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    showLogo(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso holds a Target only weakly, so the tag keeps it reachable until the load
            // reports back. Without it the callback could be collected, and layoutMapAndList would
            // never run.
            ivLogoUpperMask.setTag(target);
            picasso.load(url).into(target);
        } else {
            showLogo(null);
        }
    }

    /**
     * A null bitmap leaves the current image in place. layoutMapAndList runs in every case.
     */
    private void showLogo(Bitmap b) {
        if (ivLogoUpperMask != null && b != null) {
            ivLogoUpperMask.setImageBitmap(b);
        }

        layoutMapAndList();
    }
}
