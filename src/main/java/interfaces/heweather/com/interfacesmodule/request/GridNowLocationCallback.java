/*
 * Links a device location lookup to a current grid weather query. When coordinates arrive,
 * onLocation calls GridWeatherRequest.getGridNowByLocation with them and the stored lang, unit and
 * listener. A location failure goes to the listener.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class GridNowLocationCallback implements LocationHelper.LocationCallback {

    final GridWeatherRequest request;
    final Lang lang;
    final Unit unit;
    final HeWeather.OnResultWeatherGirdNowBeanListener listener;

    GridNowLocationCallback(GridWeatherRequest request, Lang lang, Unit unit, HeWeather.OnResultWeatherGirdNowBeanListener listener) {
        this.request = request;
        this.lang = lang;
        this.unit = unit;
        this.listener = listener;
    }

    @Override
    public void onLocation(double longitude, double latitude) {
        // Longitude first, then latitude: 116.41 and 39.92 give "116.41,39.92". The listener is
        // passed on unchecked.
        request.getGridNowByLocation(longitude + "," + latitude, lang, unit, listener);
    }

    @Override
    public void onFailure(String message) {
        // A location failure is dropped when there is no listener.
        if (listener != null) {
            listener.onError(new Throwable(message));
        }
    }
}
