/*
 * Runnable that sends one city search to the weather service off the calling thread and hands the
 * answer to CitySearchListener.
 */
package com.lanvolia.heart.util;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class CitySearchTask implements Runnable {
    final DeviceStoreProvider manager;
    final String city;

    CitySearchTask(DeviceStoreProvider bm, String str) {
        this.manager = bm;
        this.city = str;
    }

    @Override
    public void run() {
        try {
            // Searches worldwide for a single English result; an exception thrown while starting
            // the call is printed and the task ends without posting anything.
            HeWeather.getSearch(MelsaviaMyApplication.getInstance(), this.city, "world", 1, Lang.ENGLISH, new CitySearchListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
