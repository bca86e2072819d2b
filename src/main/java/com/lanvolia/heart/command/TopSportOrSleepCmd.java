/*
 * Builds the top chart for the sport or sleep view. buildChartData turns per-hour, per-day or
 * per-month rows from the sleep and sport stores into a three-element array of legend, series data
 * and x-axis unit suffix. The sleep or sport branch is chosen by sleep_tag and the period by
 * bottomArgs; for sport week and month charts, type picks the metric. excute saves the request
 * notification and hands its payload to ChartDataTask, and handleCompleted logs the time since
 * startTime and posts the result back to the requesting mediator.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.R;
import com.lanvolia.heart.chart.ChartDataHelper;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.ApiRequestBuilder;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class TopSportOrSleepCmd extends ComplexCmd {
    /**
     * Saved by excute; handleCompleted needs it for the mediator name of the reply.
     */
    private INotification notification;
    /**
     * Base for the elapsed time logged in handleCompleted.
     */
    long startTime = 0;

    @Override
    public void excute(INotification notification) {
        this.notification = notification;
        doRunNewThread(notification.getObj(), new ChartDataTask(this));
    }

    /**
     * Looks up the stored day total for the session's user and device. A date that does not parse
     * is read as 0.
     */
    private TbV3SportTotalModel querySportTotal(Session session, String datetime) {
        return SportTotalManager.getInstance().findDailyTotal(BraceletUtils.parseLongOr(datetime, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId());
    }

    /**
     * Returns {legend, stepData, xAxisUnits}. Any part not set for the chosen period stays an
     * empty string, and an unknown bottomArgs returns three empty strings.
     */
    public String[] buildChartData(String bottomArgs, String date, String sleep_tag, SportType type, String year) {
        String legend = "";
        String stepData = "";
        String xAxisUnits = "";
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // Read once per call and passed to most chart formatters; only the zero-step day branch
        // leaves it out.
        boolean helpFlag = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), session.getBluetoothDeviceId(), "target_yingzhi");

        if (bottomArgs.equals("TAG_DATE_DAY")) {

            if (sleep_tag.equals("TAG_BOTTOM_SLEEP")) {
                //睡眠深睡眠
                //默认传递的是SPORT_SLEEP_TIME
                ArrayList<HashMap<String, Object>> maplist = SleepDataManager.getInstance().getSleepSegments("TAG_DATE_DAY", BraceletUtils.parseLongOr(date, 0L), 3);


                // The night's total duration picks the formatter for both sleep series:
                // formatPoints when DURING is 0, and formatTotal otherwise.
                HashMap<String, Object> hashMap = SleepDataManager.getInstance().getSleepSummary("TAG_DATE_DAY", Long.valueOf(BraceletUtils.parseLongOr(date, 0L)));
                int during = BraceletUtils.parseIntOr(hashMap.get("DURING").toString(), 0);
                String deep_sleep;
                if (during == 0) {
                    deep_sleep = new ChartDataHelper(maplist, SportType.SPORT_SLEEP_TIME).formatPoints(ChartDataHelper.SLEEP_DAY_MODE);

                } else {
                    deep_sleep = new ChartDataHelper(maplist, SportType.SPORT_SLEEP_TIME).formatTotal(ChartDataHelper.SLEEP_DAY_MODE);
                }
                //睡眠浅睡眠
                ArrayList<HashMap<String, Object>> maplistlight = SleepDataManager.getInstance().getSleepSegments("TAG_DATE_DAY", BraceletUtils.parseLongOr(date, 0L), 4);
                String light_sleep;

                if (during == 0) {

                    light_sleep = new ChartDataHelper(maplistlight, SportType.SPORT_SLEEP_TIME).formatPoints(ChartDataHelper.SLEEP_DAY_MODE);
                } else {
                    light_sleep = new ChartDataHelper(maplistlight, SportType.SPORT_SLEEP_TIME).formatTotal(ChartDataHelper.SLEEP_DAY_MODE);
                }

                // Both sleep series are merged into one data string by the request builder.
                stepData = ApiRequestBuilder.buildSleepData(MelsaviaMyApplication.getInstance(), deep_sleep, light_sleep);
                // Seventeen hour labels that run from 19 past midnight to 11.
                legend = "['19', '20', '21'," +
                        "'22', '23', '0'," +
                        "'1', '2', '3'," +
                        "'4', '5', '6'," +
                        "'7', '8', '9'," +
                        "'10', '11']";
            } else {
                //运动日数据统计
                ArrayList<HashMap<String, Object>> maplist = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId(), SportType.SPORT_CALORIE);
                TbV3SportTotalModel model = querySportTotal(session, date);
                // Only a stored total with zero steps takes this formatter without helpFlag. A
                // missing total, like any nonzero one, goes to the else branch.
                if (null != model && model.getSportSteps() == 0) {
                    stepData = (new ChartDataHelper(maplist, SportType.SPORT_CALORIE)).formatPoints(ChartDataHelper.DAY_MODE);
                    // Twenty-four labels, one for each hour from 0 to 23.
                    legend = "['0', '1', '2'," +
                            "'3', '4', '5'," +
                            "'6', '7', '8'," +
                            "'9', '10', '11'," +
                            "'12', '13', '14'," +
                            "'15', '16', '17'," +
                            "'18', '19', '20'," +
                            "'21', '22', '23']";

                } else {
                    stepData = (new ChartDataHelper(maplist, SportType.SPORT_CALORIE)).formatPoints(helpFlag, ChartDataHelper.DAY_MODE);
                    legend = "['0', '1', '2'," +
                            "'3', '4', '5'," +
                            "'6', '7', '8'," +
                            "'9', '10', '11'," +
                            "'12', '13', '14'," +
                            "'15', '16', '17'," +
                            "'18', '19', '20'," +
                            "'21', '22', '23']";

                }
            }
            // The unit suffix is shared by both day branches, with one hour per label.
            xAxisUnits = ":00";
        } else if (bottomArgs.equals("TAG_DATE_MONTH")) {
            if (sleep_tag.equals("TAG_BOTTOM_SLEEP")) {
                // Sleep month data is looked up by the passed year and date, the same way as the
                // sport metrics below.
                ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_SLEEP_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                stepData = new ChartDataHelper(maplist, SportType.SPORT_SLEEP_TIME).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
            } else {
                // A null type falls back to calories. Any non-null type other than calorie, steps
                // or time is charted as distance.
                if (null != type) {
                    if (type == SportType.SPORT_CALORIE) {
                        ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_CALORIE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_CALORIE).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
                    } else if (type == SportType.SPORT_STEPS) {
                        ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_STEPS, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_STEPS).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
                    } else if (type == SportType.SPORT_TIME) {
                        ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_TIME).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
                    } else {
                        ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_DISTANCE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_DISTANCE).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
                    }
                } else {
                    ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(year), date, SportType.SPORT_CALORIE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    stepData = new ChartDataHelper(maplist, SportType.SPORT_CALORIE).formatPoints(ChartDataHelper.MONTH_MODE, helpFlag);
                }
            }

            // Month units come from a string resource rather than a fixed suffix.
            xAxisUnits = MelsaviaMyApplication.getInstance().getResources().getString(R.string.ri);
            // the month view keeps the requested date as its first entry
            legend = date;
        } else if (bottomArgs.equals("TAG_DATE_WEEK")) {
            // Week labels come from a string resource, and xAxisUnits stays empty for weeks.
            legend = MelsaviaMyApplication.getInstance().getResources().getString(R.string.week_and_month_bottom_name);
            ArrayList<HashMap<String, Object>> maplist;
            if (sleep_tag.equals("TAG_BOTTOM_SLEEP")) {

                maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_SLEEP_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                stepData = new ChartDataHelper(maplist, SportType.SPORT_SLEEP_TIME).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
            } else {
                // Uses the same type dispatch as the month branch: null gives calories, and
                // unmatched types give distance.
                if (null != type) {
                    if (type == SportType.SPORT_CALORIE) {
                        maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_CALORIE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_CALORIE).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
                    } else if (type == SportType.SPORT_STEPS) {
                        maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_STEPS, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_STEPS).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
                    } else if (type == SportType.SPORT_TIME) {
                        maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_TIME).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
                    } else {
                        maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_DISTANCE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        stepData = new ChartDataHelper(maplist, SportType.SPORT_DISTANCE).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
                    }
                } else {
                    maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(year), date, SportType.SPORT_CALORIE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    stepData = new ChartDataHelper(maplist, SportType.SPORT_CALORIE).formatPoints(ChartDataHelper.WEEK_MODE, helpFlag);
                }
            }

        } else if (bottomArgs.equals("TAG_DATE_YEAR")) {
            // Year charts ignore both type and the year argument. They chart only sleep or
            // calories, looked up by date alone.
            legend = MelsaviaMyApplication.getInstance().getResources().getString(R.string.year_bottom_name);
            if (sleep_tag.equals("TAG_BOTTOM_SLEEP")) {
                ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getYearChartData(date, SportType.SPORT_SLEEP_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                stepData = new ChartDataHelper(maplist, SportType.SPORT_SLEEP_TIME).formatPoints(ChartDataHelper.YEAR_MODE, helpFlag);
            } else {
                ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getYearChartData(date, SportType.SPORT_CALORIE, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                stepData = new ChartDataHelper(maplist, SportType.SPORT_CALORIE).formatPoints(ChartDataHelper.YEAR_MODE, helpFlag);
            }
        }


        // Callers index this array by position, so the order of legend, data and units must stay
        // fixed.
        return new String[]{legend, stepData, xAxisUnits};
    }

    @Override
    public void handleCompleted(Object result) {
        // Logs the seconds since startTime, e.g. 2300 ms prints 2.3.
        Logs.logPint("8888", "TopSportOrSleep数据消耗的时间:" + (System.currentTimeMillis() - startTime) / 1000.0);
        // The task's result goes back under RES_GET_TOP_SPORT_OR_SLEEP_DATA to the mediator that
        // sent the request.
        this.addComplexResult(new Notification("RES_GET_TOP_SPORT_OR_SLEEP_DATA", notification.getMediatorName(), result));
    }
}
