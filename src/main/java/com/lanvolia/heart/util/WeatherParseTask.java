/*
 * Runnable that reads the first day of a weather JSON reply and turns it into an icon index and an
 * average temperature. It posts them as a WeatherWithUIEntity in message 2.
 */
package com.lanvolia.heart.util;

import android.os.Message;

import com.lanvolia.heart.model.entry.WeatherWithUIEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

class WeatherParseTask implements Runnable {
    final DeviceStoreProvider manager;
    final String json;

    WeatherParseTask(DeviceStoreProvider bm, String str) {
        this.manager = bm;
        this.json = str;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(this.json);
            // Only a reply whose "code" is 0 is used; any other code posts nothing.
            if (obj.getInt("code") == 0) {
                // "data" holds JSON as a string, so it is parsed a second time before
                // "daily_forecast" is read.
                JSONArray array = new JSONObject(obj.getString("data")).getJSONArray("daily_forecast");
                obj = array.getJSONObject(0);
                HashMap<Integer, Integer> weatherIconMap = this.manager.getWeatherIconMap();
                // A condition code missing from the icon map becomes the text "null" through
                // string concatenation.
                String weatherIcon = "" + weatherIconMap.get(Integer.valueOf(Integer.parseInt(obj.getString("cond_code_d"))));
                int minTemp = Integer.parseInt(obj.getString("tmp_min"));
                // Integer mean truncated toward zero: a minimum of 3 and a maximum of 8 give 5,
                // and -3 with 0 gives -1.
                String weatherValue = "" + ((minTemp + Integer.parseInt(obj.getString("tmp_max"))) / 2);
                WeatherWithUIEntity uiModel= new WeatherWithUIEntity(weatherIcon, weatherValue, 0);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = uiModel;
                DeviceStoreProvider.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
