/*
 * Uploads each recent day's sport totals unless that day already has an upload mark for the
 * current Bluetooth device. Marks live in preferences under SPORT_DATA_DAY as a serialized map of
 * device id → (day → timestamp); isDayRecorded reads it and markDayRecorded updates it.
 * checkSportData only reads marks, so a day is skipped later only after markDayRecorded runs for
 * it.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.util.Log;

import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportDataSyncer {

    static SportDataSyncer instance;

    public static SportDataSyncer getInstance() {
        if (instance == null) {
            instance = new SportDataSyncer();
        }
        return instance;
    }

    /**
     * Days are compared as model.getDate() turned into text, so markDayRecorded must be given the
     * same form to match.
     */
    public void checkSportData(Context context) {

        List<TbV3SportModel> tbV3SportModels = SportDataManager.getInstance().getRecentSportDates();
        if (null != tbV3SportModels && tbV3SportModels.size() > 0) {
            for (TbV3SportModel model : tbV3SportModels) {
                if (!isDayRecorded(model.getDate() + "", context)) {
                    List<TbV3SportTotalModel> modelTotals = SportDataManager.getInstance().getSportTotalsByDate(model);
                    if (null != modelTotals && modelTotals.size() > 0) {
                        for (TbV3SportTotalModel total : modelTotals) {
                            Log.i("hinteen1", "checkData: " + total);
                            DataUploader.getInstance().uploadSportDay(total);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the current device's map has a positive timestamp for the day; a missing
     * preference, device entry or day gives false.
     */
    public boolean isDayRecorded(String day, Context context) {
        // 读已上传记录
        Map<String, Map<String, Long>> objectmMap = (Map<String, Map<String, Long>>)SharedPrefUtil.getObject(context, "SPORT_DATA_DAY");
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (null != objectmMap) {
            Map<String, Long> dayMap = objectmMap.get(session.getBluetoothDeviceId());
            return null != dayMap && null != dayMap.get(day) && dayMap.get(day) > 0;
        }
        return false;
    }

    /**
     * An existing positive mark is kept, so the earliest mark time stays; the whole map is written
     * back even when nothing changed.
     */
    public void markDayRecorded(String day, Context context) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // 读已上传记录
        Map<String, Map<String, Long>> objectmMap = (Map<String, Map<String, Long>>)SharedPrefUtil.getObject(context, "SPORT_DATA_DAY");

        if (null != objectmMap) {
            Map<String, Long> dayMap = objectmMap.get(session.getBluetoothDeviceId());
            if (null != dayMap) {
                // A stored 0 counts as unmarked, which matches the positive check in
                // isDayRecorded.
                if (null == dayMap.get(day) || (dayMap.get(day)) == 0l) {
                    dayMap.put(day, System.currentTimeMillis());
                    objectmMap.put(session.getBluetoothDeviceId(), dayMap);
                }
            } else {
                dayMap = new HashMap<>();
                dayMap.put(day, System.currentTimeMillis());
                objectmMap.put(session.getBluetoothDeviceId(), dayMap);
            }
        } else {
            // With no preference yet, a fresh two-level map is built for this device.
            objectmMap = new HashMap<>();
            Map<String, Long> dayMap = new HashMap<>();
            dayMap.put(day, System.currentTimeMillis());
            objectmMap.put(session.getBluetoothDeviceId(), dayMap);
        }
        SharedPrefUtil.putObject(context, "SPORT_DATA_DAY", objectmMap);
    }
}
