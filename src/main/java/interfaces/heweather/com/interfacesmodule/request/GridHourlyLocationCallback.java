/*
 * Links a device location lookup to an hourly grid query. When LocationHelper reports coordinates,
 * onLocation forwards them, with the stored lang, unit and listener, to
 * GridWeatherRequest.getGridHourlyByLocation. A location failure is sent to the listener instead.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class GridHourlyLocationCallback implements LocationHelper.LocationCallback {

    final GridWeatherRequest request;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdHourlyBeanListener listener;

    GridHourlyLocationCallback(GridWeatherRequest request, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdHourlyBeanListener listener) {
        this.request = request;
        this.lang = lang;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void onLocation(double longitude, double latitude) {
        // Builds "longitude,latitude", so 116.41 and 39.92 give "116.41,39.92". The listener is
        // forwarded as is, even if null.
        request.getGridHourlyByLocation(longitude + "," + latitude, lang, unit, listener);
    }

    @Override
    public void onFailure(String message) {
        // Without a listener the failure message is lost.
        if (listener != null) {
            listener.onError(new Throwable(message));
        }
    }
}
