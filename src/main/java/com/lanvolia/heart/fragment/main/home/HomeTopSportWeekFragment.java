/*
 * Shows a seven-day bar chart of one sport measure (steps, calories, distance or time) and keeps
 * it in step with date and tab changes announced through notifications. initView restores or reads
 * the tag, date type and date value, sends CMD_GET_TOP_SPORT_OR_SLEEP_DATA and draws an all-zero
 * placeholder. Results arrive as RES_GET_TOP_SPORT_OR_SLEEP_DATA and are loaded into the chart
 * together with a goal value. RES_PROJECT_PUBLIC notifications of two types overwrite the shared
 * fields and post a TopSportWeekRefreshTask 500 ms later, which re-sends the request from those
 * fields.
 */
package com.lanvolia.heart.fragment.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.TopSportOrSleepCmd;
import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.DetailSportChart;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 数据页顶部运动周数据图表（7天运动数据日周期概览）。
 * 展示一周内每日运动数据的走势图表，支持步数、卡路里、距离等类型切换。
 */
@ELayout(Layout = R.layout.fragment_home_top_week_sport)
public class HomeTopSportWeekFragment extends PELMENEXBaseFragment {

    /**
     * String form of the selected measure; saved with instance state and turned into a SportType
     * by parseSportType, including from TopSportWeekRefreshTask via sportTypeOf.
     */
    String sportType = "steps";
    String dateType = "TAG_DATE_WEEK";
    /**
     * Week being shown; compared with DateUtils.getToday() to decide the today flag passed to the
     * chart.
     */
    String dateValue = "";
    @EWidget(id = R.id.barchart)
    DetailSportChart chart;
    /**
     * Sent as YEAR with every request and replaced by notification params, but not written to
     * saved state, so a recreated fragment starts from this initializer again.
     */
    private String year = "2017";
    /**
     * Sent as TAG with each request; restored from the "key" entry of saved state or of the
     * arguments.
     */
    String tag = DetailSportAct.WEEK_FRAGMENT_TAG;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones initView reads back when savedInstanceState is non-null.
        outState.putString("key", tag);
        outState.putString("dateType", dateType);
        outState.putString("dateValue", dateValue);
        outState.putString("sportType", sportType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Goal for the non-step measures: distance gets targetSteps / 2000 (10000 steps gives 5),
     * calories get 60% of the summed daily calorie goal truncated to int (500 gives 300), and
     * every other type, including null, gets 576. The calorie goal is looked up on each call,
     * whatever type is asked for.
     */
    private int getTargetValue(SportType type) {
        Session session =MelsaviaMyApplication.getInstance().getSession();
        int targetSteps = session.getTargetSteps();
        Session session1 = MelsaviaMyApplication.getInstance().getSession();
        SportGroupManager manager = SportGroupManager.getInstance();

        int goalCaloriePerDay = (int) manager.sumGoalCaloriePerDay(session1.getUid() + "", session1.getBluetoothDeviceId());

        if (type == SportType.SPORT_DISTANCE) {
            return targetSteps / 2000;
        } else if (type == SportType.SPORT_CALORIE) {
            return (int) (goalCaloriePerDay * 0.6);
        }

        return 576;

    }

    /**
     * Loads seven zeros with a goal of 1, giving the chart empty bars until a response is loaded
     * over them.
     */
    private void drawChart(String time) {
        String emptyData = "[0,0,0,0,0,0,0]";
        chart.loadData(emptyData, 1, isToday(time), true);
    }

    /**
     * Sends the request only; the chart changes later, when the matching response reaches
     * onSportDataReceived. Package-private so TopSportWeekRefreshTask can call it.
     */
    final void loadData(String dateType_, String dateValue_, SportType type_) {
        System.out.println("mHomeTopSportWeekFragment: loadData " + type_);
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", dateType_);
        param.put("data_value", dateValue_);

        param.put("TAG", tag);
        param.put("sport_type", type_);
        param.put("YEAR", year);
        sendNotification(new Notification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", mediatorName, param));

    }

    /**
     * Handles RES_PROJECT_PUBLIC type 1048642. data_value is concatenated with an empty string and
     * sport_type goes through toString(), so sport_type may arrive as a SportType object as well
     * as a String.
     */
    private void onTagSelected(INotification n) {
        if (n.getObj() != null) {
            HashMap<String, Object> params;
            params = (HashMap<String, Object>) n.getObj();
            dateType = (String)params.get("key");
            dateValue = (String)params.get("data_value") + "";
            sportType = params.get("sport_type").toString();
            year = (String) params.get("YEAR");

            // The task runs on the main looper after 500 ms and reads the fragment's fields then,
            // so a later notification within that window decides what is requested.
            Handler mHandler = new Handler(Looper.getMainLooper());
            TopSportWeekRefreshTask refreshTask = new TopSportWeekRefreshTask(this);
            mHandler.postDelayed(refreshTask, 500);
        }
    }

    /**
     * Handles type 1048637 like onTagSelected, but casts data_value and sport_type straight to
     * String, so both must arrive as strings.
     */
    private void onDateSelected(INotification n) {
        if (n.getObj() != null) {
            HashMap<String, Object> params;
            params = (HashMap<String, Object>) n.getObj();
            dateType = (String)params.get("key");
            dateValue = (String)params.get("data_value");
            sportType = (String)params.get("sport_type");
            year = (String) params.get("YEAR");
            Handler mHandler = new Handler(Looper.getMainLooper());
            TopSportWeekRefreshTask refreshTask = new TopSportWeekRefreshTask(this);
            mHandler.postDelayed(refreshTask, 500);
        }
    }

    /**
     * Plain string equality, so time must use the same format as DateUtils.getToday() and must not
     * be null.
     */
    private boolean isToday(String time) {
        String todayTime = DateUtils.getToday();
        return time.equals(todayTime);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // Saved state wins over arguments, so a recreated fragment keeps the date and measure it
        // last showed.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("key");
            dateType = savedInstanceState.getString("dateType");
            dateValue = savedInstanceState.getString("dateValue");
            sportType = savedInstanceState.getString("sportType");
        } else {
            // From arguments, sportType keeps its "steps" default and dateValue is only filled for
            // TAG_DATE_WEEK; other date types keep the empty string.
            tag = getArguments().getString("key");
            dateType = (String) getArguments().getSerializable("dateType");
            if ("TAG_DATE_WEEK".equals(dateType)) {
                dateValue = getArguments().getString("tempWeek");
            }

        }
        // The request is sent first and the placeholder drawn second; a response redraws the chart
        // whenever it is handled.
        SportType sportType_ = parseSportType(sportType);
        loadData(dateType, dateValue, sportType_);
        drawChart(dateValue);
        chart
                .setOnItemSelectListener(new TrackTickTask(this));
    }

    /**
     * "distance", "cal" and "time" map to their SportType; null or any other string, "steps"
     * included, gives SPORT_STEPS.
     */
    private SportType parseSportType(String type) {
        return type != null ? (type.equals("distance") ? SportType.SPORT_DISTANCE :
                type.equals("cal") ? SportType.SPORT_CALORIE :
                        type.equals("time") ? SportType.SPORT_TIME : SportType.SPORT_STEPS) : SportType.SPORT_STEPS;
    }

    // Lets the delayed refresh task resolve the sport type.
    static SportType sportTypeOf(HomeTopSportWeekFragment fragment, String type) {
        return fragment.parseSportType(type);
    }

    /**
     * Expects a HashMap holding x_point, y_point as a String array whose first entry is the
     * series, and sport_type as a SportType. A missing x_point or y_point, or a value of another
     * type, throws inside the try; the exception is caught and printed and the chart is not
     * reloaded.
     */
    private void onSportDataReceived(INotification notification) {

        HashMap<String, Object> sleeps;
        try {
            if (notification.getObj() != null) {
                if (notification.getObj() instanceof HashMap) {
                    sleeps = (HashMap<String, Object>) notification.getObj();
                    sleeps.get("x_point").toString();
                    String[] y = (String[]) sleeps.get("y_point");
                    SportType sportType_ = (SportType) sleeps.get("sport_type");
                    Session session = MelsaviaMyApplication.getInstance().getSession();
                    // Steps are drawn against the session's target steps; a missing sport_type
                    // falls into the else branch, where getTargetValue returns 576.
                    if (sportType_ == SportType.SPORT_STEPS) {
                        chart.loadData(y[0].toString(), session.getTargetSteps(), true, isToday(dateValue));


                    } else {
                        chart.loadData(y[0].toString(), getTargetValue(sportType_), false, isToday(dateValue));

                    }
                    chart.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_TOP_SPORT_OR_SLEEP_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void registNotifications() {
        registNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", new TopSportOrSleepCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA");
    }

    @Override
    public void handNotification(INotification notification) {
        // RES_PROJECT_PUBLIC types other than 1048637 and 1048642 are ignored.
        if ("RES_GET_TOP_SPORT_OR_SLEEP_DATA".equals(notification.getName())) {
            onSportDataReceived(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048637:
                    onDateSelected(notification);
                    break;
                case 1048642:
                    onTagSelected(notification);
                    break;
            }
        }
    }
}
