/*
 * Worker-thread body for HeartDataCmd. It stamps the command's start time and reads the period
 * key, date value and heart type from the payload. It looks up the target_yingzhi setting for the
 * session's bluetooth device, then calls the HeartDataCmd query method for a day, week, month or
 * year.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.HeartType;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class SleepQueryTask implements ComplexCmd.OnRunInNewThread<Object> {
    final HeartDataCmd manager;

    SleepQueryTask(HeartDataCmd heartDataCmd) {
        this.manager = heartDataCmd;
    }

    @Override
    public Object run(Object object) {
        try {
            // The start time is set on the command before any step that can throw.
            manager.startTime = System.currentTimeMillis();
            HashMap<String, Object> params = (HashMap<String, Object>) object;
            String key = params.get("key").toString();
            String data_value = params.get("data_value").toString();
            // Here the heart type is read under "mHeartType", not under the "HEART_TYPE" key that
            // HeartTopTask uses.
            HeartType mHeartType = (HeartType) params.get("mHeartType");
            Session session = MelsaviaMyApplication.getInstance().getSession();
            // The per-device flag is passed unchanged to whichever query method runs.
            boolean target_yingzhi = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), session.getBluetoothDeviceId(), "target_yingzhi");
            if (key.equals("TAG_DATE_DAY")) {
                return manager.queryDayData(data_value,session,target_yingzhi,mHeartType);
            } else if (key.equals("TAG_DATE_WEEK")) {
                return manager.queryWeekData(data_value, session, target_yingzhi,mHeartType);
            } else if (key.equals("TAG_DATE_MONTH")) {
                return manager.queryMonthData(data_value,session,target_yingzhi,mHeartType);
            } else if (key.equals("TAG_DATE_YEAR")) {
                return manager.queryYearData(data_value,session,target_yingzhi,mHeartType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown key and any caught exception both end here, so the result is null in those
        // cases.
        return null;
    }
}
