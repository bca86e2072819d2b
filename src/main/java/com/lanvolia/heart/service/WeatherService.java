/*
 * Publishes weather to the rest of the app through notifications and keeps each result in shared
 * preferences with a timestamp for one hour. A RES_PROJECT_PUBLIC notification of type 1048599 or
 * 1048659 starts location updates tied to this service's handler. The static dispatch methods let
 * WeatherHandler reach handleWeatherMessage and cacheWeather. handleWeatherMessage requests new
 * weather when the status is -1 or the cache has expired, and otherwise broadcasts the cached map
 * as type 1048610.
 */
package com.lanvolia.heart.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DeviceStoreProvider;
import com.lanvolia.heart.util.LocationManager2;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.belveto.framework.view.BaseService;

public class WeatherService extends BaseService {
    /**
     * Last coordinates parsed from the location text; the text is longitude first, so "116.4,39.9"
     * becomes LatLng(39.9, 116.4).
     */
    LatLng location;

    private void handleWeatherMessage(Message msg) {
        String city = (String) msg.obj;
        String locationText = msg.getData().getString("location");
        int status = msg.arg1;
        String[] split = null;
        // split stays null for empty text, and every branch that uses it also requires at least
        // two parts.
        if (!BraceletUtils.isEmptyString(locationText)) {
            split = locationText.split(",");
        }
        // Status -1 with a city forces a weather request without consulting the cache.
        if (status == -1 && !BraceletUtils.isEmptyString(city)) {
            if (split != null && split.length > 1) {
                LocationManager2.getInstance().requestWeather(handler);
                location = new LatLng(Double.parseDouble(split[1]),
                        Double.parseDouble(split[0]));
            }
        } else {
            Map data = (Map) SharedPrefUtil.getObject(
                    MelsaviaMyApplication.getInstance(), "WEATHER_DATA");
            if (split != null && split.length > 1) {
                // With a city and coordinates, a stale or missing cache triggers a request and
                // returns, while a fresh cache is rebroadcast; without a city, or with fewer than
                // two parts, only the log line runs.
                if ((!BraceletUtils.isEmptyString(city))
                        && isWeatherExpired(data)) {
                    //更新数据
                    LocationManager2.getInstance().requestWeather(handler);
                    location = new LatLng(Double.parseDouble(split[1]),
                            Double.parseDouble(split[0]));
                    return;
                }
                if ((!BraceletUtils.isEmptyString(city))
                        && !isWeatherExpired(data)) {
                    HashMap<String, Object> mdata = (HashMap<String, Object>)
                            data.get("data");
                    // A fresh cache with no "data" entry sends nothing.
                    if (mdata != null) {
                        Notification noti = new Notification("CMD_PROJECT_PUBLIC",
                                mediatorName, 1048610, mdata);
                        sendNotification(noti);
                    }
                }
            }
            Log.i("hinteen", "handleMessage: city " + city
                    + " same " + status);
        }
    }

    // Entry points for WeatherHandler, which cannot reach the private methods directly
    static void dispatchWeatherMessage(WeatherService service, Message message) {
        service.handleWeatherMessage(message);
    }

    static void dispatchWeatherData(WeatherService service, HashMap map) {
        service.cacheWeather(map);
    }

    /**
     * Wraps the map with the current time under "WEATHER_DATA"; a null map leaves the previous
     * cache in place.
     */
    private void cacheWeather(HashMap<String, Object> data) {
        long time = System.currentTimeMillis();
        if (data != null) {
            Map<String, Object> d = new HashMap<String, Object>();
            d.put("time", time);
            d.put("data", data);
            SharedPrefUtil.putObject(MelsaviaMyApplication.getInstance(),
                    "WEATHER_DATA", d);
        }
    }

    public void requestWeather() {
        DeviceStoreProvider.getInstance(handler).startLocationUpdates();
    }

    /**
     * The cache is fresh only when the stored time is under 3,600,000 ms from now in either
     * direction: 3,599,999 ms old is fresh, while exactly one hour is expired. A null cache counts
     * as expired, and a missing "time" entry fails on unboxing.
     */
    public boolean isWeatherExpired(Map weather) {
        if (weather == null) {
            return true;
        } else {
            long time = (Long) weather.get("time");
            long current = System.currentTimeMillis();
            HashMap<String, Object> data = (HashMap<String, Object>) weather
                    .get("data");
            if (Math.abs(current - time) < 60 * 60 * 1000) {
                return false;
            }
            if (data == null) {
                return true;
            }
            return true;
        }
    }

    /**
     * One handler serves as the callback target for both location updates and weather requests.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new WeatherHandler(this);

    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                // Both types only trigger a new location request; other types and names are
                // ignored.
                case 1048599:
                case 1048659:
                    requestWeather();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleException(SoftException se) {

    }

    @Override
    public void registNotifications() {

    }

    /**
     * Only RES_PROJECT_PUBLIC is subscribed, which is the one name handNotification acts on.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void setFullScreen() {
    }

    @Override
    public void quitFullScreen() {

    }

    @Override
    public void removeNotifications() {


    }

    @Override
    public int init(Intent intent) {
        return 0;
    }

}
