// Stand-in for the OnMapReadyCallback of Google Maps in Google Play Services (not served by any
// registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
