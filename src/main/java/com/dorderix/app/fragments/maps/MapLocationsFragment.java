/*
 * Shows the current event's places as markers on a Google map held in a child SupportMapFragment,
 * with a directions panel that slides up from below when a marker is tapped. initData asks
 * ContentManager for the places through PlacesCallback. The callback stores the list, shows or
 * hides the map, and starts a Picasso load of the event's pin image. Whether that load succeeds or
 * fails, setMapPin calls showPlacesOnMap, which redraws the markers and fits the camera around
 * them. The panel's position is shared state between hideDirectionsPanel, onMarkerSelected and
 * collapseDirections through directionsTranslationY, isExpanded and isAnimating.
 */
package com.dorderix.app.fragments.maps;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.sylario.android.util.Logger;
import com.sylario.android.util.ScreenUtils;
import com.sylario.android.util.StringUtils;
import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.managers.content.ContentManager;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.Event;
import com.dorderix.app.models.api.EventPlace;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.app.util.EventViews;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

@SuppressLint("Registered")
public class MapLocationsFragment extends MenuFragment {

    /**
     * These are filled by the ViewBinder, and initViews then looks the first three up again on the
     * host activity. Those three fields therefore end up holding whatever views the activity has
     * with these ids.
     */
    @Bind(R.id.rlGetDirections) ViewGroup rlGetDirections;
    @Bind(R.id.ivGetDirections) ImageView ivGetDirections;
    @Bind(R.id.tvGetDirections) TextViewPlus tvGetDirections;
    @Bind(R.id.ivUpperMask) ImageView ivLogoUpperMask;

    /**
     * This is the panel's natural height from the unconstrained measure in hideDirectionsPanel. It
     * is also the downward offset that hides the panel.
     */
    private int directionsHeight;
    /**
     * Holds the panel's current vertical offset: its full height when hidden and 0 when fully
     * shown. Every animator writes it on each frame, so the next animation starts from wherever
     * the last one stopped.
     */
    private Float directionsTranslationY = 0F;
    /**
     * Becomes true only when the slide-up ends, and false only when the collapse ends.
     */
    private boolean isExpanded = false;
    /**
     * Set when the slide-up starts and cleared only when collapseDirections finishes. While it is
     * set, a marker tap on the closed panel starts no second slide-up.
     */
    private boolean isAnimating;

    /* Map Related */
    private List<EventPlace> places;
    private SupportMapFragment mapFragment;
    /**
     * A snapshot of the event-colored marker view, used as the icon for every marker.
     * prepareMarkerAndColors recycles it before replacing it.
     */
    private Bitmap markerBitmap;
    private View markerView;

    private PlacesCallback placesCallback;

    /**
     * The menu type is stored under "menu_item" so that getMenuType can read it back after the
     * fragment is recreated.
     */
    public static MapLocationsFragment newInstance(MenuType type) {
        MapLocationsFragment f = new MapLocationsFragment();
        Bundle b = new Bundle();
        b.putParcelable("menu_item", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public MenuType getMenuType() {
        // The argument is read lazily, the first time it is needed.
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[], int[] grantResults) {

        // Only request code 1 is handled. A grant rebuilds the map so that the my-location layer
        // can be enabled, while a denial or an empty result leaves the map as it is.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPlacesOnMap();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Map";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void initViews(View rootView) {

        placesCallback = new PlacesCallback();

        Activity a = getActivity();

        // The map lives in a child fragment inside mapContainer. It is created here once, and
        // showPlacesOnMap later reaches the GoogleMap through it.
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mapContainer, mapFragment);
        fragmentTransaction.commit();

        rlGetDirections = (RelativeLayout) a.findViewById(R.id.rlGetDirections);
        ivGetDirections = (ImageView) a.findViewById(R.id.ivGetDirections);
        tvGetDirections = (TextViewPlus) a.findViewById(R.id.tvGetDirections);

        // The panel starts pushed below its own position. Measuring it here also gives
        // collapseDirections a height to slide back to.
        hideDirectionsPanel();
    }

    @Override
    public void initData(View view) {
        // Places are loaded only while the fragment is visible. The callback checks visibility
        // again before it touches the views.
        if (isVisible()) {
            setNotificationBadgeVisible(true);
            ContentManager.getInstance().loadPlaces(placesCallback);
        }
    }

    @Override
    public void onEventChanged() {
        // A change of event reloads the places, which in turn recolors the marker and redraws the
        // map.
        initData(getView());
    }

    @Override
    public void loadData() {
    }

    private void prepareMarkerAndColors() {

        // With no current event, nothing is recolored and markerBitmap keeps its previous value,
        // which may be null.
        Event currentEvent = getCurrentEvent();
        if (currentEvent != null) {

            markerView = EventViews.getInstance().
                    applyMarkerDrawables(
                            getActivity().findViewById(R.id.rlMapMarkerContainer),
                            currentEvent.getMainColor());

            // The old snapshot is freed before the new capture, and it is never recycled twice.
            if (markerBitmap != null && !markerBitmap.isRecycled()) {
                markerBitmap.recycle();
            }

            markerBitmap = EventViews.getInstance().captureView(markerView);
            int highlightedColor = currentEvent.getMainColor();
            tvGetDirections.setTextColor(highlightedColor);
            ivGetDirections.setImageDrawable(DrawableColors.getInstance().
                    getTintedDrawable(R.drawable.icn_getdirections, highlightedColor));
        }
    }

    private void hideDirectionsPanel() {

        // An UNSPECIFIED spec for both sizes lets the panel report its natural height, even before
        // layout has run.
        rlGetDirections.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        directionsHeight = rlGetDirections.getMeasuredHeight();

        // With zero duration the animator jumps straight to the end value. For a 120 px panel,
        // translationY becomes 120, which places the panel just below its laid-out spot, and only
        // then is the panel made visible.
        ValueAnimator animator = ValueAnimator.ofFloat(0, directionsHeight);
        animator.setDuration(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                rlGetDirections.setTranslationY(value);
                directionsTranslationY = value;
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rlGetDirections.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    private void showPlacesOnMap() {

        // The bitmap is built first because each marker added below uses markerBitmap as its icon.
        prepareMarkerAndColors();

        // setDataLoaded runs as soon as the map is requested, without waiting for onMapReady.
        if (mapFragment != null && isVisible()) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    if (googleMap != null) {

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        // Without permission, a request is made instead. A grant comes back
                        // through onRequestPermissionsResult and calls this method again.
                        if (PermissionManager.getInstance().hasLocationPermission(getActivity())) {
                            try {
                                googleMap.setMyLocationEnabled(true);
                            } catch (SecurityException e) {
                                Logger.error(AppConstants.errorKey, e.getMessage());
                            }
                        } else {
                            PermissionManager.getInstance().requestLocationPermission(MapLocationsFragment.this);
                        }

                        // Clearing first keeps repeated calls from stacking duplicate markers.
                        googleMap.clear();

                        // A null list counts as zero places.
                        int markersCount = places == null ? 0 : places.size();
                        int markersAdded = 0;

                        /* Place all event's locations */

                        for (int i = 0; i < markersCount; i++) {
                            EventPlace place = places.get(i);
                            // Places that are null or lack either coordinate are skipped. A
                            // coordinate that is present but not numeric makes parseDouble throw
                            // NumberFormatException.
                            Boolean allowed = (place != null);
                            allowed = allowed && (!StringUtils.isEmpty(place.getLatitude()));
                            allowed = allowed && (!StringUtils.isEmpty(place.getLongitude()));

                            if (allowed) {

                                LatLng position = new LatLng(
                                        Double.parseDouble(place.getLatitude()),
                                        Double.parseDouble(place.getLongitude()));

                                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                                String title = place.getTitle() == null ? "" : place.getTitle();

                                // An anchor of (0, 1) pins the icon's bottom-left corner to the
                                // place's position. A null title becomes an empty string.
                                googleMap.addMarker(new MarkerOptions().title(title).anchor(0f, 1f)
                                        .position(position)
                                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));

                                /*
                                 * Animating gets directions
                                 */

                                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    // Tapping the map away from a marker closes the panel, but
                                    // only if it is fully open.
                                    @Override
                                    public void onMapClick(LatLng latLng) {

                                        if (isExpanded) {
                                            collapseDirections();
                                        }
                                    }
                                });

                                // These listeners are set again for each added marker. Each call
                                // replaces the previous one, so a single pair stays installed.
                                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker marker) {
                                        onMarkerSelected(marker.getPosition());
                                        // Returning false keeps the map's default marker
                                        // behaviour, which centres the camera and opens the info
                                        // window.
                                        return false;
                                    }
                                });

                                // Only places that got a marker widen the camera bounds.
                                builder.include(position);
                                markersAdded++;
                            }
                        }


                        // Bounds need at least one included point: places without coordinates add none.
                        if (markersAdded > 0) {
                            LatLngBounds bounds = builder.build();
                            // The padding is 10% of the screen width. On a screen 1080 px wide
                            // that gives 108 px on each side.
                            int padding = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.1f); // offset from edges of the map in pixels
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            googleMap.animateCamera(cu);
                        }

                        googleMap.getUiSettings().setMapToolbarEnabled(false);
                        googleMap.setIndoorEnabled(true);
                    }
                }
            });

            setDataLoaded(true);
        }
    }

    /**
     * When the panel is open, only the directions target moves to the tapped marker. When it is
     * closed, the panel slides from directionsTranslationY up to 0 over 550 ms.
     */
    private void onMarkerSelected(LatLng position) {

        if (isExpanded) {
            setDirectionsListener(position);
        } else if (!isAnimating) {

            // The slide-up starts from the current offset, for example 120 px for a hidden panel,
            // and goes to 0.
            ValueAnimator animator = ValueAnimator.ofFloat(directionsTranslationY, 0);
            animator.setDuration(550);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    rlGetDirections.setTranslationY(value);
                    directionsTranslationY = value;
                }
            });

            /* Animation listeners */

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Set here rather than before start(), so the guard takes effect once the
                    // animator reports that it has started.
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isExpanded = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animator.start();

            // The click target is bound right away, so a tap on the panel while it is still
            // sliding already opens this position.
            setDirectionsListener(position);
        }
    }

    private void setDirectionsListener(final LatLng position) {

        rlGetDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openMap(getActivity(), position);
            }
        });
    }

    private void collapseDirections() {

        // The collapse runs from the current offset back to the panel's measured height, which is
        // the same value that hides it in hideDirectionsPanel.
        final ValueAnimator animator =
                ValueAnimator.ofFloat(directionsTranslationY, rlGetDirections.getMeasuredHeight());
        animator.setDuration(550);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float value = (Float) animation.getAnimatedValue();
                rlGetDirections.setTranslationY(value);
                directionsTranslationY = value;
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
                isExpanded = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The start is routed through the activity's UI thread, where ValueAnimator runs its
        // frames.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });

    }

    private void loadMapPin(String url) {

        // An empty URL skips the download but still goes through setMapPin, so the markers are
        // drawn anyway.
        if (!StringUtils.isEmpty(url)) {
            Picasso picasso = Picasso.with(getActivity());
            picasso.setIndicatorsEnabled(false);
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    setMapPin(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    setMapPin(null);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            };
            // Picasso keeps only a weak reference to a Target. Tagging the view holds this one
            // strongly until the load finishes.
            ivLogoUpperMask.setTag(target);
            picasso.load(url).into(target);
        } else {
            setMapPin(null);
        }
    }

    private void setMapPin(Bitmap bitmap) {

        // The pin image is applied only when both the view and the bitmap exist. A failed load
        // keeps the previous image.
        if (ivLogoUpperMask != null && bitmap != null) {
            ivLogoUpperMask.setImageBitmap(bitmap);
        }
        // The map is redrawn on every outcome: loaded, failed or no URL.
        showPlacesOnMap();
    }

    @Override
    public EndlessScrollListener getScrollListener() {
        return null; //Not supported
    }

    private class PlacesCallback extends PaginatedFragment.ListResultCallback {

        @SuppressWarnings("unchecked")
        @Override
        public void onFirst(Object response) {
            // A success response is treated as the list of places.
            List places = (List) response;
            handleList(places);
        }

        @Override
        public void onSecond(Object response) {
            // A failure response is treated as an Error and passed on unchanged.
            com.dorderix.app.models.Error error = (com.dorderix.app.models.Error) response;
            handleError(error);
        }

        @Override
        public void handleList(List response) {

            // The list is stored and the views are updated only while the fragment is visible. The
            // superclass handling below runs in every case.
            if (isVisible()) {

                places = response;

                // For an empty list, INVISIBLE hides the map but keeps its space in the layout.
                // The map's view may still be null if the child fragment has not created it yet.
                if (places.isEmpty()) {
                    if (mapFragment.getView() != null) {
                        mapFragment.getView().setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mapFragment.getView() != null) {
                        mapFragment.getView().setVisibility(View.VISIBLE);
                    }

                    Event currentEvent = getCurrentEvent();
                    // Without a current event no pin is loaded, so this path does not call
                    // showPlacesOnMap.
                    if (currentEvent != null) {
                        loadMapPin(currentEvent.getMapPinImage());
                    }
                }
            }

            super.handleList(response);
        }

        @Override
        public void handleError(com.dorderix.app.models.Error error) {
            super.handleError(error);
        }
    }
}
