/*
 * Links a device location lookup to a grid forecast query. When LocationHelper reports
 * coordinates, onLocation passes them, with the stored lang, unit and listener, to
 * GridWeatherRequest.getGridForecastByLocation. A location failure goes to the listener directly.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class GridForecastLocationCallback implements LocationHelper.LocationCallback {

    final GridWeatherRequest request;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdForecastBeanListener listener;

    GridForecastLocationCallback(GridWeatherRequest request, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdForecastBeanListener listener) {
        this.request = request;
        this.lang = lang;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void onLocation(double longitude, double latitude) {
        // Longitude comes first, so 116.41 and 39.92 become "116.41,39.92". The listener is passed
        // on without a null check.
        request.getGridForecastByLocation(longitude + "," + latitude, lang, unit, listener);
    }

    @Override
    public void onFailure(String message) {
        // With no listener the location failure is dropped.
        if (listener != null) {
            listener.onError(new Throwable(message));
        }
    }
}
