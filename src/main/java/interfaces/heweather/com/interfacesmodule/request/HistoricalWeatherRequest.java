/*
 * Offers one historical weather query. It wraps the location, date and listener in a
 * HistoricalTask and hands it to BaseRequest's execute.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.view.HeWeather;

/**
 * 历史天气请求
 */

public class HistoricalWeatherRequest extends BaseRequest{

    public HistoricalWeatherRequest(Context context) {
        super(context);
    }
    
    public void getHistorical(String location, String date, HeWeather.OnResultWeatherHistoricalBeanListener onResultWeatherHistoricalBeanListener) {
        execute(new HistoricalTask(this, location, date, onResultWeatherHistoricalBeanListener));
    }
}
