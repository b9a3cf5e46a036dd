// Stand-in for the GoogleMap of Google Maps in Google Play Services (not served by any registry):
// a plain map without tiles that keeps its markers and camera, draws the markers on a plain view
// (Web Mercator projection) and passes taps to the marker and map click listeners.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final double TILE_SIZE_DP = 256;

    private final Context context;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = CameraUpdateFactory.MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(Context context) {
        this.context = context;
        this.view = new MapView(context);
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * @throws SecurityException when turning it on without a location permission
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void moveCamera(CameraUpdate update) {
        update.change.applyTo(this);
    }

    /**
     * With no tiles to animate over, the camera takes its place at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    void setCamera(LatLng target, float zoom) {
        cameraTarget = target;
        cameraZoom = zoom;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Removes all markers.
     */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * The markers added so far, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * World pixel coordinates of a point at the current zoom, x east and y south.
     */
    double[] toWorld(LatLng point) {
        double size = worldSize();
        double sin = Math.min(Math.max(Math.sin(Math.toRadians(point.latitude)), -0.9999), 0.9999);
        return new double[]{(point.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    LatLng fromWorld(double x, double y) {
        double size = worldSize();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }

    private double worldSize() {
        return TILE_SIZE_DP * context.getResources().getDisplayMetrics().density * Math.pow(2, cameraZoom);
    }

    /**
     * Where the point is on the map view, in view pixels.
     */
    private float[] toScreen(LatLng point) {
        double[] world = toWorld(point);
        double[] center = toWorld(cameraTarget);
        return new float[]{(float) (world[0] - center[0] + view.getWidth() / 2.0),
                (float) (world[1] - center[1] + view.getHeight() / 2.0)};
    }

    /**
     * The area a marker's icon covers on the view; a marker without icon is a small square.
     */
    private RectF markerBounds(Marker marker) {
        Bitmap icon = marker.getIconBitmap();
        float side = 24 * context.getResources().getDisplayMetrics().density;
        float width = icon == null ? side : icon.getWidth();
        float height = icon == null ? side : icon.getHeight();
        float[] at = toScreen(marker.getPosition());
        float left = at[0] - marker.getAnchorU() * width;
        float top = at[1] - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * A tap on the topmost marker under it goes to the marker click listener; when that does not
     * consume it, the camera centres on the marker. A tap elsewhere goes to the map click
     * listener with the point tapped.
     */
    private void onTap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (markerBounds(marker).contains(x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    setCamera(marker.getPosition(), cameraZoom);
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            double[] center = toWorld(cameraTarget);
            onMapClickListener.onMapClick(fromWorld(center[0] + x - view.getWidth() / 2.0, center[1] + y - view.getHeight() / 2.0));
        }
    }

    public interface OnMarkerClickListener {
        /**
         * @return true when the click is consumed, so the map does not centre on the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /**
     * The map's view: a plain background with the markers drawn at their positions.
     */
    private class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDA));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
            for (Marker marker : markers) {
                RectF bounds = markerBounds(marker);
                if (marker.getIconBitmap() != null) {
                    canvas.drawBitmap(marker.getIconBitmap(), bounds.left, bounds.top, paint);
                } else {
                    canvas.drawOval(bounds, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onTap(event.getX(), event.getY());
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
