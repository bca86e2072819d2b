// Stand-in for Google Play services Maps' com.google.android.gms.maps.model.Marker.
// a() is the renamed member the app calls to take the marker off the map; it keeps that name.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Called back when the marker is removed (the map that holds it). */
    public interface Owner {
        void remove(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    /** Removes the marker from its map. */
    public void a() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
