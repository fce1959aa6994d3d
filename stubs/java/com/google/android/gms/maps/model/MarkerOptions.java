// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps, not served on Maven Central
// and needing Play services on the device), written from the app's callers.
package com.google.android.gms.maps.model;

/** Where a marker stands. */
public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
