/*
 * Fetches five kinds of weather data (combined weather, forecast, hourly, lifestyle and current
 * conditions) and reports them to HeWeather listener interfaces. Each kind has a pair of methods.
 * One resolves the device position through LocationHelper and hands a "lon,lat" string to its
 * ForLocation twin. The twin wraps parameter building and an HttpClient GET in a ParamsTask and
 * gives it to requestParams. Responses arrive as lists: entries whose status matches Code.OK are
 * passed on, and otherwise the listener gets an error. Every path checks the listener for null
 * before calling it, so a null listener hides results but does not stop the location lookup or the
 * request.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.weather.Weather;
import interfaces.heweather.com.interfacesmodule.bean.weather.forecast.Forecast;
import interfaces.heweather.com.interfacesmodule.bean.weather.hourly.Hourly;
import interfaces.heweather.com.interfacesmodule.bean.weather.lifestyle.Lifestyle;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No fields are declared here, so any state these methods read, such as context, comes from
 * BaseRequest.
 */
public class WeatherRequest extends BaseRequest {

    /**
     * The context field that the location-based methods hand to LocationHelper is inherited from
     * BaseRequest, not assigned in this class.
     */
    public WeatherRequest(Context context){
        super(context);
    }

    // The methods without a location resolve the device position first and query it as "lon,lat".
    public void loadWeatherDataListBeans(Lang lang, Unit unit,
                                         final HeWeather.OnResultWeatherDataListBeansListener listener) {
        // This method returns without a result. The listener is reached only from this callback:
        // on success through the ForLocation request, and on failure directly.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // The value is longitude first, then latitude, joined with Double.toString. For
                // example, 116.4 and 39.9 give "116.4,39.9", and 151.2 with -33.86 gives
                // "151.2,-33.86". A coordinate below 0.001 in magnitude is printed in exponent
                // form, such as 1.0E-4.
                String location = longitude + "," + latitude;
                // Delegating here means the location-based and explicit-location entry points
                // share the same parameter building and status filtering.
                loadWeatherDataListBeansForLocation(location, lang, unit, listener);
            }

            @Override
            public void onFailure(String msg) {
                // A location failure becomes a plain Throwable carrying the helper's message, and
                // a null msg gives a Throwable whose getMessage() is null. No weather request is
                // made on this path.
                if (listener != null) {
                    listener.onError(new Throwable(msg) );
                }
            }
        });
    }

    /**
     * This follows the same flow as loadWeatherDataListBeans, but the coordinates go to
     * loadForecastForLocation and the forecast listener type is used.
     */
    public void loadForecast(Lang lang, Unit unit,
                                         final HeWeather.OnResultWeatherForecastBeanListener listener) {
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                String location = longitude + "," + latitude;
                loadForecastForLocation(location, lang, unit, listener);
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onError(new Throwable(msg) );
                }
            }
        });
    }

    /**
     * This follows the same flow as loadWeatherDataListBeans, with the coordinates passed to
     * loadHourlyForLocation.
     */
    public void loadHourly(Lang lang, Unit unit,
                                         final HeWeather.OnResultWeatherHourlyBeanListener listener) {
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                String location = longitude + "," + latitude;
                loadHourlyForLocation(location, lang, unit, listener);
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onError(new Throwable(msg) );
                }
            }
        });
    }

    /**
     * This follows the same flow as loadWeatherDataListBeans, with the coordinates passed to
     * loadLifestyleForLocation.
     */
    public void loadLifestyle(Lang lang, Unit unit,
                                             final HeWeather.OnResultWeatherLifeStyleBeanListener listener) {
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                String location = longitude + "," + latitude;
                loadLifestyleForLocation(location, lang, unit, listener);
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onError(new Throwable(msg) );
                }
            }
        });
    }

    /**
     * This follows the same flow as loadWeatherDataListBeans, with the coordinates passed to
     * loadNowForLocation.
     */
    public void loadNow(Lang lang, Unit unit,
                                 final HeWeather.OnResultWeatherNowBeanListener listener) {
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                String location = longitude + "," + latitude;
                loadNowForLocation(location, lang, unit, listener);
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onError(new Throwable(msg) );
                }
            }
        });
    }

    /**
     * Queries the "weather" endpoint. The location string goes into the query unchanged, with no
     * format check here, so it may be coordinates built above or any string the caller supplies.
     */
    public void loadWeatherDataListBeansForLocation(final String location, final Lang lang, final Unit unit,
                                                    final HeWeather.OnResultWeatherDataListBeansListener listener) {
        // The query is wrapped in a ParamsTask, and nothing is sent until requestParams runs
        // run().
        requestParams(new ParamsTask() {
            @Override
            public void run() {
                // The map is built fresh inside run(), so each run of the task sends its own
                // parameter set.
                Map<String, String> params = new HashMap<String, String>();
                params.put("location", location);
                // lang and unit are dereferenced only when run() executes. A null lang or unit
                // throws NullPointerException at that point, before any request is made.
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // Common parameters are added after the three specific ones. If addCommonParams
                // puts a location, lang or unit key, it replaces the value set above.
                addCommonParams(params);

                // The endpoint path is appended to ApiConfig.baseUrl with no separator added.
                // Weather.class matches the element type of the list that onSuccess receives.
                HttpClient.getInstance().get(
                        ApiConfig.baseUrl + "weather", params, Weather.class,
                        new ResultCallback<Weather>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                // Failures reported by HttpClient are forwarded as the same
                                // Throwable object. This differs from the status failures below,
                                // which are wrapped in a new Throwable.
                                if (listener != null) {
                                    listener.onError(throwable);
                                }
                            }

                            @Override
                            public void onSuccess(List<Weather> weatherList) {
                                if (listener != null) {
                                    // A null or empty list counts as a failure, not as an empty
                                    // success, so onSuccess is only ever called with at least one
                                    // entry.
                                    if (weatherList != null && weatherList.size() > 0) {

                                        // keep only entries with an OK status; remember the last failing code
                                        List<Weather> temp = new ArrayList<Weather>();
                                        // UNKNOWN_CODE is only a starting value. When no entry
                                        // passes, every entry took the else branch and overwrote
                                        // it, so the reported code is the one derived from the
                                        // last entry.
                                        Code errorCode = Code.UNKNOWN_CODE;
                                        for (int i = 0; i < weatherList.size(); i++) {
                                            // equalsIgnoreCase is called on the Code.OK string,
                                            // not on the entry's status. An entry with a null
                                            // status therefore does not throw here; it counts as
                                            // failing, and its null status goes to Code.toEnum.
                                            if (Code.OK.getCode().equalsIgnoreCase(weatherList.get(i).getStatus())) {
                                                temp.add(weatherList.get(i));
                                            } else {
                                                errorCode = Code.toEnum(weatherList.get(i).getStatus());
                                            }
                                        }

                                        // Example: for three entries whose statuses are OK, a
                                        // failing code, and OK, temp holds the first and third,
                                        // and onSuccess gets those two. The failing code is
                                        // dropped, so a partial success is reported as success.
                                        if (temp.size() > 0) {
                                            listener.onSuccess(temp);
                                        }else{
                                            // The message has the form " Code [ c ], msg [ t ] "
                                            // with c and t taken from the recorded Code. The
                                            // spaces at both ends are part of the text.
                                            listener.onError(new Throwable(" Code [ " + errorCode.getCode() + " ], msg [ " + errorCode.getTxt() + " ] "));
                                        }
                                    } else {
                                        // An empty response is reported as a RuntimeException,
                                        // while an all-failing status uses a plain Throwable, so
                                        // the two cases can be told apart by type.
                                        listener.onError(new RuntimeException(" Weather data is empty "));
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * This matches loadWeatherDataListBeansForLocation except for the "weather/forecast" endpoint,
     * the Forecast element type and the empty-data message.
     */
    public void loadForecastForLocation(final String location, final Lang lang, final Unit unit,
                                                    final HeWeather.OnResultWeatherForecastBeanListener listener) {
        requestParams(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addCommonParams(params);

                // The endpoint suffix is "weather/forecast", again joined to ApiConfig.baseUrl
                // with no separator added.
                HttpClient.getInstance().get(
                        ApiConfig.baseUrl + "weather/forecast", params, Forecast.class,
                        new ResultCallback<Forecast>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError(throwable);
                                }
                            }

                            @Override
                            public void onSuccess(List<Forecast> weatherList) {
                                if (listener != null) {
                                    if (weatherList != null && weatherList.size() > 0) {

                                        List<Forecast> temp = new ArrayList<Forecast>();
                                        // Here too the starting UNKNOWN_CODE is replaced whenever
                                        // an entry fails, so an all-failing list reports the last
                                        // entry's code.
                                        Code errorCode = Code.UNKNOWN_CODE;
                                        for (int i = 0; i < weatherList.size(); i++) {
                                            if (Code.OK.getCode().equalsIgnoreCase(weatherList.get(i).getStatus())) {
                                                temp.add(weatherList.get(i));
                                            } else {
                                                errorCode = Code.toEnum(weatherList.get(i).getStatus());
                                            }
                                        }

                                        if (temp.size() > 0) {
                                            listener.onSuccess(temp);
                                        }else{
                                            listener.onError(new Throwable(" Code [ " + errorCode.getCode() + " ], msg [ " + errorCode.getTxt() + " ] "));
                                        }
                                    } else {
                                        // A null or empty forecast list gets its own
                                        // RuntimeException message, so logs show which endpoint
                                        // returned nothing.
                                        listener.onError(new RuntimeException(" Forecast data is empty "));
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * This matches the other ForLocation methods except for the "weather/hourly" endpoint, the
     * Hourly element type and the empty-data message.
     */
    public void loadHourlyForLocation(final String location, final Lang lang, final Unit unit,
                                      final HeWeather.OnResultWeatherHourlyBeanListener listener) {
        requestParams(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addCommonParams(params);

                // Hourly.class sets the element type of the list passed to onSuccess below.
                HttpClient.getInstance().get(
                        ApiConfig.baseUrl + "weather/hourly", params, Hourly.class,
                        new ResultCallback<Hourly>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError(throwable);
                                }
                            }

                            @Override
                            public void onSuccess(List<Hourly> weatherList) {
                                if (listener != null) {
                                    if (weatherList != null && weatherList.size() > 0) {

                                        List<Hourly> temp = new ArrayList<Hourly>();
                                        Code errorCode = Code.UNKNOWN_CODE;
                                        for (int i = 0; i < weatherList.size(); i++) {
                                            if (Code.OK.getCode().equalsIgnoreCase(weatherList.get(i).getStatus())) {
                                                temp.add(weatherList.get(i));
                                            } else {
                                                errorCode = Code.toEnum(weatherList.get(i).getStatus());
                                            }
                                        }

                                        if (temp.size() > 0) {
                                            // Only entries whose status matches Code.OK, ignoring
                                            // case, reach the hourly listener. Their order is the
                                            // order of the response.
                                            listener.onSuccess(temp);
                                        }else{
                                            listener.onError(new Throwable(" Code [ " + errorCode.getCode() + " ], msg [ " + errorCode.getTxt() + " ] "));
                                        }
                                    } else {
                                        // A null or empty hourly list is reported as a
                                        // RuntimeException, never as an empty success.
                                        listener.onError(new RuntimeException(" Hourly data is empty "));
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * This matches the other ForLocation methods except for the "weather/lifestyle" endpoint, the
     * Lifestyle element type and the empty-data message.
     */
    public void loadLifestyleForLocation(final String location, final Lang lang, final Unit unit,
                                         final HeWeather.OnResultWeatherLifeStyleBeanListener listener) {
        requestParams(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addCommonParams(params);

                // The request is issued only when requestParams runs this task. Until then the
                // captured location, lang, unit and listener are simply held by the task.
                HttpClient.getInstance().get(
                        ApiConfig.baseUrl + "weather/lifestyle", params, Lifestyle.class,
                        new ResultCallback<Lifestyle>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError(throwable);
                                }
                            }

                            @Override
                            public void onSuccess(List<Lifestyle> weatherList) {
                                if (listener != null) {
                                    if (weatherList != null && weatherList.size() > 0) {

                                        List<Lifestyle> temp = new ArrayList<Lifestyle>();
                                        Code errorCode = Code.UNKNOWN_CODE;
                                        for (int i = 0; i < weatherList.size(); i++) {
                                            if (Code.OK.getCode().equalsIgnoreCase(weatherList.get(i).getStatus())) {
                                                temp.add(weatherList.get(i));
                                            } else {
                                                errorCode = Code.toEnum(weatherList.get(i).getStatus());
                                            }
                                        }

                                        if (temp.size() > 0) {
                                            // A response mixing passing and failing lifestyle
                                            // entries reaches onSuccess with only the passing
                                            // ones, and no error is reported for the rest.
                                            listener.onSuccess(temp);
                                        }else{
                                            listener.onError(new Throwable(" Code [ " + errorCode.getCode() + " ], msg [ " + errorCode.getTxt() + " ] "));
                                        }
                                    } else {
                                        // A null or empty lifestyle list is reported as a
                                        // RuntimeException, never as an empty success.
                                        listener.onError(new RuntimeException(" Lifestyle data is empty "));
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * This matches the other ForLocation methods except for the "weather/now" endpoint, the Now
     * element type and the empty-data message.
     */
    public void loadNowForLocation(final String location, final Lang lang, final Unit unit,
                                   final HeWeather.OnResultWeatherNowBeanListener listener) {
        requestParams(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addCommonParams(params);

                // The endpoint suffix is "weather/now", and Now.class sets the element type of the
                // list received below.
                HttpClient.getInstance().get(
                        ApiConfig.baseUrl + "weather/now", params, Now.class,
                        new ResultCallback<Now>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                if (listener != null) {
                                    listener.onError(throwable);
                                }
                            }

                            @Override
                            public void onSuccess(List<Now> weatherList) {
                                if (listener != null) {
                                    if (weatherList != null && weatherList.size() > 0) {

                                        List<Now> temp = new ArrayList<Now>();
                                        Code errorCode = Code.UNKNOWN_CODE;
                                        for (int i = 0; i < weatherList.size(); i++) {
                                            if (Code.OK.getCode().equalsIgnoreCase(weatherList.get(i).getStatus())) {
                                                temp.add(weatherList.get(i));
                                            } else {
                                                errorCode = Code.toEnum(weatherList.get(i).getStatus());
                                            }
                                        }

                                        if (temp.size() > 0) {
                                            listener.onSuccess(temp);
                                        }else{
                                            // This is reached only when every returned entry
                                            // failed its status check. The message carries the
                                            // code and text of the last entry's Code.
                                            listener.onError(new Throwable(" Code [ " + errorCode.getCode() + " ], msg [ " + errorCode.getTxt() + " ] "));
                                        }
                                    } else {
                                        // A null or empty list of current conditions is reported
                                        // as a RuntimeException, never as an empty success.
                                        listener.onError(new RuntimeException(" Now data is empty "));
                                    }
                                }
                            }
                        });
            }
        });
    }

}
