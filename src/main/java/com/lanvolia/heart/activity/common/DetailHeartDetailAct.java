/*
 * Shows one day's hourly heart rate chart and, below it, the time spent in four heart rate zones
 * as text and as bar widths. initView turns the "dateposition" extra into a dashed yyyy-MM-dd
 * date, puts it in the title and calls loadDetailForDate. That method reads the hourly list and
 * the zone counts from HeartRateHourDao. showDurations then writes each count as hours and minutes
 * and sizes the bars through updateBarWidths. Zone lists are read at indexes 1 to 4, so index 0 is
 * never shown.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.HeartDataCmd;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.HeartChart;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.belveto.framework.controller.util.Utils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * Heart rate chart of one day with the time spent in each heart rate zone.
 */
@ELayout(Layout = R.layout.activity_heart_detail_detail)
public class DetailHeartDetailAct extends PELMENEXBaseAct implements View.OnClickListener {
    @EWidget(id = R.id.back)
    private ImageView backButton;
    @EWidget(id = R.id.detail_title)
    private TextView titleView;
    @EWidget(id = R.id.info)
    private ImageView infoButton;

    @EWidget(id = R.id.aerobic_exercise)
    private View aerobicBar;
    @EWidget(id = R.id.aerobic_exercise_data)
    private TextView aerobicText;

    @EWidget(id = R.id.anaerobic_exercise)
    private View anaerobicBar;
    @EWidget(id = R.id.anaerobic_exercise_data)
    private TextView anaerobicText;

    @EWidget(id = R.id.cardio_pulmonary_exercise)
    private View cardioBar;
    @EWidget(id = R.id.cardio_pulmonary_exercise_data)
    private TextView cardioText;

    @EWidget(id = R.id.heart_rate_alarm)
    private View alarmBar;
    @EWidget(id = R.id.heart_rate_alarm_data)
    private TextView alarmText;

    /**
     * Hourly values for the chart. Each load replaces the list, and it becomes an empty list when
     * the DAO returns null.
     */
    List<Integer> chartValues = new ArrayList<Integer>();
    /**
     * Zone counts in minutes, one per index. The list starts empty, which showDurations treats as
     * all zeros, and keeps its last value when no hourly data is found.
     */
    List<Integer> durations = new ArrayList<Integer>();
    Calendar calendar = null;

	/**
	 * Dashed yyyy-MM-dd date built from the intent extra.
	 */
	private String dateValue;
    /**
     * Sets all four zone labels to zero hours and zero minutes before any data is loaded.
     */
    private void onEnd() {
        aerobicText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        anaerobicText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        cardioText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        alarmText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
    }

    private void onHeartDataReceived(INotification notification) {
    }

    private void onDateReceived(String date) {
        loadDetailForDate(date);
    }

    /**
     * Sets each bar's width to its zone minutes times scale plus a 10 dp minimum, and its height
     * to 20 dp. Entries 1 to 4 go to the aerobic, anaerobic, cardio-pulmonary and alarm bars, so
     * the list needs at least five entries. The scaled part is used as pixels without a dp
     * conversion.
     */
    private void updateBarWidths(float scale, List<Integer> durationList) {
        ViewGroup.LayoutParams params = aerobicBar.getLayoutParams();
        int smallRect = Utils.dip2px(this, 10);
        // The cast truncates: 90 minutes × 1.75 = 157.5 gives 157 px, to which the 10 dp minimum
        // is added.
        int bigRect = (int) (durationList.get(1) * scale) + smallRect;
        params.width = bigRect;
        params.height = Utils.dip2px(this, 20);
        aerobicBar.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = anaerobicBar.getLayoutParams();
        int smallRect1 = Utils.dip2px(this, 10);
        int bigRect1 = (int) (durationList.get(2) * scale) + smallRect1;
        params1.width = bigRect1;
        params1.height = Utils.dip2px(this, 20);
        anaerobicBar.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = cardioBar.getLayoutParams();
        int smallRect2 = Utils.dip2px(this, 10);
        int bigRect2 = (int) (durationList.get(3) * scale) + smallRect2;
        params2.width = bigRect2;
        params2.height = Utils.dip2px(this, 20);
        cardioBar.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = alarmBar.getLayoutParams();
        int smallRect3 = Utils.dip2px(this, 10);
        int bigRect3 = (int) (durationList.get(4) * scale) + smallRect3;
        params3.width = bigRect3;
        params3.height = Utils.dip2px(this, 20);
        alarmBar.setLayoutParams(params3);


        aerobicBar.invalidate();
        anaerobicBar.invalidate();
        cardioBar.invalidate();
        alarmBar.invalidate();
    }
    /**
     * Parses the dashed date and splits it into year, month and day for the hourly list. It also
     * builds a yyyyMMdd number for the zone query, which is given the hourly list as well.
     */
    private void loadDetailForDate(String date) {
        long calendarDate = DateUtils.parseDate(date, "yyyy-MM-dd");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = DateUtils.getField(calendar, calendarDate, 1);
        int month = DateUtils.getField(calendar, calendarDate, 2);
        int day = DateUtils.getField(calendar, calendarDate, 5);
        long dateValue = Long.parseLong(DateUtils.formatDate(calendarDate, "yyyyMMdd"));
        // 从session中获取用户id即uid
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (chartValues != null) {
            chartValues.clear();
        }
        chartValues = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, ""+session.getUid(),session.getBluetoothDeviceId());
        HeartChart chart = (HeartChart) findViewById(R.id.heart_layout);
        // Zone counts are queried only when hourly data exists. Otherwise the chart gets an empty
        // list and durations keeps its earlier value.
        if (chartValues != null) {
            durations = HeartRateHourDao.getInstance().getSportHeartZoneCounts(dateValue, "" + session.getUid(),session.getBluetoothDeviceId(),chartValues);
        }else{
            chartValues = new ArrayList<Integer>();
        }
        chart.setData(chartValues);
        showDurations(durations);

    }

    /**
     * Writes each zone's minutes as whole hours plus the remaining minutes, so 135 becomes 2 and
     * 15 with the localized unit names. A non-empty list must hold at least five entries, because
     * index 0 is skipped.
     */
    private void showDurations(List<Integer> durations) {

        if(durations!=null && durations.size()>0){
            aerobicText.setText(""+durations.get(1)/60 + getResources().getString(R.string.time_hour_name) + durations.get(1)%60 + getResources().getString(R.string.time_minute_name));
            anaerobicText.setText(""+durations.get(2)/60 + getResources().getString(R.string.time_hour_name) + durations.get(2)%60 + getResources().getString(R.string.time_minute_name));
            cardioText.setText(""+durations.get(3)/60 + getResources().getString(R.string.time_hour_name) + durations.get(3)%60 + getResources().getString(R.string.time_minute_name));
            alarmText.setText(""+durations.get(4)/60 + getResources().getString(R.string.time_hour_name) + durations.get(4)%60 + getResources().getString(R.string.time_minute_name));
            aerobicText.invalidate();
            anaerobicText.invalidate();
            cardioText.invalidate();
            alarmText.invalidate();

            // 210 / 120 = 1.75 pixels per minute of zone time, so 60 minutes adds 105 px.
            float scale = (210+0.0f) / 120;
            updateBarWidths(scale, durations);
        }else{
            aerobicText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            anaerobicText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            cardioText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            alarmText.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            aerobicText.invalidate();
            anaerobicText.invalidate();
            cardioText.invalidate();
            alarmText.invalidate();
            List<Integer> durationList = new ArrayList<Integer>();
            durationList.add(0);
            durationList.add(0);
            durationList.add(0);
            durationList.add(0);
            durationList.add(0);
            float scale = (210+0.0f) / 120;
            updateBarWidths(scale,durationList);
            Log.d("comdateValue", "refresHeartDatanew: " + null);
        }

    }
    /**
     * RES_GET_BOTTOM_HEART goes to an empty handler and RES_PROJECT_PUBLIC matches no type, so
     * notifications change nothing on this screen.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_GET_BOTTOM_HEART".equals(notification.getName())) {
            onHeartDataReceived(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Sets the zero labels first, so they still show if loading finds no data. Dashes are stripped
     * from the date so reformatDate receives a yyyyMMdd-style string.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        onEnd();
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        dateValue = DateUtils.getDashedDate(getIntent().getStringExtra("dateposition"), this);
        titleView.setText(BraceletUtils.reformatDate((dateValue.replaceAll("-","")), "dd-MM-yyyy"));
        onDateReceived(dateValue);
    }


    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC", "RES_GET_BOTTOM_HEART"};
    }

    /**
     * Only the back button has an action; a click on the info button falls through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
