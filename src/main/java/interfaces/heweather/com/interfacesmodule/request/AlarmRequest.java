/*
 * Fetches disaster alarms for one location, or the list of all areas with current alarms, and
 * delivers them to a listener. The location-based getAlarm overload asks LocationHelper for the
 * device position and calls the string overload with "lon,lat". The string overload and
 * getAlarmAll each build a parameter map, sign it with addAuthParams and send it with HttpClient
 * to a path under ApiConfig.baseUrl. Per-location results are filtered by status, so any OK bean
 * gives a success. getAlarmAll instead expects exactly one bean and judges its status alone.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.alarm.Alarm;
import interfaces.heweather.com.interfacesmodule.bean.alarm.AlarmAll;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationHelper;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 灾害预警
 */

public class AlarmRequest extends BaseRequest {
    /**
     * In this class the context is used only for the location lookup in the position-based
     * getAlarm overload.
     */
    public AlarmRequest(Context context) {
        super(context);
    }

    /**
     * 灾害预警，自动获取当前位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAlarm(final Lang lang, final Unit unit,
                         final HeWeather.OnResultAlarmBeansListener listener) {
        // Resolves the device position and delegates with "lon,lat"; a location failure goes to
        // listener.onError with the error text.
        LocationHelper.requestLocation(context, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(double lon, double lat) {
                getAlarm(lon + "," + lat, lang, unit, listener);
            }

            @Override
            public void onFailure(String error) {
                listener.onError(new Throwable(error));
            }
        });
    }

    /**
     * 获取实时灾害预警所有地区
     * @param listener 监听器
     */
    public void getAlarmAll(final HeWeather.OnResultAlarmAllBeansListener listener) {
        // The task runs directly on the calling thread through runCallback. No location, lang or
        // unit is sent, so the map holds only the auth params, and it stays empty when no key or
        // user id is configured.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                //请求参数
                addAuthParams(params);

                HttpClient.getInstance().request(ApiConfig.baseUrl + "alarm/all", params, AlarmAll.class, new ResultCallback<AlarmAll>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<AlarmAll> successList) {
                        if (listener != null) {
                            // Exactly one bean is required. An empty list and a list of two or
                            // more both end in the "empty" error, so extra items are never
                            // examined.
                            if (successList != null && successList.size() == 1) {
                                AlarmAll data = successList.get(0);
                                // The status of this one bean decides the outcome; unlike
                                // getAlarm, a partial success is not possible.
                                if (Code.OK.getCode().equalsIgnoreCase(data.getStatus())) {
                                    //请求成功
                                    listener.onSuccess(data);
                                } else {
                                    //请求失败
                                    Code code = Code.toEnum(data.getStatus());
                                    // This message uses the format "Return code [c], txt [t]",
                                    // which differs from the " Code [ c ], msg [ t ] " format used
                                    // by getAlarm, so callers that match on the error text will
                                    // see two formats.
                                    listener.onError(new RuntimeException(" Return code ["
                                            + code.getCode() + "], txt ["
                                            + code.getTxt() + "] "));
                                }
                            } else {
                                listener.onError(new RuntimeException(" Alarm all data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 灾害预警
     * @param location 位置
     * @param lang 多语言
     * @param unit 单位选择
     * @param listener 监听器
     */
    public void getAlarm(final String location, final Lang lang, final Unit unit,
                         final HeWeather.OnResultAlarmBeansListener listener) {
        // The signing order is the same as in the air requests: location, lang and unit are put
        // first so the signature covers them.
        runCallback(new ParamsTask() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                //请求参数
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addAuthParams(params);

                HttpClient.getInstance().request(ApiConfig.baseUrl + "alarm", params, Alarm.class, new ResultCallback<Alarm>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(List<Alarm> successList) {
                        if (listener != null) {
                            // A null or empty alarm list is reported as a RuntimeException and is
                            // never turned into an empty success.
                            if (successList != null && successList.size() > 0) {
                                List<Alarm> tempArray = new ArrayList<>();
                                Code code = Code.UNKNOWN_CODE;
                                //循环处理其中的正常数据和异常数据
                                for (int i=0;i<successList.size();i++) {
                                    // The comparison ignores case; any item whose status does not
                                    // match OK, including a null status, is left out and its
                                    // status becomes the recorded code.
                                    if (Code.OK.getCode().equalsIgnoreCase(successList.get(i).getStatus())) {
                                        //正常数据
                                        tempArray.add(successList.get(i));
                                    } else {
                                        //存在异常数据，记录一下
                                        code = Code.toEnum(successList.get(i).getStatus());
                                    }
                                }
                                // Example: if the second of two alarm beans is OK, onSuccess
                                // receives that bean alone. If neither is OK, the error is built
                                // from the second bean's status.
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
                                listener.onError(new RuntimeException(" Alarm data is empty "));
                            }
                        }
                    }
                });
            }
        });
    }
}
