/*
 * Handles the weather service's city search result. It updates the session's city when the id
 * changes, and posts message 4 to DeviceStoreProvider's shared handler with the city id and the
 * original query. Search errors are only logged.
 */
package com.lanvolia.heart.util;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lanvolia.heart.model.Session;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

class CitySearchListener implements HeWeather.OnResultSearchBeansListener {
    final CitySearchTask task;

    CitySearchListener(CitySearchTask bo) {
        this.task = bo;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.d("devlog1", "onError: " + throwable);
    }

    @Override
    public void onSuccess(Search result) {
        // Only the first match is used.
        Basic basic = (Basic) result.getBasic().get(0);
        String location = basic.getLocation();
        String cid = basic.getCid();
        if (!BraceletUtils.isEmptyString(location) && !BraceletUtils.isEmptyString(cid)) {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            Message message = Message.obtain();
            // arg1 is -1 when the city id is new or differs from the session's, and 1 when it is
            // unchanged; only the first case overwrites city and id.
            if (BraceletUtils.isEmptyString(session.getCityId()) || !session.getCityId().equals(cid)) {
                session.setCity(location);
                session.setCityId(cid);
                message.arg1 = -1;
            } else {
                message.arg1 = 1;
            }
            // The session is stored back on both paths.
            MelsaviaMyApplication.getInstance().setSession(session);
            message.obj = cid;
            Bundle bundle = new Bundle();
            bundle.putCharSequence("cityId", cid);
            // "location" carries the query string the task was started with, not the name returned
            // by the search.
            bundle.putCharSequence("location", this.task.city);
            message.setData(bundle);
            message.what = 4;
            DeviceStoreProvider.handler.sendMessage(message);
        }
    }
}
