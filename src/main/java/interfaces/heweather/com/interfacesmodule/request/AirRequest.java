/*
 * Fetches air-quality data from the weather service in four forms (a combined report, a forecast,
 * an hourly forecast and a real-time reading) and hands the parsed beans to a listener. Each form
 * has two overloads. One asks LocationHelper for the device position and calls the other with a
 * "lon,lat" string. The other builds a query map, signs it through BaseRequest.addAuthParams and
 * sends it with HttpClient to a path under ApiConfig.baseUrl. Only beans whose status matches
 * Code.OK reach onSuccess, and a response with none of them becomes an error built from the last
 * failing status.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.air.Air;
import interfaces.heweather.com.interfacesmodule.bean.air.forecast.AirForecast;
import interfaces.heweather.com.interfacesmodule.bean.air.hourly.AirHourly;
import interfaces.heweather.com.interfacesmodule.bean.air.now.AirNow;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空气质量
 */

public class AirRequest extends BaseRequest {
    /**
     * BaseRequest keeps the context, and in this class it is used only to ask LocationHelper for a
     * position.
     */
    public AirRequest(Context context) {
        super(context);
    }

    /**
     * 空气质量，自动获取当前位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAir(final Lang lang, final Unit unit,
                       final HeWeather.OnResultAirBeanListener listener) {
        // Coordinates are joined as "lon,lat", so 116.4 and 39.9 give "116.4,39.9", and handed to
        // the location overload. A location failure reaches the listener as a Throwable carrying
        // the error text.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            // This callback runs on whatever thread LocationHelper invokes it from, and the
            // request overload it calls then starts its task on that same thread through
            // runCallback.
            @Override
            public void onLocation(double lon, double lat) {
                getAir(lon + "," + lat, lang, unit, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onError(new Throwable(error));
            }
        });
    }

    /**
     * 空气质量预报，自动获取当前位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirForecast(final Lang lang, final Unit unit,
                               final HeWeather.OnResultAirForecastBeansListener listener) {
        // Same flow as getAir: resolve the position, then delegate with "lon,lat".
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double lon, double lat) {
                getAirForecast(lon + "," + lat, lang, unit, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onError(new Throwable(error));
            }
        });
    }

    /**
     * 空气质量逐小时预报，自动获取当前位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirHourly(final Lang lang, final Unit unit,
                             final HeWeather.OnResultAirHourlyBeansListener listener) {
        // Same flow as getAir: resolve the position, then delegate with "lon,lat".
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double lon, double lat) {
                getAirHourly(lon + "," + lat, lang, unit, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onError(new Throwable(error));
            }
        });
    }

    /**
     * 实时空气质量，自动获取当前位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirNow(final Lang lang, final Unit unit,
                          final HeWeather.OnResultAirNowBeansListener listener) {
        // Same flow as getAir: resolve the position, then delegate with "lon,lat".
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double lon, double lat) {
                getAirNow(lon + "," + lat, lang, unit, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onError(new Throwable(error));
            }
        });
    }

    /**
     * 空气质量
     * @param location 位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAir(final String location, final Lang lang, final Unit unit,
                       final HeWeather.OnResultAirBeanListener listener) {
        // runCallback invokes the task directly, so the parameter map is built and
        // HttpClient.request is called on the calling thread before getAir returns.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                // A new map is made for each call. lang and unit must not be null, because getCode
                // is called on both of them below.
                Map<String, String> params = new HashMap<>();
                //请求参数
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // Auth params are added last so the signature covers location, lang and unit;
                // anything put into the map after this line would not be signed. If no key or user
                // id is configured, addAuthParams leaves the map unchanged and it goes out without
                // username, t or sign.
                addAuthParams(params);

                // ApiConfig.baseUrl is a mutable static that is read each time the task runs, so
                // changing it affects later requests. Air.class matches the ResultCallback<Air>
                // type, so the results arrive as a List<Air>.
                HttpClient.getInstance().request(ApiConfig.baseUrl + "air", params, Air.class, new ResultCallback<Air>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors from HttpClient are passed on unchanged; when the listener is
                        // null they are dropped without a trace.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<Air> successList) {
                        if (listener != null) {
                            // A null list and an empty list are treated the same way: each is
                            // reported as a RuntimeException rather than as an empty success.
                            if (successList != null && successList.size() > 0) {
                                List<Air> tempArray = new ArrayList<>();
                                // The code stays UNKNOWN_CODE only when every item is OK, and in
                                // that case it is never read. Otherwise each failing item
                                // overwrites it, so it ends up holding the status of the last
                                // non-OK item.
                                Code code = Code.UNKNOWN_CODE;
                                //循环处理其中的正常数据和异常数据
                                for (int i=0;i<successList.size();i++) {
                                    // The comparison ignores case, and calling equalsIgnoreCase on
                                    // the constant means a null status does not throw here; such
                                    // an item is simply counted as a failure.
                                    if (Code.OK.getCode().equalsIgnoreCase(successList.get(i).getStatus())) {
                                        //正常数据
                                        tempArray.add(successList.get(i));
                                    } else {
                                        //存在异常数据，记录一下
                                        code = Code.toEnum(successList.get(i).getStatus());
                                    }
                                }
                                // Example: with three items where only the second is OK, onSuccess
                                // receives a one-item list and the failing first and third items
                                // are dropped. If none of the three is OK, the error carries the
                                // code and text from the third item's status.
                                if (tempArray.size() > 0) {
                                    //有正常数据
                                    listener.onSuccess(tempArray);
                                } else {
                                    //没有正常数据
                                    listener.onError(new Throwable(" Code [ " + code.getCode() + " ], msg [ "
                                            + code.getTxt() + " ] "));
                                }
                            } else {
                                //返回的结果为空
                                listener.onError(new RuntimeException(" Air hourly data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 空气质量预报
     * @param location 位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirForecast(final String location, final Lang lang, final Unit unit,
                               final HeWeather.OnResultAirForecastBeansListener listener) {
        // This is the same pipeline as the string overload of getAir, sent to the "air/forecast"
        // path and yielding AirForecast beans.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                //请求参数
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // As in getAir, signing has to come after the three query params are put so that
                // the signature covers them.
                addAuthParams(params);

                HttpClient.getInstance().request(ApiConfig.baseUrl + "air/forecast", params, AirForecast.class, new ResultCallback<AirForecast>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<AirForecast> successList) {
                        if (listener != null) {
                            // A null or empty forecast list ends in a RuntimeException whose
                            // message names forecast data.
                            if (successList != null && successList.size() > 0) {
                                List<AirForecast> tempArray = new ArrayList<>();
                                Code code = Code.UNKNOWN_CODE;
                                //循环处理其中的正常数据和异常数据
                                for (int i=0;i<successList.size();i++) {
                                    if (Code.OK.getCode().equalsIgnoreCase(successList.get(i).getStatus())) {
                                        //正常数据
                                        tempArray.add(successList.get(i));
                                    } else {
                                        //存在异常数据，记录一下
                                        code = Code.toEnum(successList.get(i).getStatus());
                                    }
                                }
                                // A partial result still counts as success: a single OK item among
                                // any number of failures is enough for onSuccess, and the failures
                                // are not reported.
                                if (tempArray.size() > 0) {
                                    //有正常数据
                                    listener.onSuccess(tempArray);
                                } else {
                                    //没有正常数据
                                    listener.onError(new Throwable(" Code [ " + code.getCode() + " ], msg [ "
                                            + code.getTxt() + " ] "));
                                }
                            } else {
                                //返回的结果为空
                                listener.onError(new RuntimeException(" Air forecast data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 空气质量逐小时预报
     * @param location 位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirHourly(final String location, final Lang lang, final Unit unit,
                             final HeWeather.OnResultAirHourlyBeansListener listener) {
        // This is the same pipeline once more, sent to the "air/hourly" path and yielding
        // AirHourly beans.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                //请求参数
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addAuthParams(params);

                HttpClient.getInstance().request(ApiConfig.baseUrl + "air/hourly", params, AirHourly.class, new ResultCallback<AirHourly>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<AirHourly> successList) {
                        if (listener != null) {
                            if (successList != null && successList.size() > 0) {
                                List<AirHourly> tempArray = new ArrayList<>();
                                // The code records only the last failing status, so when several
                                // items fail with different statuses, the earlier ones are lost.
                                Code code = Code.UNKNOWN_CODE;
                                //循环处理其中的正常数据和异常数据
                                for (int i=0;i<successList.size();i++) {
                                    if (Code.OK.getCode().equalsIgnoreCase(successList.get(i).getStatus())) {
                                        //正常数据
                                        tempArray.add(successList.get(i));
                                    } else {
                                        //存在异常数据，记录一下
                                        code = Code.toEnum(successList.get(i).getStatus());
                                    }
                                }
                                // When every item failed, the error message takes the form " Code
                                // [ c ], msg [ t ] ", where c and t come from the Code that
                                // matches the last failing status.
                                if (tempArray.size() > 0) {
                                    //有正常数据
                                    listener.onSuccess(tempArray);
                                } else {
                                    //没有正常数据
                                    listener.onError(new Throwable(" Code [ " + code.getCode() + " ], msg [ "
                                            + code.getTxt() + " ] "));
                                }
                            } else {
                                //返回的结果为空
                                listener.onError(new RuntimeException(" Air hourly data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 实时空气质量
     * @param location 位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAirNow(final String location, final Lang lang, final Unit unit,
                          final HeWeather.OnResultAirNowBeansListener listener) {
        // This is the same pipeline for the "air/now" path, yielding AirNow beans for the
        // real-time reading.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                //请求参数
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // The order matters here as in the other overloads: location, lang and unit must
                // be in the map before the sign is computed.
                addAuthParams(params);

                HttpClient.getInstance().request(ApiConfig.baseUrl + "air/now", params, AirNow.class, new ResultCallback<AirNow>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<AirNow> successList) {
                        if (listener != null) {
                            // An empty or null list is reported as a RuntimeException naming now
                            // data, and the filtering below is skipped.
                            if (successList != null && successList.size() > 0) {
                                List<AirNow> tempArray = new ArrayList<>();
                                Code code = Code.UNKNOWN_CODE;
                                //循环处理其中的正常数据和异常数据
                                for (int i=0;i<successList.size();i++) {
                                    if (Code.OK.getCode().equalsIgnoreCase(successList.get(i).getStatus())) {
                                        //正常数据
                                        tempArray.add(successList.get(i));
                                    } else {
                                        //存在异常数据，记录一下
                                        code = Code.toEnum(successList.get(i).getStatus());
                                    }
                                }
                                // Example: if two items both fail, the listener gets onError built
                                // from the second item's status, and onSuccess is not called.
                                if (tempArray.size() > 0) {
                                    //有正常数据
                                    listener.onSuccess(tempArray);
                                } else {
                                    //没有正常数据
                                    listener.onError(new Throwable(" Code [ " + code.getCode() + " ], msg [ "
                                            + code.getTxt() + " ] "));
                                }
                            } else {
                                //返回的结果为空
                                listener.onError(new RuntimeException(" Air now data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }

}
