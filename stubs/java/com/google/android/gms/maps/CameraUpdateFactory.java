// Stand-in for the CameraUpdateFactory of Google Maps in Google Play Services (not served by any
// registry): camera changes worked out on the Web Mercator projection of the plain map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(map -> map.setCamera(target, zoom));
    }

    /**
     * Moves the camera by the given screen pixels; positive y moves it south.
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(map -> {
            double[] center = map.toWorld(map.getCameraTarget());
            map.setCamera(map.fromWorld(center[0] + xPixel, center[1] + yPixel), map.getCameraZoom());
        });
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less the
     * padding on each side. While the map view has no size yet, only the centre is taken.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            float zoom = map.getCameraZoom();
            int width = map.getView().getWidth() - 2 * padding;
            int height = map.getView().getHeight() - 2 * padding;
            if (width > 0 && height > 0) {
                // How much the bounds, as drawn at the current zoom, must grow to fill the room.
                double[] sw = map.toWorld(bounds.southwest);
                double[] ne = map.toWorld(bounds.northeast);
                double grow = Math.min(width / Math.max(ne[0] - sw[0], 1e-9), height / Math.max(sw[1] - ne[1], 1e-9));
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + Math.log(grow) / Math.log(2)));
            }
            map.setCamera(bounds.getCenter(), zoom);
        });
    }
}
