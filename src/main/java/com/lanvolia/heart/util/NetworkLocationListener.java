/*
 * Location listener for the network provider. Each fix is passed to
 * DeviceStoreProvider.onLocationResult, and the status and provider callbacks are left empty.
 */
package com.lanvolia.heart.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

class NetworkLocationListener implements LocationListener {
    final DeviceStoreProvider manager;

    NetworkLocationListener(DeviceStoreProvider bm) {
        this.manager = bm;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Forwards the fix when the manager has no LocationManager yet, or when fine or coarse
        // location permission is granted (0 is PERMISSION_GRANTED).
        if (this.manager.locationManager == null || ActivityCompat.checkSelfPermission(MelsaviaMyApplication.getInstance(), "android.permission.ACCESS_FINE_LOCATION") == 0 || ActivityCompat.checkSelfPermission(MelsaviaMyApplication.getInstance(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            DeviceStoreProvider.onLocationResult(this.manager, location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
