// Stand-in for the BitmapDescriptorFactory of Google Maps in Google Play Services (not served by
// any registry).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * Keeps its own copy, so the caller may recycle the bitmap afterwards.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(Bitmap.Config.ARGB_8888, false));
    }
}
