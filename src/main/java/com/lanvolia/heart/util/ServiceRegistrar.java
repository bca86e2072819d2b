/*
 * Uploads per-day heart-rate summaries for past days and records which days were sent for each
 * Bluetooth device, in a map stored under "HEARTRATE_DATA_DAY". uploadHeartRateDays walks the
 * hourly history excluding today. It skips days that hasUploadedDay reports as done and passes
 * each remaining day's summary and date key to DataUploader.
 */
package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.entry.HeartRateHourEntryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistrar {

    static ServiceRegistrar instance;

    public static ServiceRegistrar getInstance() {
        if (instance == null) {
            instance = new ServiceRegistrar();
        }
        return instance;
    }

    public void uploadHeartRateDays(Context context) {
        List<TbV3HeartRateHourModel> l = HeartRateHourDao.getInstance().getHistoryExcludingToday();
        if (l != null && l.size() > 0) {
            for (TbV3HeartRateHourModel ll : l) {
                // The date key joins year, month and day as formatted by DateUtils.toDatePart.
                // Hourly rows from the same day share one key, so the check below runs for each of
                // them.
                String date = DateUtils.toDatePart(ll.getYear()) + DateUtils.toDatePart(ll.getMonth()) + DateUtils.toDatePart(ll.getDay());
                if(hasUploadedDay(date, context)){
                    continue;
                }
                HeartRateHourEntryModel e = HeartRateHourDao.getInstance().getDaySummary(ll);
                if (e != null) {
                    DataUploader.getInstance().uploadHeartRateHour(e, date);
                }
            }
        }
    }

    public boolean hasUploadedDay(String date, Context context) {
        Object o = SharedPrefUtil.getObject(context, "HEARTRATE_DATA_DAY");
        Map<String, Map<String, Long>> l = (Map<String, Map<String, Long>>) o;
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (l != null) {
            Map<String, Long> mm = l.get(session.getBluetoothDeviceId());
            // A day counts as uploaded only if the current device's map holds a timestamp above 0
            // for it.
            if (mm != null && mm.get(date) != null && mm.get(date) > 0) {
                return true;
            }
        }
        return false;
    }

    public void markDayUploaded(String date, Context context) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Object o = SharedPrefUtil.getObject(context, "HEARTRATE_DATA_DAY");
        Map<String, Map<String, Long>> l = null;
        if (o != null) {
            l = (Map<String, Map<String, Long>>) o;
            Map<String, Long> mm = l.get(session.getBluetoothDeviceId());
            if (mm == null) {
                mm = new HashMap<>();
                mm.put(date, System.currentTimeMillis());
                l.put(session.getBluetoothDeviceId(), mm);
            } else {
                // An existing nonzero timestamp is kept, so marking a day twice keeps the first
                // time. A missing or 0 entry gets the current time in milliseconds.
                if (mm.get(date) == null || mm.get(date) == 0) {
                    mm.put(date, System.currentTimeMillis());
                    l.put(session.getBluetoothDeviceId(), mm);
                }
            }
        } else {
            l = new HashMap<>();
            Map<String, Long> mm = new HashMap<>();
            mm.put(date, System.currentTimeMillis());
            l.put(session.getBluetoothDeviceId(), mm);
        }
        // The whole map, covering all devices, is written back on every call.
        SharedPrefUtil.putObject(context, "HEARTRATE_DATA_DAY", l);
    }

}
