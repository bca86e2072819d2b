/*
 * Links a device location lookup to a minute-level rain query. When coordinates arrive, onLocation
 * sends them, with the stored lang, unit and listener, to
 * GridWeatherRequest.getGridMinuteByLocation. A location failure is reported to the listener as a
 * Throwable.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class GridMinuteLocationCallback implements LocationHelper.LocationCallback {

    final GridWeatherRequest request;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdMinuteBeanListener listener;

    GridMinuteLocationCallback(GridWeatherRequest request, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdMinuteBeanListener listener) {
        this.request = request;
        this.lang = lang;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void onLocation(double longitude, double latitude) {
        // Longitude is written before latitude, so 116.41 and 39.92 become "116.41,39.92". The
        // listener reaches the task unchecked.
        request.getGridMinuteByLocation(longitude + "," + latitude, lang, unit, listener);
    }

    @Override
    public void onFailure(String message) {
        // With no listener nothing reports the failure.
        if (listener != null) {
            listener.onError(new Throwable(message));
        }
    }
}
