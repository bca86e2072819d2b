/*
 * Loads heart-rate chart data for the day, week, month and year views. excute hands the
 * notification's payload to a SleepQueryTask built with this command, which runs on a worker
 * thread. handleCompleted logs the elapsed time and posts the result as RES_GET_BOTTOM_HEART to
 * the requesting mediator. Each query method returns a map from a HeartType name to chart text.
 * HEART_HAVE_OXYGEN reads from the hour-level heart-rate store, while the other types read from
 * the heart-rate data manager and are rendered by ChartDataHelper for the matching period.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.chart.ChartDataHelper;
import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.HeartType;
import com.lanvolia.heart.util.SportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;

public class HeartDataCmd extends ComplexCmd {

    /**
     * Saved by excute; handleCompleted needs it for the mediator name, so excute must run first.
     */
    private INotification notification;

    @Override
    public void excute(INotification notification) {
        this.notification = notification;
        doRunNewThread(notification.getObj(), new SleepQueryTask(this));
    }

    @Override
    public void handleCompleted(Object result) {
        // Elapsed time is logged in seconds, counted from startTime in epoch milliseconds.
        long stopQuery = System.currentTimeMillis();
        Logs.logPint("8888", "心率数据消耗的时间:" + (stopQuery - startTime) / 1000.0D);
        addComplexResult(new Notification("RES_GET_BOTTOM_HEART", notification.getMediatorName(), result));
    }

    /**
     * Query start in epoch milliseconds, compared with the current time in handleCompleted; it
     * starts at 0.
     */
    long startTime = 0L;

    /**
     * Always queries HEART_HAVE_OXYGEN, whatever type and isRunning are, and parses the date as a
     * long, using 0 if it isn't a number. The single key holds a JSON array of two strings, each
     * itself JSON text of the sorted keys and the matching values, such as
     * ["[\"k1\",\"k2\"]","[60,62]"].
     */
    final HashMap<String, String> queryDayData(String date, Session userId, boolean isRunning, HeartType type) {
        String timestamp = date;

        HashMap<String, String> daysMapData = new HashMap<>();
        HashMap<String, Object> myData = HeartRateHourDao.getInstance().getDayHeartRateDetail(BraceletUtils.parseLongOr(timestamp, 0L), userId.getUid() + "", userId.getBluetoothDeviceId(), HeartType.HEART_HAVE_OXYGEN);
        // toJsonArrays sorts and serializes the same map twice, so x and y stay aligned.
        String x = toJsonArrays(myData)[0];
        String y = toJsonArrays(myData)[1];
        JSONArray array = new JSONArray();
        array.put(x);
        array.put(y);
        daysMapData.put(HeartType.HEART_HAVE_OXYGEN.toString(), array.toString());
        return daysMapData;
    }

    final HashMap<String, String> queryWeekData(String timestamp, Session userId, boolean isRunning, HeartType type) {
        // The offset is derived from the current time by DateUtils.toDateUnit with unit 1 and
        // passed to both stores; the timestamp is parsed as an int, using 0 if it isn't a number.
        int weekDataOffset = DateUtils.toDateUnit(System.currentTimeMillis(), 1);
        HashMap<String, String> weekMapData = new HashMap<>();

        int timeInt = BraceletUtils.parseIntOr(timestamp, 0);
        // Only the branch matching type fills the map, so each call yields at most one key; any
        // other type returns an empty map.
        if (type == HeartType.HEART_HAVE_OXYGEN) {
            HashMap<String, String> myData = HeartRateHourDao.getInstance().getWeekChartData(weekDataOffset, timeInt, userId.getUid() + "", userId.getBluetoothDeviceId());
            // Oxygen data is stored under the HEART_HAVE_OXYGEN key and holds only the y series.
            weekMapData.put(HeartType.HEART_HAVE_OXYGEN.toString(), myData.get("heart_data_y"));
        }
        if (type == HeartType.HEART_NO_OXYGEN) {
            //无氧活动
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryWeekChartData("TAG_DATE_WEEK", String.valueOf(weekDataOffset), timestamp, HeartType.HEART_NO_OXYGEN);
            // Rendered as WEEK text, with isRunning passed through, then logged.
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.WEEK, isRunning);
            Logs.logPint("8888", "week--无氧运动:" + text);
            weekMapData.put(HeartType.HEART_NO_OXYGEN.toString(), text);
        }
        if (type == HeartType.HEART_FAT_BURNING) {
            //脂肪燃烧
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryWeekChartData("TAG_DATE_WEEK", String.valueOf(weekDataOffset), timestamp, HeartType.HEART_FAT_BURNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.WEEK, isRunning);
            Logs.logPint("8888", "week--脂肪燃烧:" + text);
            weekMapData.put(HeartType.HEART_FAT_BURNING.toString(), text);
        }
        if (type == HeartType.HEART_EXERCISE) {
            //心肺锻炼
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryWeekChartData("TAG_DATE_WEEK", String.valueOf(weekDataOffset), timestamp, HeartType.HEART_EXERCISE);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.WEEK, isRunning);
            Logs.logPint("8888", "week--心肺锻炼:" + text);
            weekMapData.put(HeartType.HEART_EXERCISE.toString(), text);
        }
        if (type == HeartType.HEART_WARNING) {
            //心率示警
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryWeekChartData("TAG_DATE_WEEK", String.valueOf(weekDataOffset), timestamp, HeartType.HEART_WARNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.WEEK, isRunning);
            Logs.logPint("8888", "week--心率示警:" + text);
            weekMapData.put(HeartType.HEART_WARNING.toString(), text);
        }
        return weekMapData;
    }

    final HashMap<String, String> queryMonthData(String timestamp, Session userId, boolean isRunning, HeartType type) {
        // Same offset as the week view, computed the same way; the timestamp is parsed with
        // parseIntOrZero.
        int monthDataOffset = DateUtils.toDateUnit(System.currentTimeMillis(), 1);
        HashMap<String, String> monthMapData = new HashMap<>();
        // Unlike the week and year views, this key holds both series, as a two-element JSON array
        // of x then y.
        if (type == HeartType.HEART_HAVE_OXYGEN) {
            HashMap<String, String> myData = HeartRateHourDao.getInstance().getMonthChartData(monthDataOffset, BraceletUtils.parseIntOrZero(timestamp), userId.getUid() + "", userId.getBluetoothDeviceId());
            JSONArray array = new JSONArray();
            array.put(myData.get("heart_data_x"));
            array.put(myData.get("heart_data_y"));
            monthMapData.put(HeartType.HEART_HAVE_OXYGEN.toString(), array.toString());
        }
        if (type == HeartType.HEART_NO_OXYGEN) {
            //无氧活动
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryMonthChartData("TAG_DATE_MONTH", String.valueOf(monthDataOffset), timestamp, HeartType.HEART_NO_OXYGEN);
            // Rendered as MONTH text; the remaining branches repeat this with their own HeartType.
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.MONTH, isRunning);
            Logs.logPint("8888", "month--无氧运动:" + text);
            monthMapData.put(HeartType.HEART_NO_OXYGEN.toString(), text);
        }
        if (type == HeartType.HEART_FAT_BURNING) {
            //脂肪燃烧
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryMonthChartData("TAG_DATE_MONTH", String.valueOf(monthDataOffset), timestamp, HeartType.HEART_FAT_BURNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.MONTH, isRunning);
            Logs.logPint("8888", "month--脂肪燃烧:" + text);
            monthMapData.put(HeartType.HEART_FAT_BURNING.toString(), text);
        }
        if (type == HeartType.HEART_EXERCISE) {
            //心肺锻炼
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryMonthChartData("TAG_DATE_MONTH", String.valueOf(monthDataOffset), timestamp, HeartType.HEART_EXERCISE);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.MONTH, isRunning);
            Logs.logPint("8888", "month--心肺锻炼:" + text);
            monthMapData.put(HeartType.HEART_EXERCISE.toString(), text);
        }
        if (type == HeartType.HEART_WARNING) {
            //心率示警
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryMonthChartData("TAG_DATE_MONTH", String.valueOf(monthDataOffset), timestamp, HeartType.HEART_WARNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.MONTH, isRunning);
            Logs.logPint("8888", "month--心率示警:" + text);
            monthMapData.put(HeartType.HEART_WARNING.toString(), text);
        }
        return monthMapData;
    }

    final HashMap<String, String> queryYearData(String timestamp, Session userId, boolean isRunning, HeartType type) {
        // The year view uses no offset: the timestamp is parsed for the hour-level store and
        // passed raw to the manager.
        HashMap<String, String> yearMapData = new HashMap<>();
        if (type == HeartType.HEART_HAVE_OXYGEN) {
            HashMap<String, String> myData = HeartRateHourDao.getInstance().getYearChartData(BraceletUtils.parseIntOrZero(timestamp), userId.getUid() + "", userId.getBluetoothDeviceId());
            // Only the y series is stored, as in the week view.
            yearMapData.put(HeartType.HEART_HAVE_OXYGEN.toString(), myData.get("heart_data_y"));
        }
        if (type == HeartType.HEART_NO_OXYGEN) {
            //无氧活动
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryYearChartData("TAG_DATE_YEAR", timestamp, HeartType.HEART_NO_OXYGEN);
            // Rendered as YEAR text; the remaining branches repeat this with their own HeartType.
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.YEAR, isRunning);
            Logs.logPint("8888", "year--无氧运动:" + text);
            yearMapData.put(HeartType.HEART_NO_OXYGEN.toString(), text);
        }
        if (type == HeartType.HEART_FAT_BURNING) {
            //脂肪燃烧
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryYearChartData("TAG_DATE_YEAR", timestamp, HeartType.HEART_FAT_BURNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.YEAR, isRunning);
            Logs.logPint("8888", "year--脂肪燃烧:" + text);
            yearMapData.put(HeartType.HEART_FAT_BURNING.toString(), text);
        }
        if (type == HeartType.HEART_EXERCISE) {
            //心肺锻炼
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryYearChartData("TAG_DATE_YEAR", timestamp, HeartType.HEART_EXERCISE);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.YEAR, isRunning);
            Logs.logPint("8888", "year--心肺锻炼:" + text);
            yearMapData.put(HeartType.HEART_EXERCISE.toString(), text);
        }
        if (type == HeartType.HEART_WARNING) {
            //心率示警
            ArrayList<HashMap<String, Object>> myData = HeartRateDataManager.getInstance().queryYearChartData("TAG_DATE_YEAR", timestamp, HeartType.HEART_WARNING);
            String text = new ChartDataHelper(myData, SportType.SPORT_CALORIE).buildText(ChartDataHelper.YEAR, isRunning);
            Logs.logPint("8888", "year--心率示警:" + text);
            yearMapData.put(HeartType.HEART_WARNING.toString(), text);
        }
        return yearMapData;
    }

    /**
     * Copies the entries, sorts them with TimeKeyComparator, and writes keys and values into
     * parallel arrays so index i of x matches index i of y; an empty map gives two "[]" strings.
     */
    private String[] toJsonArrays(HashMap<String, Object> myData) {
        JSONArray valueXData = new JSONArray();
        JSONArray valueYData = new JSONArray();
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(myData.entrySet());
        Collections.sort(list, new TimeKeyComparator(this));
        for (Map.Entry<String, Object> item : list) {
            valueXData.put(item.getKey());
            valueYData.put(item.getValue());
        }
        // Index 0 holds the keys and index 1 the values, both as JSON text.
        return new String[]{valueXData.toString(), valueYData.toString()};
    }
}
