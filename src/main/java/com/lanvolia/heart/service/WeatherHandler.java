/*
 * Routes messages on WeatherService's handler by their what code. City names go to
 * DeviceStoreProvider, either for a city search (3) or a weather fetch (4103). A weather result
 * (2) becomes a string map that is sent to the device as a notification for some models, then
 * dispatched through WeatherService. Code 4 goes to WeatherService.dispatchWeatherMessage, and
 * every other code is ignored.
 */
package com.lanvolia.heart.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvolia.heart.model.entry.WeatherWithUIEntity;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DeviceStoreProvider;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.Notification;

class WeatherHandler extends Handler {

    final WeatherService service;

    WeatherHandler(WeatherService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                String englishCity = (String) message.obj;
                // obj must hold the English city name as a String, and the service's own handler
                // is what is passed to getInstance.
                DeviceStoreProvider.getInstance(this.service.handler).searchCity(englishCity);
                break;
            case 2:
                WeatherWithUIEntity sWeather = (WeatherWithUIEntity) message.obj;
                Log.i("hinteen", "handleMessage: sWeather " + sWeather.toString());
                // Every map value is text: unitType is fixed at "0", and pm is turned into text by
                // concatenation, so a pm of 35 becomes "35".
                HashMap<String, String> mData = new HashMap<>();
                mData.put("unitType", "0");
                mData.put("temperature", sWeather.getTemp());
                mData.put("weather", sWeather.getWeather());
                mData.put("pm", sWeather.getPm() + "");
                // only these device models receive the weather notification
                if (BraceletUtils.isF1OrP1OrP2Model() || BraceletUtils.isI6Model() || BraceletUtils.isI5HModel()) {
                    this.service.sendNotification(new Notification("CMD_PROJECT_PUBLIC", this.service.mediatorName, 1048610, mData));
                }
                // This dispatch runs for every model, whether or not the notification above was
                // sent.
                WeatherService.dispatchWeatherData(this.service, mData);
                break;
            case 4103: {
                String city = (String) message.obj;
                // An empty city name is skipped, so no weather fetch is made for it.
                if (!BraceletUtils.isEmptyString(city)) {
                    DeviceStoreProvider.getInstance(this.service.handler).fetchWeather(city);
                    Log.d("hinteen", "handleMessage: " + city);
                }
                break;
            }
            default:
                if (message.what == 4) {
                    try {
                        // Any exception from the dispatch is printed and swallowed, so the handler
                        // keeps processing later messages.
                        WeatherService.dispatchWeatherMessage(this.service, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

    }
}
