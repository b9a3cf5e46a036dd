/*
 * Shows a loading layout until the map's blueprint image arrives through Picasso, then swaps in a
 * MapCanvasView. That canvas is sized to the container and given the map's points of interest.
 * Marker taps go on to a MarkerSelectionListener, which can be set or replaced at any time. A
 * setAnimating call made before the image loads is kept in pendingAnimation and applied once the
 * canvas exists; clearSelection does nothing until then.
 */
package com.dorderix.app.views.interactiveMaps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorderix.app.models.api.interactiveMaps.InteractiveMap;
import com.dorderix.app.models.api.interactiveMaps.PointOfInterest;
import com.dorderix.ehealth.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

@SuppressLint("ViewConstructor")
public class InteractiveMapView extends FrameLayout {
    @Bind(R.id.view_interactive_map_container_LinerLayout)
    LinearLayout            mContainer;
    @Bind(R.id.view_interactive_map_loading_LinerLayout)
    LinearLayout            mLoadingLinearLayout;

    private InteractiveMap              map;
    private MarkerSelectionListener     markerSelectionListener;
    private MapCanvasView               mapView;
    private Target                      bitmapTarget;
    /**
     * True from init until a bitmap arrives; a failed or skipped load leaves it true.
     */
    private boolean                     loading;
    private boolean                     pendingAnimation;

    public InteractiveMapView(Context context, InteractiveMap map, MarkerSelectionListener markerSelectionListener) {
        super(context);

        this.map = map;
        setMarkerSelectionListener(markerSelectionListener);
        init(context);
    }

    private void init(final Context context) {
        // Binding must come after inflation, because the bound ids live in the inflated layout.
        inflate(context, R.layout.view_interactive_map, this);
        ButterKnife.bind(this);

        loading = true;

        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mLoadingLinearLayout.setVisibility(View.GONE);

                // The container's measured size is read once here, and the canvas keeps it as its
                // viewport for fitting and clamping.
                mapView = new MapCanvasView(context,
                        bitmap,
                        mContainer.getMeasuredWidth(),
                        mContainer.getMeasuredHeight(),
                        map.getPoiList());

                mapView.setOnPoiClickListener(new MapCanvasView.PoiClickListener() {
                    @Override
                    public void onPoiClick(PointOfInterest poi, MotionEvent motionEvent) {
                        // Reads the field at tap time, so a listener set later through
                        // setMarkerSelectionListener is used. poi is null when the tap missed every
                        // marker.
                        if(markerSelectionListener != null){
                            markerSelectionListener.onPoiSelected(poi);
                        }
                    }
                });

                mContainer.addView(mapView);

                // Replays the latest setAnimating request that came in while loading.
                if(pendingAnimation){
                    mapView.setAnimating(true);
                }

                loading = false;
                pendingAnimation = false;
            }

            // On failure nothing changes: the loading layout stays visible and loading stays true.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso holds targets weakly, so the tag keeps this anonymous target reachable until the
        // bitmap is delivered.
        setTag(bitmapTarget);

        // Deferred to a later main-thread pass, so the container has measured sizes by the time
        // the bitmap is handled. With an empty blueprint URL no load starts, and the loading
        // layout stays shown.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                if (!map.getBlueprintURL().isEmpty()) {
                    Picasso.with(context)
                            .load(map.getBlueprintURL())
                            .placeholder(R.drawable.icn_empty_media)
                            .into(bitmapTarget);
                }
            }
        });
    }

    public void setMarkerSelectionListener(MarkerSelectionListener markerSelectionListener) {
        this.markerSelectionListener = markerSelectionListener;
    }

    /**
     * Forwards to the canvas once it exists; while loading, only the last value is kept.
     */
    public void setAnimating(boolean animate){
        if(mapView != null){
            mapView.setAnimating(animate);
        }
        else if(loading){
            pendingAnimation = animate;
        }
    }

    /**
     * Does nothing before the bitmap has loaded, since no markers are on screen yet.
     */
    public void clearSelection(){
        if(mapView != null){
            mapView.clearSelection();
        }
    }

    public interface MarkerSelectionListener {
        void onPoiSelected(PointOfInterest poi);
    }
}
