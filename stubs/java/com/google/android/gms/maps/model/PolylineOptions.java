// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.PolylineOptions.
// a(float) is the renamed member the app calls with the line width; it keeps that name.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int color = 0xff000000;
    float width = 10.0f;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Sets the line width in pixels. */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }
}
