/*
 * Shows one day's hourly heart rate chart and a list of the days that hold recorded heart rate
 * data for the session's user and bracelet. initView reads the "datevalue" extra, draws that day's
 * chart, builds heartItems from HeartRateHourDao and fills the list. The previous and next buttons
 * move dateValue by one day, clamp it at today and pass it to sendProjectNotification. A
 * RES_PROJECT_PUBLIC notification of type 1048637 that carries a "data_value" key redraws the
 * chart through onHeartDataReceived. Tapping a list row opens DetailHeartDetailAct for that row's
 * date.
 */
package com.lanvolia.heart.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.HeartHistoryAdapter;
import com.lanvolia.heart.command.HeartDataCmd;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.model.HeartItemModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.HeartChart;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * Heart rate chart of one day and the list of days that have recorded heart rate data.
 */
@ELayout(Layout = R.layout.activity_heart_details)
public class DetailHeartAct extends PELMENEXBaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    @EWidget(id = R.id.heart_back)
    Button backButton;

    @EWidget(id = R.id.title)
    TextView titleView;

    @EWidget(id = R.id.nextButton)
    ImageView nextButton;
    @EWidget(id = R.id.preButton)
    ImageView preButton;
    @EWidget(id = R.id.heart_listView)
    ListView listView;

    /**
     * Current date as a yyyyMMdd string, empty until readDateFromIntent or refreshDateHeader fills
     * it. Comparisons read it as an integer, so a later day always gives a larger number.
     */
    private String dateValue = "";    // 日期默认是当天日期
    /**
     * The day-stepping and header methods act only on "TAG_DATE_DAY"; any other value leaves
     * dateValue unchanged.
     */
    private String dateType = "TAG_DATE_DAY";   // 首先显示是日表

    private List<String> dateStrings = new ArrayList<String>();

    /**
     * Hourly values handed to the chart. Each chart load replaces the list, and a null result from
     * the DAO becomes a list holding a single 0.
     */
    List<Integer> chartData = new ArrayList<Integer>();
    /**
     * Holds the last day read in loadHeartItems; each HeartItemModel receives the list for its own
     * day.
     */
    List<Integer> dailyData = new ArrayList<Integer>();

    /**
     * Filled by loadHeartItems and then filtered by populateList. The ListView's positions match
     * the indexes here, which onItemClick relies on.
     */
    List<HeartItemModel> heartItems = new ArrayList<HeartItemModel>();   // 历史数据
    String weekDayNames[] = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    /**
     * Created on the first chart load and passed to DateUtils.getField for every date split.
     */
    Calendar calendar = null;

    /**
     * Skips the first chart load when the intent gave no date, so an absent or empty extra leaves
     * the chart unset.
     */
    private void loadChartIfDate(String dateIfAny) {
        if (dateIfAny == null || dateIfAny.equals("")) {
            return;
        }

        loadChartForDate(dateIfAny);
    }

    /**
     * Reads the yyyyMMdd string under "data_value", splits it into year, month and day, and
     * reloads the chart the same way loadChartForDate does.
     */
    private void onHeartDataReceived(INotification notification) {
        HashMap<String, Object> dateMap = (HashMap<String, Object>) notification.getObj();
        String strDate1 = (String) dateMap.get("data_value");
        long date = DateUtils.parseDate(strDate1, "yyyyMMdd");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        long dateValue = Long.parseLong(DateUtils.formatDate(date, "yyyyMMdd"));
        int year = DateUtils.getField(calendar, date, 1);
        int month = DateUtils.getField(calendar, date, 2);
        int day = DateUtils.getField(calendar, date, 5);

        // 从session中获取用户id即uid
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (chartData != null) {
            chartData.clear();
        }

        chartData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, "" + session.getUid(), session.getBluetoothDeviceId());
        HeartChart chart = (HeartChart) findViewById(R.id.heart_chart_details);
        // A null result becomes a one-element list holding 0, so the chart is always given data.
        if (chartData == null) {
            chartData = new ArrayList<Integer>();
            chartData.add(0);
        }
        chart.setData(chartData);
        chart.setDrawingCacheEnabled(true);
        chart.getDrawingCache();

    }
    /**
     * Draws the chart for a yyyyMMdd date string. initView calls it directly, and so does
     * notification type 1048636, which passes the notification object's string form.
     */
    private void loadChartForDate(String date) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // 格式化日期
        long calendarDate = DateUtils.parseDate(date, "yyyyMMdd");
        // 格式化年月日
        int year = DateUtils.getField(calendar, calendarDate, 1);
        int month = DateUtils.getField(calendar, calendarDate, 2);
        int day = DateUtils.getField(calendar, calendarDate, 5);
        long dateValue = Long.parseLong(DateUtils.formatDate(calendarDate, "yyyyMMdd"));
        // 从session中获取用户id即uid
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (chartData != null) {
            chartData.clear();
        }
        // 获得每小时的心率
        chartData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, "" + session.getUid(), session.getBluetoothDeviceId());
        HeartChart chart = (HeartChart) findViewById(R.id.heart_chart_details);
        if (chartData == null) {
            chartData = new ArrayList<Integer>();
            chartData.add(0);
        }
        chart.setData(chartData);

    }

    private void onBottomHeartReceived(INotification notification) {
    }

    /**
     * In day mode, fills an empty dateValue with today and clamps a future date to today, hiding
     * the next button there. It then shows the date as dd-MM-yyyy in the title and posts it so the
     * chart can reload.
     */
    private void refreshDateHeader(String timePeriod) {
        if (timePeriod.equals("TAG_DATE_DAY")) {
            int currentDate = BraceletUtils.parseIntOr(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"), 0);
            if (BraceletUtils.isEmptyString(dateValue)) // 初始首次为空时默认为当前日期
            {
                dateValue = String.valueOf(currentDate);
            }
            if (BraceletUtils.parseIntOrZero(dateValue) >= currentDate) {
                dateValue = String.valueOf(currentDate);
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(BraceletUtils.reformatDate(dateValue, "dd-MM-yyyy"));

            sendProjectNotification(timePeriod, dateValue);
        }

    }

    /**
     * Drops today's entry when it comes first, then any entry dated after today, and binds the
     * rest to the list. With no items it shows the no-data toast instead.
     */
    private void populateList() {
        if (heartItems != null && heartItems.size() > 0) {

            if (heartItems.get(0).getDate().equals(DateUtils.getTodayDate())) {
                heartItems.remove(0);
            }
            // Walks backwards so that removing index i never shifts the entries still to be
            // checked.
            for (int i = heartItems.size() - 1; i >= 0; i--) {
                Log.d("hinyteen", "setView: " + heartItems.get(i).getDate());
                if (Integer.parseInt(heartItems.get(i).getDate()) > DateUtils.getTodayNumber()) {
                    Log.d("hinyteen", "delete error date: " + Integer.parseInt(heartItems.get(i).getDate()));
                    heartItems.remove(i);
                }
            }

            HeartHistoryAdapter adapter = new HeartHistoryAdapter(heartItems, this);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            showToast(getResources().getString(R.string.no_data));
        }
    }

    /**
     * Fills heartItems before overwriting dateValue with the intent's "datevalue" extra.
     */
    private void readDateFromIntent() {
        loadHeartItems();
        dateValue = getIntent().getExtras().getString("datevalue");
    }

    /**
     * For each stored day of this user and device, reads that day's hourly list and wraps it with
     * its raw and display dates in a HeartItemModel. It uses the calendar that loadChartForDate
     * created earlier in initView.
     */
    private void loadHeartItems() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        ArrayList<String> listDate = HeartRateHourDao.getInstance().getHeartRateDates("" + session.getUid(), session.getBluetoothDeviceId());
        if (listDate != null) {
            for (int i = 0; i < listDate.size(); i++) {
                // 初始化需要的数据
               String strUnFormatDate = listDate.get(i);
               long date = DateUtils.parseDate(strUnFormatDate, "yyyyMMdd");
               int year = DateUtils.getField(calendar, date, 1);
               int month = DateUtils.getField(calendar, date, 2);
               int day = DateUtils.getField(calendar, date, 5);
               dailyData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, "" + session.getUid(), session.getBluetoothDeviceId());
               String displayDate = DateUtils.getDisplayDate(listDate.get(i), DetailHeartAct.this);
               HeartItemModel item = new HeartItemModel(listDate.get(i), displayDate, dailyData, DetailHeartAct.this);
                heartItems.add(item);
            }
        } else {
            dailyData = new ArrayList<Integer>();
            showToast(getResources().getString(R.string.no_data));
        }
    }

    /**
     * Steps dateValue back one day in day mode. The next button is shown because the earlier day
     * is always before today.
     */
    private void onPreviousDay() {
        if (dateType.equals("TAG_DATE_DAY")) {
            dateValue = DateUtils.getPreviousDay(dateValue, "yyyyMMdd");
            nextButton.setVisibility(View.VISIBLE);
        }
        refreshDateHeader(dateType);
    }

    /**
     * Steps forward one day but never past today, and reaching today hides the next button.
     * refreshDateHeader then repeats the clamp and posts the date.
     */
    private void onNextDay() {
        if (dateType.equals("TAG_DATE_DAY")) {
            dateValue = DateUtils.getNextDay(dateValue, "yyyyMMdd");
            int currentDate = BraceletUtils.parseIntOr(DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"), 0);
            if (BraceletUtils.parseIntOr(dateValue, 0) >= currentDate) {
                dateValue = String.valueOf(currentDate);
                nextButton.setVisibility(View.GONE);
            }
        }
        refreshDateHeader(dateType);
    }

    /**
     * Called from onResume to set the next button from dateValue: hidden on or after today, shown
     * before it.
     */
    public void onEnd() {
        if (dateType == "TAG_DATE_DAY") {
            String currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            Log.d("currentDate", "initOtherWeiget: " + currentDate);
            if (BraceletUtils.parseIntOrZero(dateValue) >= BraceletUtils.parseIntOrZero(currentDate)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Posts CMD_PROJECT_PUBLIC of type 1048637, with the mode under "key" and the yyyyMMdd date
     * under "data_value". That is the key onHeartDataReceived reads.
     */
    public void sendProjectNotification(String dateType, String dateValue) {
        HashMap<String, Object> obj = new HashMap<String, Object>();
        obj.put("key", dateType);
        obj.put("data_value", dateValue);
        sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048637, obj));
    }

    public void bindClickListeners() {
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * RES_GET_BOTTOM_HEART goes to an empty handler and RES_PROJECT_PUBLIC is routed by type; any
     * other type is ignored.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_GET_BOTTOM_HEART".equals(notification.getName())) {
            onBottomHeartReceived(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048636: {
                    loadChartForDate(notification.getObj().toString());
                    break;
                }
                case 1048637: {
                    Log.d("sendEmptyMessage1", "HeartChart: 结束还在日期变换触发");
                    onHeartDataReceived(notification);
                    break;
                }
            }
        }
    }

    /**
     * Order matters here. The chart load creates calendar before loadHeartItems uses it, and
     * heartItems must be filled before populateList filters and binds it.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        listView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        String dateString = getIntent().getExtras().getString("datevalue");
        titleView.setText(BraceletUtils.reformatDate(dateString, "dd-MM-yyyy"));
        listView.setOnItemClickListener(this);
        loadChartIfDate(dateString);
        bindClickListeners();
        readDateFromIntent();
        populateList();

    }


    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC", "RES_GET_BOTTOM_HEART"};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preButton:
                onPreviousDay();
                break;
            case R.id.nextButton:
                onNextDay();
                break;
            case R.id.heart_back:
                Log.d("MYCollections", "initView: enterthis");
                finish();
                break;
        }
    }

    /**
     * position indexes heartItems directly, which holds only while the adapter shows that same
     * filtered list.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long row) {

        Intent intent = new Intent(DetailHeartAct.this, DetailHeartDetailAct.class);
        if (heartItems != null) {
            intent.putExtra("dateposition", heartItems.get(position).getDate());
        }
        startActivity(intent);
    }

    /**
     * Refreshes the next button every time the screen comes back into view, such as on return from
     * the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onEnd();
    }

    /**
     * Binds CMD_GET_BOTTOM_HEART to HeartDataCmd; removeNotifications unbinds the same name.
     */
    @Override
    public void registNotifications() {
        registNotification("CMD_GET_BOTTOM_HEART", new HeartDataCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_BOTTOM_HEART");
    }

}
