// Stand-in for Google Play services Maps' com.google.android.gms.maps.GoogleMap (a map needs
// Play services, which no host here has). It keeps the markers, polylines, camera and map type it
// is given and draws them on a plain view (MapCanvasView).
// The renamed members the app calls keep their names, their readable names not being shown in the
// app: a(boolean) turns the my-location layer on, a(CameraUpdate) moves the camera, b(CameraUpdate)
// animates it (here: moves it at once), b() clears the map, a(c.a) registers the map-loaded listener.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Owner {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;
    private c.a loadedListener;
    private boolean loaded;
    private View view;

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        redraw();
    }

    /** Removes all markers and polylines. */
    public final void b() {
        markers.clear();
        polylines.clear();
        redraw();
    }

    /** Moves the camera. */
    public final void a(CameraUpdate update) {
        cameraPosition = update.position;
        redraw();
    }

    /** Animates the camera; this stand-in ends where the animation would, at once. */
    public final void b(CameraUpdate update) {
        a(update);
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Turns the my-location layer on or off. */
    public final void a(boolean enabled) {
        // Only the flag is kept. No location dot is drawn and the change listener is never called,
        // whereas the library's layer shows the device's location and reports it to that listener.
        myLocationEnabled = enabled;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Registers the listener called once the map has been laid out. */
    public final void a(c.a listener) {
        loadedListener = listener;
        if (loaded && listener != null) {
            listener.a();
        }
    }

    public final void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public final int getMapType() {
        return mapType;
    }

    public final List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public final List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    void attach(View view) {
        this.view = view;
    }

    void detach() {
        this.view = null;
    }

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (loadedListener != null) {
                loadedListener.a();
            }
        }
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
