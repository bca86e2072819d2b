/*
 * When the Google map is ready, it shows the map layout, hides the no-map text and stores the map
 * on DetailActivityAct. It asks for fine location permission if missing, draws the marker and
 * track when GPS points exist, and installs a location listener.
 */
package com.lanvolia.heart.activity.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;

class MapReadyCallback implements OnMapReadyCallback {
    final DetailActivityAct activity;

    MapReadyCallback(DetailActivityAct act) {
        this.activity = act;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        activity.pLayout.setVisibility(View.VISIBLE);
        activity.nullMapText.setVisibility(View.GONE);
        activity.googleMap= googleMap ;
        activity.googleMap.a(true);
        // The request is only started; drawing goes on without waiting, and the answer comes back
        // under request code 1001.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
        // A null gpsList is replaced with an empty one so the size check below cannot throw.
        if (activity.gpsList == null) {
            activity.gpsList = new ArrayList<>();
        }
        if (activity.gpsList.size() > 0) {
            activity.drawCurrentMarker();
            activity.drawTrackPolylines();
        }
        activity.googleMap.setOnMyLocationChangeListener(new MapLocationListener(this));
    }
}
