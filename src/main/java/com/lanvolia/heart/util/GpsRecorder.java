package com.lanvolia.heart.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Gps uses a listener to continuously monitor the location observed. If the
 * latest location observed is better than the current gps location, the gps
 * location is updated. Otherwise, the gps location remains unchanged.
 * dispatchLocation() passes each valid location to the registered callbacks.
 */
public class GpsRecorder {

	/**
	 * Created lazily on the first getInstance() call and shared afterwards.
	 */
	static GpsRecorder instance;
	GpsLevelCallback satelliteCountListener;
	public static GpsRecorder getInstance() {
		if (instance == null) {
			instance = new GpsRecorder();
		}
		return instance;
	}

	/**
	 * Passes the location to all registered callbacks unless it is invalid.
	 * 
	 * @param location
	 */
	void dispatchLocation(Location location) {
		// Requires init() to have run first, because this log line dereferences locationManager.
		Log.d("devlog1", "gps: "+locationManager.isProviderEnabled("gps")+" updateWithNewLocation: " + location);
		// Null and exactly (0.0, 0.0) both count as "no fix" and are dropped before any callback
		// sees them.
		if (isInvalidLocation(location)) {
			return;
		}
		for (LocationCallback callback : listeners) {
			callback.onLocationUpdated(location);
		}
	}

	/**
	 * Two null providers count as the same provider.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private boolean isInvalidLocation(Location location) {
		if (location == null
				|| (location.getLongitude() == 0.0 && location.getLatitude() == 0.0)) {
			return true;
		}
		return false;
	}

	/**
	 * get distance between two locations.
	 * 
	 * @return distance, unit is m
	 */
	public double getDistance(LatLng a, LatLng b) {

		// If distanceBetween throws, result[0] keeps its initial 0, so a failure reads as 0 m.
		float[] result = new float[1];
		try {
			Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result[0];
	}

	/**
	 * callback when location received.
	 * 
	 * 
	 */
	public static interface LocationCallback {
		/**
		 * On location update.
		 */
		void onLocationUpdated(Location location);
	}

	public static interface GpsLevelCallback {
		/**
		 * On change of the number of satellites used in fix.
		 */
		void onSatelliteCountChanged(int satelliteCount);
	}

	public void setSatelliteCountListener(GpsLevelCallback callback) {
		this.satelliteCountListener=callback;
	}

	public void addLocationListener(LocationCallback listener) {
		listeners.add(listener);
	}

	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {

		// 1000 * 60 * 2 = 120000 ms.
		final int TWO_MINUTES = 1000 * 60 * 2;

		if (currentBestLocation != null) {
			// A fix more than two minutes newer always wins, and one more than two minutes older
			// always loses, whatever their accuracy.
			final boolean isSignificantlyNewer = location.getTime() > currentBestLocation.getTime() + TWO_MINUTES;
			final boolean isSignificantlyOlder = location.getTime() < currentBestLocation.getTime() - TWO_MINUTES;
			final boolean isNewer = location.getTime() > currentBestLocation.getTime();
			if (isSignificantlyNewer) {
				return true;
			} else if (isSignificantlyOlder) {
				return false;
			}

			// Accuracy is a radius in metres, so smaller is better. The delta is truncated to int:
			// 15.7 vs 10.0 gives 5, which counts as less accurate. A delta over 200 m is
			// "significantly" worse.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			final boolean isLessAccurate = accuracyDelta > 0;
			final boolean isMoreAccurate = accuracyDelta < 0;
			final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			// Accept if more accurate; or newer and not worse; or newer, at most 200 m worse, and
			// from the same provider.
			if (isMoreAccurate || (isNewer && !isLessAccurate)
					|| (isNewer && !isSignificantlyLessAccurate && isSameProvider(
							location.getProvider(),
							currentBestLocation.getProvider()))) {
				return true;
			} else {
				return false;
			}
		} else {
			// With no current best, any location is accepted.
			return true;
		}
	}

	LocationManager locationManager;
	Criteria criteria;

	Location lastLocation;

	GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
	int satelliteCount = 0;

	/**
	 * Must run before startUpdates(). Repeat calls keep the existing manager and criteria.
	 */
	public void init() {
		if (locationManager == null) {
			locationManager = (LocationManager) MelsaviaMyApplication
					.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		if (criteria == null) {
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setBearingRequired(false);
		}
	}

	public void removeLocationListener(LocationCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * Once true, singleFixListener is not removed again. Set by the first non-null location or by
	 * stopUpdates().
	 */
	boolean fixObtained = false;

	/**
	 * Does nothing until init() has run, or if no provider is enabled. The last known location is
	 * dispatched first, so callbacks get an immediate position when a valid one exists. Updates
	 * are then requested from gps and network, where present, at 1000 ms / 1 m.
	 */
	public void startUpdates() {
		if (locationManager == null || criteria == null) {
			return;
		}
		String bestProvider = locationManager.getBestProvider(criteria, true);
		LocationProvider gpsProvider = locationManager.getProvider("gps");
		LocationProvider newtworkProvider = locationManager.getProvider("network");

		if (bestProvider != null) {
			// Make sure coarse or fine permission is granted
			if (ActivityCompat.checkSelfPermission(
					MelsaviaMyApplication.getInstance(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(
							MelsaviaMyApplication.getInstance(),
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// No location permission: nothing is registered.

			} else {
				Location location = locationManager
						.getLastKnownLocation(bestProvider);

				dispatchLocation(location);

				// Use two providers: gps and network
				if (gpsProvider != null) {
					locationManager.requestLocationUpdates(gpsProvider.getName(), 1000, 1, locationListener);
				}

				if (newtworkProvider != null) {
					locationManager.requestLocationUpdates(newtworkProvider.getName(), 1000, 1, locationListener);
				}

				locationManager.addGpsStatusListener(gpsStatusListener);
			}
		}
	}

	LocationListener locationListener = new GpsLocationListener2(this);

	/**
	 * Listeners are unregistered only when a location permission is still granted.
	 */
	public void stopUpdates() {
		if (locationManager != null) {
			if (ActivityCompat.checkSelfPermission(
					MelsaviaMyApplication.getInstance(),
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(
							MelsaviaMyApplication.getInstance(),
							Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				if (!fixObtained) {
					locationManager.removeUpdates(singleFixListener);
					fixObtained = true;
				}
				locationManager.removeUpdates(locationListener);
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		}

	}

	LocationListener singleFixListener = new SingleFixLocationListener(this);

	/**
	 * Duplicates are allowed. A callback added twice is called twice, and each remove drops one
	 * copy.
	 */
	List<LocationCallback> listeners = new ArrayList<LocationCallback>();

}
