// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.MarkerOptions.
// a(String) is the renamed member the app calls with the marker's title; it keeps that name.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Sets the marker's title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
