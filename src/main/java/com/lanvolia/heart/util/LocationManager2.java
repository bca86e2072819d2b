/*
 * Starts a weather request for the session's city. It builds a JSON body with the user id, the
 * city and the app name plus version, then hands it, the caller's Handler and message code 4103 to
 * NetworkUtils.downloadAsync.
 */
package com.lanvolia.heart.util;

import android.os.Handler;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager2 {

    private static LocationManager2 instance;

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    public void requestWeather(Handler handler) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        String cityId = session.getCityId();
        JSONObject o = new JSONObject();
        try {
            // With no stored city id nothing is sent, so this call produces no message for the
            // handler.
            if (!BraceletUtils.isEmptyString(cityId)) {
                o.put("Uid", session.getUid());
                o.put("City", cityId);
                o.put("App", MelsaviaMyApplication.getInstance().getResources().getString(R.string.app_name) + " " + NetworkUtils.getAppVersionName(MelsaviaMyApplication.getInstance()));
                NetworkUtils.downloadAsync("linksmart_weather", o.toString(), handler, 4103);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
