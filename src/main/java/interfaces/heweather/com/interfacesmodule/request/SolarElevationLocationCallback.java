/*
 * Holds the altitude, date, time and time-zone arguments while LocationHelper finds the device,
 * then feeds the reported coordinates into SolarRequest.getSolarElevationAngle. A location failure
 * goes to the listener as an error.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class SolarElevationLocationCallback implements LocationHelper.LocationCallback {
    final SolarRequest request;
    final String alt;
    final String date;
    final String time;
    final String tz;
    final HeWeather.OnResultSolarElevationAngleBeansListener listener;

    SolarElevationLocationCallback(SolarRequest request, String alt, String date, String time,
                                   String tz, HeWeather.OnResultSolarElevationAngleBeansListener
                                           listener) {
        this.request = request;
        this.alt = alt;
        this.date = date;
        this.time = time;
        this.tz = tz;
        this.listener = listener;
    }

    @Override
    public void onLocation(double latitude, double longitude) {
        // The first reported coordinate becomes lat and the second lon, each as decimal text, so
        // 39.9 gives "39.9".
        request.getSolarElevationAngle(latitude + "", longitude + "", alt, date, time, tz, listener);
    }

    @Override
    public void onFailure(String message) {
        // With no listener the failure is dropped.
        if (null != listener) {
            listener.onError(new Throwable(message));
        }
    }
}
