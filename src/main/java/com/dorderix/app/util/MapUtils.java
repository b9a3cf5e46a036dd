/*
 * Builds a maps driving-directions URL whose destination is the point's comma-separated latitude
 * and longitude.
 */
package com.dorderix.app.util;

import com.google.android.gms.maps.model.LatLng;

public class MapUtils {

    public static String getDirectionsUrl(LatLng point) {
        return "http://maps.google.com/maps?daddr=" + point.latitude + "," + point.longitude + "&mode=driving";
    }
}
