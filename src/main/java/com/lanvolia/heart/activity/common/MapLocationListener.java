/*
 * Location-change listener installed by MapReadyCallback. Its callback is empty, so location
 * updates change nothing on screen.
 */
package com.lanvolia.heart.activity.common;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

class MapLocationListener implements GoogleMap.OnMyLocationChangeListener {
    final MapReadyCallback callback;

    MapLocationListener(MapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMyLocationChange(Location location) {
    }
}
