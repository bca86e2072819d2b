/*
 * Computes the bottom-panel step, distance, calorie and activity-time totals for a day, week,
 * month or year off the caller's thread, and posts them back as a notification. excute saves the
 * incoming notification and hands its payload to BottomSportTask. That task calls queryData for
 * stored totals and falls back to fillDayTotals when no stored day total exists; fillDayTotals
 * also saves a day total built by buildDayModel. The task writes startTime and year before those
 * calls, and handleCompleted reads startTime and the saved notification, so excute must run first.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 全部 计步，距离，卡路里
 * 分类 判断
 */
public class BottomSportCmd extends ComplexCmd {
    /**
     * Set by excute and read by handleCompleted for the mediator name of the reply; it is null
     * until excute runs.
     */
    private INotification notification;
    /**
     * Wall-clock millis stamped by BottomSportTask when its run starts; handleCompleted subtracts
     * it to log the elapsed seconds.
     */
    long startTime = 0;
    /**
     * Chart year passed to the week and month queries. The task replaces it when the request
     * carries a YEAR entry, and it must parse as an int or queryData throws NumberFormatException.
     */
    String year = "2017";

    @Override
    public void excute(INotification notification) {
        this.notification = notification;
        // The request payload goes to the background task, and its returned map comes back through
        // handleCompleted.
        doRunNewThread(notification.getObj(), new BottomSportTask(this));
    }

    /**
     * Returns a TbV3SportTotalModel for TAG_DATE_DAY and a HashMap for week, month and year. It
     * returns null for any other tag or when no stored day total exists. Dates that do not parse
     * become 0 through parseLongOr.
     */
    Object queryData(String tag, String date) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Object totalModel = null;

        if (tag.equals("TAG_DATE_DAY")) {
            // Type 1 matches the sport type that buildDayModel stamps on the day totals it
            // creates.
            totalModel = SportTotalManager.getInstance().findTotal(BraceletUtils.parseLongOr(date, 0L), 1, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
            if (null != totalModel) {
                int activityTime = SportDataManager.getInstance().getActivityTotal(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                TbV3SportTotalModel model = (TbV3SportTotalModel) totalModel;
                // Stored activity time only grows. If raw data now sums to 45 against a stored 30,
                // both the model and its row become 45; a smaller sum leaves both untouched.
                if (activityTime > model.getActivity_time()) {
                    model.setActivity_time(activityTime);
                    SportTotalManager.getInstance().updateTotal(model, BraceletUtils.parseLongOr(date, 0L), 1, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                }
            }

        } else if (tag.equals("TAG_DATE_WEEK") || tag.equals("TAG_DATE_MONTH") || tag.equals("TAG_DATE_YEAR")) {
            int chart_year = Integer.parseInt(year);
            HashMap<String, Object> maptemp = null;
            if (tag.equals("TAG_DATE_WEEK") || tag.equals("TAG_DATE_MONTH")) {
                // Only distance and calories are taken from this query; steps and time are summed
                // from chart points below.
                HashMap<String, Object> map = (HashMap) SportTotalManager.getInstance().getTotalsByTag(new Object[]{tag, String.valueOf(chart_year), date, String.valueOf(session.getUid()), session.getBluetoothDeviceId()});
                maptemp = new HashMap<String, Object>();
                if (map != null) {
                    maptemp.put("TOTAL_DISTANCE", map.get("TOTAL_DISTANCE"));
                    maptemp.put("TOTAL_CAL", map.get("TOTAL_CAL"));
                } else {
                    // The defaults are Doubles because BottomSportTask casts every map value to
                    // Double.
                    maptemp.put("TOTAL_DISTANCE", 0.0);
                    maptemp.put("TOTAL_CAL", 0.0);
                }
                if (tag.equals("TAG_DATE_WEEK")) {
                    ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getWeekChartData(String.valueOf(chart_year), date, SportType.SPORT_STEPS, String.valueOf(session.getUid()), session.getBluetoothDeviceId());

                    double step_total = 0;
                    for (int i = 0; i < maplist.size(); i++) {
                        // The cast unboxes each week step point as a Double, while the time points
                        // below are unboxed as Integer.
                        step_total += (double) maplist.get(i).get("y_point");
                    }
                    maptemp.put("TOTAL_STEP", step_total);

                    int time_total = 0;
                    ArrayList<HashMap<String, Object>> week_time_list = SportTotalManager.getInstance().getWeekChartData(String.valueOf(chart_year), date, SportType.SPORT_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    for (int i = 0; i < week_time_list.size(); i++) {
                        time_total += (int) week_time_list.get(i).get("y_point");
                    }
                    // Widened to double so all four entries share the Double type the task
                    // expects.
                    maptemp.put("TOTAL_TIME", (double) time_total);

                } else {
                    ArrayList<HashMap<String, Object>> maplist = SportTotalManager.getInstance().getMonthChartData(String.valueOf(chart_year), date, SportType.SPORT_STEPS, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    int step_total = 0;
                    for (int i = 0; i < maplist.size(); i++) {
                        // Month points go through their string form, so any numeric box is
                        // accepted. Each point is truncated before adding, e.g. 12.7 and 3.9 sum
                        // to 15, not 16.
                        step_total += (int) Double.parseDouble(maplist.get(i).get("y_point") + "");
                    }
                    maptemp.put("TOTAL_STEP", (double) step_total);

                    int activity_time_total = 0;
                    ArrayList<HashMap<String, Object>> time_list = SportTotalManager.getInstance().getMonthChartData(String.valueOf(chart_year), date, SportType.SPORT_TIME, String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                    for (int i = 0; i < time_list.size(); i++) {
                        activity_time_total += (int) Double.parseDouble(time_list.get(i).get("y_point") + "");
                    }
                    maptemp.put("TOTAL_TIME", (double) activity_time_total);
                }
            } else if (tag.equals("TAG_DATE_YEAR")) {
                // the year totals are returned as queried
                maptemp = (HashMap) SportTotalManager.getInstance().getTotalsByTag(new Object[]{"TAG_DATE_YEAR", date, String.valueOf(session.getUid()), session.getBluetoothDeviceId()});
            }
            // For the year tag this may be null when the query finds nothing, and the task then
            // reports zeros.
            totalModel = maptemp;
        }
        return totalModel;
    }

    /**
     * 读取当前日期（年月日）的卡路里，步数，距离，和 时间
     *
     * @param date 准备读取的日期
     */
    void fillDayTotals(String date, HashMap<String, Object> total) {
        Session session = MelsaviaMyApplication.getInstance().getSession();

        ArrayList<HashMap<String, Object>> cals = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId(), SportType.SPORT_CALORIE);
        int totalCalories = 0;
        int totalSteps = 0;
        int totalDistance = 0;
        int totalActivity = 0;

        // Calorie points act as the gate. With none, no other series is read, nothing is saved,
        // and all four totals stay 0.
        if (null != cals && !cals.isEmpty()) {
            // sumYPoints results are truncated to int, so fractional distances or calories lose
            // their decimals.
            totalCalories = (int) SportDataManager.getInstance().sumYPoints(cals);

            ArrayList<HashMap<String, Object>> stepsSource = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId(), SportType.SPORT_STEPS);
            totalSteps = (int) SportDataManager.getInstance().sumYPoints(stepsSource);

            ArrayList<HashMap<String, Object>> calsSource = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId(), SportType.SPORT_DISTANCE);
            totalDistance = (int) SportDataManager.getInstance().sumYPoints(calsSource);

            ArrayList<HashMap<String, Object>> activitySource = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId(), SportType.SPORT_TIME);
            totalActivity = (int) SportDataManager.getInstance().sumYPoints(activitySource);

            TbV3SportTotalModel dayTotal = buildDayModel(session, date, totalCalories, totalDistance, totalSteps, totalActivity);
            // Persists the day total built from the four sums just computed.
            SportTotalManager.getInstance().save(dayTotal);
        }

        // These entries are Integers, unlike the Doubles that queryData builds for longer periods.
        total.put("TOTAL_STEP", (int) totalSteps);
        total.put("TOTAL_DISTANCE", (int) totalDistance);
        total.put("TOTAL_CAL", (int) totalCalories);
        total.put("TOTAL_TIME", (int) totalActivity);
    }

    /**
     * Fills a day total from the sums plus the week, year, month, day and date of the stored sport
     * record for that date. If no record exists, or any step throws, the blank or partly filled
     * model is still returned and saved.
     */
    private TbV3SportTotalModel buildDayModel(Session session, String date, int cal, int distance, int step, int activity) {
        TbV3SportTotalModel totalModel = new TbV3SportTotalModel();
        try {
            TbV3SportModel dayModel = SportDataManager.getInstance().findSportByDate(date);
            if (dayModel != null) {
                // Sleep time comes from the DURING entry of the day's sleep summary and falls back
                // to 0 when that entry does not parse.
                HashMap<String, Object> sleepData = SleepDataManager.getInstance().getSleepSummary("TAG_DATE_DAY", Long.valueOf(BraceletUtils.parseLongOr(date, 0L)));
                totalModel.setUid(String.valueOf(0));
                totalModel.setBluetoothDeviceId(session.getBluetoothDeviceId());
                totalModel.setTotalCalories(0);
                totalModel.setTotalSteps(0);
                totalModel.setEnd_time(0);
                totalModel.setStart_time(0);
                // Sport type 1 is the value queryData passes when looking day totals up.
                totalModel.setSportType(1);
                totalModel.setWeek(dayModel.getWeek());
                totalModel.setSportCalories(cal);
                totalModel.setSportDistances(distance);
                totalModel.setSportSteps(step);
                totalModel.setActivity_time(activity);
                totalModel.setYear(dayModel.getYear());
                totalModel.setMonth(dayModel.getMonth());
                totalModel.setDay(dayModel.getDay());
                totalModel.setSleepTime(BraceletUtils.parseIntOr(sleepData.get("DURING").toString(), 0));
                totalModel.setCount(0);
                totalModel.setDate(dayModel.getDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalModel;
    }


    @Override
    public void handleCompleted(Object result) {
        // Logs the seconds since the task started, e.g. 1500 ms prints 1.5.
        Logs.logPint("8888", "BottomSport数据消耗的时间:" + (System.currentTimeMillis() - startTime) / 1000.0);
        // The reply goes back to the mediator that sent the request, with the task's map as its
        // payload.
        this.addComplexResult(new Notification("RES_GET_BOTTOM_SPORT_DATA", notification.getMediatorName(), result));
    }

}
