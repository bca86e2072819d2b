/*
 * Gets a location fix from whichever of the GPS and network providers exist, converts it with
 * GpsCoordinateConverter.transform and reports it through LocationCallback. requestLocation builds
 * one listener and registers it with each matching provider. The first non-null fix removes that
 * listener before reporting. stopLocation reads the static locationManager that requestLocation
 * sets, so it must run only after requestLocation.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Describe : 通过 GPS 和网络定位获取一次位置，并转换为火星坐标后回调
 */
public class LocationHelper {
    /**
     * Static, so it holds only the latest call's listener; each listener removes itself
     * (stopLocation(context, this)), so overlapping calls do not remove each other's.
     */
    private static LocationListener locationListener;
    /**
     * Set on each requestLocation call and read by stopLocation and by the listener's
     * onProviderDisabled.
     */
    private static LocationManager locationManager;

    public interface LocationCallback {
        void onLocation(double longitude, double latitude);

        void onFailure(String errorMsg);
    }

    /**
     * Registers with a minimum time of 0 and a minimum distance of 0, so the first fix any
     * registered provider delivers is used. If the system service or its provider list is null,
     * the method returns without calling either callback method.
     */
    public static void requestLocation(Context context, LocationCallback callback) {

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    return;
                }
                // Removing first stops the other provider from delivering more fixes to this
                // listener once this one is being reported.
                stopLocation(context, this);
                // A null result means the point lies outside the outOfChina rectangle, and it is
                // reported as a failure with the raw coordinates; for example, a fix at longitude
                // 10 fails.
                double[] values = GpsCoordinateConverter.transform(location.getLongitude(), location.getLatitude());
                if (values == null || values.length != 2) {
                    callback.onFailure(" GPS value is useless [ " + location.getLongitude() + "," + location.getLatitude() + " ] ");
                } else {
                    callback.onLocation(values[0], values[1]);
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
                // The request ends only when neither GPS nor network provider is enabled.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    return;
                }
                // When both providers are off, the message names only the provider whose disable
                // event arrived last.
                callback.onFailure(" provider [ " + provider + " ] disabled ");
                stopLocation(context, this);
            }
        };
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || locationManager.getAllProviders() == null) {
            return;
        }
        // getAllProviders is called again on each pass. A provider is registered only if its name
        // equals GPS_PROVIDER or NETWORK_PROVIDER; every other provider is skipped.
        for (int i = 0; i < locationManager.getAllProviders().size(); i++) {
            //添加一个GPS定位
            if (locationManager.getAllProviders().get(i).equals(LocationManager.GPS_PROVIDER)) {
                // Needs either fine or coarse permission. The same check guards both providers, so
                // if both permissions are missing, the method returns at the first match with
                // nothing registered and no callback made.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        locationListener);
            }
            if (locationManager.getAllProviders().get(i).equals(LocationManager.NETWORK_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                        locationListener);
            }
        }
    }

    /**
     * Uses the same permission guard as the request: without fine or coarse permission it returns
     * and skips removal. Otherwise removeUpdates detaches the listener from every provider it was
     * added to.
     */
    static void stopLocation(Context context, LocationListener listener) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest
                .permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(listener);
    }
}
