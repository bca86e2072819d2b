/*
 * Passes on a single location fix and then stops listening. The first non-null update that arrives
 * before fixObtained is set ends the listening. That update is stored on the owner and dispatched
 * only if owner.isBetterLocation rates it above owner.lastLocation.
 */
package com.lanvolia.heart.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Waits for the first fix only: passes it on like the continuous listener, then unregisters
 * itself.
 */
class SingleFixLocationListener implements LocationListener {

	final GpsRecorder owner;

	SingleFixLocationListener(GpsRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fixObtained check drops any update that still arrives after the first one has been
		// handled.
		if (location != null && !owner.fixObtained) {
			if (owner.isBetterLocation(location, owner.lastLocation)) {
				owner.lastLocation = location;
				owner.dispatchLocation(location);
			}
			// Unregistering happens whether or not the fix was kept, so a first fix rated worse
			// still ends the listening.
			owner.locationManager.removeUpdates(this);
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
