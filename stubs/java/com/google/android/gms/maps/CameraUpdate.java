// Stand-in for the CameraUpdate of Google Maps in Google Play Services (not served by any
// registry): a change of the map's camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

public final class CameraUpdate {

    interface Change {
        void applyTo(GoogleMap map);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
