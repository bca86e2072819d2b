/*
 * Singleton that turns device location into coordinates and parses weather data. It reports
 * everything as messages on one static Handler: 3 for the coordinate string, 2 for the weather UI
 * entity, 4 for a city search result and -101 from the timeout task. startLocationUpdates
 * registers GPS and network listeners; their first usable fix goes through onLocationResult to
 * updateWithNewLocation. That method unregisters both listeners, stores the coordinates and starts
 * LocationAddressTask to post them. searchCity and fetchWeather each start a worker thread only
 * while the network is connected. Because each getInstance call replaces the handler, messages
 * from tasks already running go to whichever handler was set last.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class DeviceStoreProvider {
    /**
     * Shared singleton, created lazily by getInstance.
     */
    static DeviceStoreProvider instance;
    /**
     * Target for every message this class and its tasks send; set on each getInstance call.
     */
    static Handler handler;
    boolean active = true;
    int attempts = 0;
    /**
     * Stays -1.0 until a fix that is not exactly (0, 0) arrives; read by LocationAddressTask on
     * its own thread.
     */
    double latitude = -1.0d;
    /**
     * Posts -101 to the handler when run.
     */
    Runnable timeoutRunnable = new LocationTimeoutTask(this);
    double longitude = -1.0d;
    LocationManager locationManager;
    LocationListener gpsListener = new GpsLocationListener(this);
    LocationListener networkListener = new NetworkLocationListener(this);

    /**
     * Creates the instance only on the first call, but replaces the static handler on every call,
     * including with null.
     */
    public static DeviceStoreProvider getInstance(Handler handler1) {
        if (instance == null) {
            instance = new DeviceStoreProvider();
        }
        handler = handler1;
        return instance;
    }

    // Result is "longitude,latitude".
    final String formatLatLng(double lat, double lng) {
        return lng + "," + lat;
    }

    /**
     * Stops both listeners on the first callback, so updates end after one fix until
     * startLocationUpdates is called again. A null fix or one at exactly (0, 0) is dropped, yet
     * the listeners are still removed.
     */
    private void updateWithNewLocation(Location location) {
        if (!(this.locationManager == null || this.networkListener == null)) {
            this.locationManager.removeUpdates(this.networkListener);
            this.locationManager.removeUpdates(this.gpsListener);
        }
        if (!(location == null || (location.getLatitude() == 0.0d && location.getLongitude() == 0.0d))) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            Log.i("devlog", "updateWithNewLocation: " + this.latitude + "  " + this.longitude + " Altitude:" + location.getAltitude());
            System.out.print("devlog updateWithNewLocation: " + this.latitude + "  " + this.longitude + " Altitude:" + location.getAltitude());
            // A new thread is started for each accepted fix.
            new Thread(new LocationAddressTask(this)).start();
        }
    }

    // Lets the location listeners pass a new fix to the private updater.
    static void onLocationResult(DeviceStoreProvider provider, Location location) {
        provider.updateWithNewLocation(location);
    }

    /**
     * True when either the "gps" or the "network" provider is enabled; the "location" literal is
     * the value of Context.LOCATION_SERVICE.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        boolean gpsEnabled = locationManager.isProviderEnabled("gps");
        boolean networkEnabled = locationManager.isProviderEnabled("network");
        if (gpsEnabled || networkEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Maps weather condition codes to the app's icon indexes; a code not listed here makes get
     * return null.
     */
    final HashMap<Integer, Integer> getWeatherIconMap() {
        HashMap<Integer, Integer> weatherIconModels = new HashMap<>();
        weatherIconModels.put(Integer.valueOf(100), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(101), Integer.valueOf(1));
        weatherIconModels.put(Integer.valueOf(102), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(103), Integer.valueOf(10));
        weatherIconModels.put(Integer.valueOf(104), Integer.valueOf(2));
        weatherIconModels.put(Integer.valueOf(200), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(201), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(202), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(203), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(204), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(205), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(206), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(207), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(208), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(209), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(210), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(211), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(212), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(213), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(300), Integer.valueOf(6));
        weatherIconModels.put(Integer.valueOf(301), Integer.valueOf(6));
        weatherIconModels.put(Integer.valueOf(302), Integer.valueOf(11));
        weatherIconModels.put(Integer.valueOf(303), Integer.valueOf(11));
        weatherIconModels.put(Integer.valueOf(304), Integer.valueOf(11));
        weatherIconModels.put(Integer.valueOf(305), Integer.valueOf(3));
        weatherIconModels.put(Integer.valueOf(306), Integer.valueOf(4));
        weatherIconModels.put(Integer.valueOf(307), Integer.valueOf(5));
        weatherIconModels.put(Integer.valueOf(308), Integer.valueOf(3));
        weatherIconModels.put(Integer.valueOf(309), Integer.valueOf(3));
        weatherIconModels.put(Integer.valueOf(310), Integer.valueOf(5));
        weatherIconModels.put(Integer.valueOf(311), Integer.valueOf(5));
        weatherIconModels.put(Integer.valueOf(312), Integer.valueOf(5));
        weatherIconModels.put(Integer.valueOf(313), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(400), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(401), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(402), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(403), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(404), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(405), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(406), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(407), Integer.valueOf(7));
        weatherIconModels.put(Integer.valueOf(500), Integer.valueOf(8));
        weatherIconModels.put(Integer.valueOf(501), Integer.valueOf(8));
        weatherIconModels.put(Integer.valueOf(502), Integer.valueOf(8));
        weatherIconModels.put(Integer.valueOf(503), Integer.valueOf(9));
        weatherIconModels.put(Integer.valueOf(504), Integer.valueOf(9));
        weatherIconModels.put(Integer.valueOf(507), Integer.valueOf(9));
        weatherIconModels.put(Integer.valueOf(508), Integer.valueOf(9));
        weatherIconModels.put(Integer.valueOf(900), Integer.valueOf(0));
        weatherIconModels.put(Integer.valueOf(901), Integer.valueOf(7));
        return weatherIconModels;
    }

    /**
     * Registers both location listeners once a provider is available and a location permission is
     * granted. It returns without registering anything when location is off, when no enabled
     * provider matches, or when both permissions are denied.
     */
    public void startLocationUpdates() {
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) MelsaviaMyApplication.getInstance().getSystemService("location");
        }
        if (isLocationEnabled(MelsaviaMyApplication.getInstance())) {
            Criteria criteria = new Criteria();
            // 2 is Criteria.ACCURACY_COARSE and 1 is Criteria.POWER_LOW; getBestProvider with true
            // considers only enabled providers.
            criteria.setAccuracy(2);
            criteria.setAltitudeRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(1);
            criteria.setBearingRequired(false);
            String bestProvider = this.locationManager.getBestProvider(criteria, true);
            Log.i("devlog", "bestProvider=" + bestProvider);
            // The chosen provider only gates what follows; the listeners are registered by the
            // fixed names "gps" and "network".
            if (bestProvider != null) {
                boolean isGpsEnable = false;
                boolean isNetEnable = false;
                // 0 is PackageManager.PERMISSION_GRANTED; either fine or coarse permission is
                // enough.
                if (ActivityCompat.checkSelfPermission(MelsaviaMyApplication.getInstance(), "android.permission.ACCESS_FINE_LOCATION") == 0 || ActivityCompat.checkSelfPermission(MelsaviaMyApplication.getInstance(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    // The last known location is requested but its result is not used.
                    this.locationManager.getLastKnownLocation(bestProvider);
                    try {
                        List<String> providers = this.locationManager.getAllProviders();
                        if (providers == null || providers.size() <= 0) {
                            isGpsEnable = false;
                        } else {
                            // A flag turns on when any provider name contains "network" or "gps",
                            // ignoring case.
                            for (String provider : providers) {
                                if (!isNetEnable) {
                                    isNetEnable = provider.toLowerCase().contains("network");
                                }
                                if (!isGpsEnable) {
                                    isGpsEnable = provider.toLowerCase().contains("gps");
                                }
                            }
                        }
                        if (isGpsEnable) {
                            // Minimum 1000 ms between updates and 2 metres of movement.
                            this.locationManager.requestLocationUpdates("gps", 1000, 2.0f, this.gpsListener);
                        }
                        if (isNetEnable) {
                            this.locationManager.requestLocationUpdates("network", 1000, 2.0f, this.networkListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts a CitySearchTask for the given text; without a network connection the call does
     * nothing.
     */
    public void searchCity(String location) {
        if (NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            new Thread(new CitySearchTask(this, location)).start();
        }
    }

    /**
     * Parses the given JSON string on a new thread; without a network connection the string is
     * dropped and nothing is posted.
     */
    public void fetchWeather(String weatherJson) {
        if (NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            new Thread(new WeatherParseTask(this, weatherJson)).start();
        }
    }

}
