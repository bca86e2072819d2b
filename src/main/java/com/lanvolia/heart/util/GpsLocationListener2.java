/*
 * Receives location updates for GpsRecorder. It keeps and dispatches a location only when
 * isBetterLocation ranks it above the last kept one, and stops the single-fix listener when the
 * first non-null location arrives.
 */
package com.lanvolia.heart.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GpsLocationListener2 implements LocationListener {

	final GpsRecorder owner;

	GpsLocationListener2(GpsRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {

		if (owner.isBetterLocation(location, owner.lastLocation)) {
			owner.lastLocation = location;
			owner.dispatchLocation(location);
		}

		// Take effect at the first time location obtained.
		if (location != null && !owner.fixObtained) {
			// The fixObtained flag makes this removal happen once; stopUpdates checks the same
			// flag.
			owner.locationManager.removeUpdates(owner.singleFixListener);
			owner.fixObtained = true;
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
}
