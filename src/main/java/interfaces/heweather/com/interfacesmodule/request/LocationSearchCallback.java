/*
 * Carries the arguments of a nearby city search until LocationHelper reports a position, then runs
 * SearchRequest.searchCity with that position as the location text. A location failure reaches the
 * listener as an error instead.
 */
package interfaces.heweather.com.interfacesmodule.request;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class LocationSearchCallback implements LocationHelper.LocationCallback {
    final SearchRequest request;
    final String group;
    final int number;
    final Lang lang;
    final HeWeather.OnResultSearchBeansListener listener;

    LocationSearchCallback(SearchRequest request, String group, int number, Lang lang,
                           HeWeather.OnResultSearchBeansListener listener) {
        this.request = request;
        this.group = group;
        this.number = number;
        this.lang = lang;
        this.listener = listener;
    }

    @Override
    public void onLocation(double longitude, double latitude) {
        // The two reported coordinates are joined as "first,second", so 116.4 and 39.9 give the
        // location "116.4,39.9".
        request.searchCity(longitude + "," + latitude, group, number, lang, listener);
    }

    @Override
    public void onFailure(String message) {
        // Without a listener the failure message is dropped.
        if (null != listener) {
            listener.onError(new Throwable(message));
        }
    }
}
