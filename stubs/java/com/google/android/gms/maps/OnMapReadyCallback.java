// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps, not served on Maven
// Central and needing Play services on the device), written from the app's callers.
package com.google.android.gms.maps;

/** Told when the map of a SupportMapFragment can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
