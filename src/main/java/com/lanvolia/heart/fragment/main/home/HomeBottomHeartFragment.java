/*
 * Shows one day's heart-rate data: an hourly chart, four zone durations as text and as bars of
 * proportional width, or a no-data panel with a pulsing icon. The day first comes from the
 * "tempDate" argument in initView. After that it comes from dateText on each resume and on
 * matching bus notifications, and from the "data_value" payload after a sync. Every load path
 * reads the hour rows and zone counts from HeartRateHourDao for the session's user id and device
 * id. The same fields, dayData, summaryData, dateText and selectedDate, are shared across those
 * paths, and selectedDate is passed on to the fatigue and ECG screens. An info dialog shows a
 * bundled HTML page that pulls its text through a JavaScript bridge.
 */
package com.lanvolia.heart.fragment.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.ECGShowAct;
import com.lanvolia.heart.activity.common.FatigueAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.command.HeartDataCmd;
import com.lanvolia.heart.dao.HeartRateHourDao;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.HeartChart;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.util.Utils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_heart_new)
public class HomeBottomHeartFragment extends PELMENEXBaseFragment implements View.OnClickListener {
    /**
     * Set in initView before the first load, because all three load paths call setData on it.
     */
    HeartChart heartChart;
    @EWidget(id = R.id.heart_layout)
    private View heartLayout;
    @EWidget(id = R.id.info)
    private ImageView infoView;
    @EWidget(id = R.id.aerobic_exercise)
    private View aerobicExerciseView;
    @EWidget(id = R.id.aerobic_exercise_data)
    private TextView aerobicExerciseData;
    @EWidget(id = R.id.anaerobic_exercise)
    private View anaerobicExerciseView;
    @EWidget(id = R.id.anaerobic_exercise_data)
    private TextView anaerobicExerciseData;
    @EWidget(id = R.id.cardio_pulmonary_exercise)
    private View cardioPulmonaryExerciseView;
    @EWidget(id = R.id.cardio_pulmonary_exercise_data)
    private TextView cardioPulmonaryExerciseData;
    @EWidget(id = R.id.heart_rate_alarm)
    private View heartRateAlarmView;
    @EWidget(id = R.id.heart_td)
    private ImageView heartTdView;
    @EWidget(id = R.id.heart_rate_alarm_data)
    private TextView heartRateAlarmData;
    @EWidget(id = R.id.btn_fatigue)
    private ImageView fatigueButton;
    @EWidget(id = R.id.btn_ecg)
    private ImageView ecgButton;
    @EWidget(id = R.id.heart_layout_no)
    private FrameLayout noDataLayout;

    /**
     * Hour values for the shown day as returned by the DAO; after a no-data load it is an empty
     * list, never null.
     */
    List<Integer> dayData = new ArrayList<Integer>();
    /**
     * Zone counts from getSportHeartZoneCounts; only indices 1 to 4 are read, each as a number of
     * minutes.
     */
    List<Integer> summaryData = new ArrayList<Integer>();

    /**
     * Created lazily by the first load and reused by every DateUtils.getField call after that.
     */
    Calendar calendar = null;
    /**
     * The shown day as yyyy-MM-dd, the pattern loadDataByDate parses; it stays empty until
     * initView or refreshData fills it.
     */
    String dateText = "";

    /**
     * The shown day as yyyyMMdd, starting as today; initView and refreshData overwrite it, and
     * onClick sends it to the next screen.
     */
    String selectedDate = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");

    /**
     * Sizes each of the four bars as a 10dp minimum plus its count times width_rate pixels, using
     * codes indices 1 to 4, so codes needs at least five entries.
     */
    private void setBarWidths(float width_rate, List<Integer> codes) {
        ViewGroup.LayoutParams lp = aerobicExerciseView.getLayoutParams();
        int minWidth = Utils.dip2px(getActivity(), 10);
        // With width_rate 1.75, a count of 60 adds (int)(60 * 1.75) = 105 px on top of the
        // minimum; a count of 0 leaves the bar at its minimum width.
        lp.width = minWidth + (int) (codes.get(1) * width_rate);
        lp.height = Utils.dip2px(getActivity(), 20);
        aerobicExerciseView.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = anaerobicExerciseView.getLayoutParams();
        int minWidth1 = Utils.dip2px(getActivity(), 10);
        lp1.width = minWidth1 + (int) (codes.get(2) * width_rate);
        lp1.height = Utils.dip2px(getActivity(), 20);
        anaerobicExerciseView.setLayoutParams(lp1);


        ViewGroup.LayoutParams lp2 = cardioPulmonaryExerciseView.getLayoutParams();
        int minWidth2 = Utils.dip2px(getActivity(), 10);
        lp2.width = minWidth2 + (int) (codes.get(3) * width_rate);
        lp2.height = Utils.dip2px(getActivity(), 20);
        cardioPulmonaryExerciseView.setLayoutParams(lp2);


        ViewGroup.LayoutParams lp3 = heartRateAlarmView.getLayoutParams();
        int minWidth3 = Utils.dip2px(getActivity(), 10);
        lp3.width = minWidth3 + (int) (codes.get(4) * width_rate);
        lp3.height = Utils.dip2px(getActivity(), 20);
        heartRateAlarmView.setLayoutParams(lp3);

        aerobicExerciseView.invalidate();
        anaerobicExerciseView.invalidate();
        cardioPulmonaryExerciseView.invalidate();
        heartRateAlarmView.invalidate();
    }

    /**
     * 根据日期加载数据
     *
     * @param dateValue 形如yyyy-MM-dd
     */
    private void loadDataByDate(String dateValue) {
        long time = DateUtils.parse(dateValue, "yyyy-MM-dd");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // The yyyyMMdd text parsed as a number gives a sortable day key, e.g. "20240315" becomes
        // 20240315, which is what getSportHeartZoneCounts takes.
        String the_date_text = DateUtils.format(time, "yyyyMMdd");
        long the_date_long = Long.parseLong(the_date_text);
        int year = DateUtils.getField(calendar, time, Calendar.YEAR);
        // DateUtils.getField gives Calendar.MONTH plus one, so the month passed to
        // getDailyHeartRateList runs from 1 to 12, as the hour rows store it.
        int month = DateUtils.getField(calendar, time, Calendar.MONTH);
        int day = DateUtils.getField(calendar, time, Calendar.DATE);
        //根据日期加载柱状图
        Session session = MelsaviaMyApplication.getInstance().getSession();

        if (dayData != null) {
            dayData.clear();
        }
        // A null result is taken as no data for that day and picks the no-data branch below.
        dayData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, session.getUid() + "", session.getBluetoothDeviceId());
        if (dayData != null) {
            showDataLayout();
            //加载数据界面

            summaryData = HeartRateHourDao.getInstance().getSportHeartZoneCounts(the_date_long, session.getUid() + "", session.getBluetoothDeviceId(), dayData);

            // The chart gets the same list object that dayData holds; invalidate() asks it to
            // redraw with the new values.
            heartChart.setData(dayData);
            heartChart.invalidate();
        } else {
            //加载无数据界面
            showNoDataLayout();
            // An empty list replaces null, so the next load's clear() and the chart always find a
            // list.
            dayData = new ArrayList<Integer>();
            summaryData = null;
        }

        // summaryData is cleared on the no-data branch, so the all-zero durations are shown.
        showDurations(summaryData);
    }


    /**
     * Does the same work as loadDataByDate but starts from epoch milliseconds, and no invalidate()
     * follows setData; initView uses it for the first load.
     */
    private void loadDataByTime(long time) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        String the_date_text = DateUtils.format(time, "yyyyMMdd");
        long the_date_long = Long.parseLong(the_date_text);

        int year = DateUtils.getField(calendar, time, Calendar.YEAR);
        int month = DateUtils.getField(calendar, time, Calendar.MONTH);
        int day = DateUtils.getField(calendar, time, Calendar.DATE);
        Session session = MelsaviaMyApplication.getInstance().getSession();

        if (dayData != null) {
            dayData.clear();
        }
        dayData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, session.getUid() + "", session.getBluetoothDeviceId());

        if (dayData != null) {
            showDataLayout();

            //加载数据界面
            summaryData = HeartRateHourDao.getInstance().getSportHeartZoneCounts(the_date_long, session.getUid() + "", session.getBluetoothDeviceId(), dayData);

            heartChart.setData(dayData);
        } else {
            //加载无数据界面
            showNoDataLayout();
            dayData = new ArrayList<Integer>();
            summaryData = null;
        }

        // Same as loadDataByDate: without data, the all-zero durations are displayed.
        showDurations(summaryData);
    }

    /**
     * Writes each zone count as hours and minutes: for example, 135 becomes "2" plus the hour
     * label plus "15" plus the minute label. Indices 1 to 4 are read, so a non-empty list must
     * hold at least five entries. A null or empty list resets the texts and bars to zero.
     */
    private void showDurations(List<Integer> codes) {
        if (codes != null && codes.size() > 0) {
            aerobicExerciseData.setText(codes.get(1) / 60 + getResources().getString(R.string.time_hour_name) + codes.get(1) % 60 + getResources().getString(R.string.time_minute_name));
            anaerobicExerciseData.setText(codes.get(2) / 60 + getResources().getString(R.string.time_hour_name) + codes.get(2) % 60 + getResources().getString(R.string.time_minute_name));
            cardioPulmonaryExerciseData.setText(codes.get(3) / 60 + getResources().getString(R.string.time_hour_name) + codes.get(3) % 60 + getResources().getString(R.string.time_minute_name));
            heartRateAlarmData.setText(codes.get(4) / 60 + getResources().getString(R.string.time_hour_name) + codes.get(4) % 60 + getResources().getString(R.string.time_minute_name));

            aerobicExerciseData.invalidate();
            anaerobicExerciseData.invalidate();
            cardioPulmonaryExerciseData.invalidate();
            heartRateAlarmData.invalidate();
            // The f suffix makes this a float division, giving 1.75 px per minute; plain int
            // division would give 1.
            setBarWidths(210 / 120f, codes);
        } else {
            aerobicExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            anaerobicExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            cardioPulmonaryExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
            heartRateAlarmData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));

            aerobicExerciseData.invalidate();
            anaerobicExerciseData.invalidate();
            cardioPulmonaryExerciseData.invalidate();
            heartRateAlarmData.invalidate();

            // Five zeros, because setBarWidths reads indices 1 to 4; every bar shrinks to its 10dp
            // minimum.
            List<Integer> codes1 = new ArrayList<>();
            codes1.add(0);
            codes1.add(0);
            codes1.add(0);
            codes1.add(0);
            codes1.add(0);
            setBarWidths(210 / 120f, codes1);
            Log.d("comdateValue", "refresHeartDatanew: " + null);

        }

    }

    /**
     * 数据同步后刷新页面
     */
    private void refreshData(INotification response) {
        response.getObj().toString();

        // The payload must be a HashMap<String, String>; its "data_value" entry holds the synced
        // day as yyyyMMdd, such as "20240315".
        HashMap<String, String> my_response = (HashMap<String, String>) response.getObj();
        String the_date_text = my_response.get("data_value");

        // Storing the synced day in selectedDate and dateText makes later clicks, resumes and
        // reload notifications use the same day.
        selectedDate = the_date_text;
        long the_date_long = DateUtils.parse(the_date_text, "yyyyMMdd");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        String the_date_text_yyyyMMdd = DateUtils.format(the_date_long, "yyyyMMdd");
        // Converted to yyyy-MM-dd because loadDataByDate, reached from onResume and
        // handNotification, parses that pattern.
        dateText = DateUtils.format(the_date_long, "yyyy-MM-dd");
        long the_date_long_new = Long.parseLong(the_date_text_yyyyMMdd);
        int year = DateUtils.getField(calendar, the_date_long, Calendar.YEAR);
        int month = DateUtils.getField(calendar, the_date_long, Calendar.MONTH);
        int day = DateUtils.getField(calendar, the_date_long, Calendar.DATE);
        //根据日期加载柱状图
        Session session = MelsaviaMyApplication.getInstance().getSession();

        if (dayData != null) {
            dayData.clear();
        }
        dayData = HeartRateHourDao.getInstance().getDailyHeartRateList(year, month, day, session.getUid() + "", session.getBluetoothDeviceId());
        if (dayData != null) {
            showDataLayout();
            //加载数据界面

            summaryData = HeartRateHourDao.getInstance().getSportHeartZoneCounts(the_date_long_new, session.getUid() + "", session.getBluetoothDeviceId(), dayData);

            heartChart.setData(dayData);
        } else {
            //加载无数据界面
            showNoDataLayout();
            // Like the two load methods, this path clears the summary, so showDurations falls
            // into its all-zero branch.
            summaryData = null;
            dayData = new ArrayList<Integer>();
        }

        showDurations(summaryData);
    }


    private void onBottomHeartResponse(INotification response) {

    }

    private void startPulseAnimation() {
        // Grows the icon from 1x to 1.8x on both axes, with the pivot at its own centre (0.5, 0.5
        // relative to self).
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1.8f, 1, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnim.setDuration(1000);//设置动画执行时间
        // A repeat count of 2000 plays the one-second cycle 2001 times, roughly 33 minutes.
        scaleAnim.setRepeatCount(2000);//设置循环次数
        heartTdView.startAnimation(scaleAnim);
    }

    /**
     * The data and no-data layouts are mutually exclusive; each of these two methods shows one and
     * hides the other.
     */
    public void showDataLayout() {
        heartLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    public void showNoDataLayout() {
        heartLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        // The pulse restarts every time the no-data panel is shown.
        startPulseAnimation();
    }

    @Override
    public String[] listNotificationInterests() {
        // Only notifications with these names reach handNotification, which branches on the same
        // two strings.
        return new String[]{"RES_PROJECT_PUBLIC", "RES_GET_BOTTOM_HEART"};
    }

    @Override
    public void handNotification(INotification response) {
        // Dispatch goes by name first, then by the numeric type of public notifications; unlisted
        // types are ignored.
        if ("RES_GET_BOTTOM_HEART".equals(response.getName())) {
            onBottomHeartResponse(response);
        } else if ("RES_PROJECT_PUBLIC".equals(response.getName())) {
            switch (response.getType()) {
                case 1048599:
                    loadDataByDate(dateText);
                    break;
                case 1048636:
                    loadDataByDate(dateText);
                    break;
                case 1048637:
                    // Unlike the other cases, this one reads its day from the notification
                    // payload, not from dateText.
                    refreshData(response);
                    break;
                case 1048645:
                    // This is the only type that checks for a known date before reloading.
                    if (!BraceletUtils.isEmpty(dateText)) {
                        loadDataByDate(dateText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Zeroes only the four texts and leaves the bars alone; initView calls it before the first
     * load replaces them.
     */
    private void resetDurationTexts() {
        aerobicExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        anaerobicExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        cardioPulmonaryExerciseData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
        heartRateAlarmData.setText("0" + getResources().getString(R.string.time_hour_name) + "0" + getResources().getString(R.string.time_minute_name));
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        // Both commands go out only while the bracelet state reports a connection, with the type
        // codes passed as they are.
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048644, 1));
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048630, 1));
        }

        resetDurationTexts();

        // Found through the activity's view tree, not rootView; the id is the same one bound to
        // heartLayout. This must run before loadDataByTime, which calls setData on the chart.
        heartChart = (HeartChart) getActivity().findViewById(R.id.heart_layout);

        // Shows the day Home shows (its "tempDate", yyyyMMdd) right away; dateText is still empty
        // at this point, so this path takes a time value, not a date string.
        selectedDate = getArguments().getString("tempDate");
        loadDataByTime(DateUtils.parse(selectedDate, "yyyyMMdd"));
        //点击事件
        infoView.setOnClickListener(this);
        ecgButton.setOnClickListener(this);
        fatigueButton.setOnClickListener(this);
        // Builds dateText from selectedDate so that onResume's loadDataByDate gets yyyy-MM-dd; for
        // example, "20240315" becomes "2024-03-15".
        if (dateText.equals("")||dateText==null)
            dateText=DateUtils.format(DateUtils.parse(selectedDate, "yyyyMMdd"), "yyyy-MM-dd");
    }

    @Override
    public void onClick(View v) {
        // The ECG and fatigue screens get the shown day as the "data_date" extra in yyyyMMdd form;
        // when selectedDate is empty they start without it.
        switch (v.getId()) {
            case R.id.btn_fatigue:
                //判断当前是否选择了日期
                Intent intent_fatigue = new Intent(getActivity(), FatigueAct.class);
                if (!BraceletUtils.isEmpty(selectedDate)) {
                    intent_fatigue.putExtra("data_date", selectedDate);
                }
                startActivity(intent_fatigue);
                break;
            case R.id.btn_ecg:
                //ecg
                Intent intent_ecg = new Intent(getActivity(), ECGShowAct.class);
                if (!BraceletUtils.isEmpty(selectedDate)) {
                    intent_ecg.putExtra("data_date", selectedDate);
                }
                startActivity(intent_ecg);
                break;
            case R.id.info:
                showHeartInfoDialog();
                break;


            default:
                break;
        }
    }

    /**
     * 注册相关通知的回调
     */
    @Override
    public void registNotifications() {
        // Maps the command name to HeartDataCmd while the fragment is registered;
        // removeNotifications below must remove the same name.
        registNotification("CMD_GET_BOTTOM_HEART", new HeartDataCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_BOTTOM_HEART");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so rows written while the fragment was off screen appear when
        // it comes back.
        loadDataByDate(dateText);
        // The ECG and fatigue buttons are shown only when BraceletUtils.isEcgSupported() is true;
        // the check is repeated on every resume.
        if (!BraceletUtils.isEcgSupported()) {
            ecgButton.setVisibility(View.GONE);
            fatigueButton.setVisibility(View.GONE);
        } else {
            ecgButton.setVisibility(View.VISIBLE);
            fatigueButton.setVisibility(View.VISIBLE);

        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void showHeartInfoDialog() {
        // Inflates the info layout with a null parent, so it takes no layout params from a
        // container until it is set as the dialog content.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_heart_info, null);
        Dialog dlg = new AlertDialog.Builder(getActivity()).create();
        // show() is skipped when the activity is gone or finishing, so no window is attached to a
        // dead activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dlg.show();
        }
        dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The content is set after show(), because AlertDialog installs its own layout when it is
        // first shown and would replace a view set earlier.
        dlg.getWindow().setContentView(relativeLayout);
        ImageButton closeBtn = (ImageButton) relativeLayout
                .findViewById(R.id.btn_off);
        WebView webView = (WebView) relativeLayout.findViewById(R.id.info_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // A fully transparent background lets the dialog layout show behind the page.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Page script reaches getdata through the global name "djsi"; this relies on JavaScript
        // being enabled two lines above.
        webView.addJavascriptInterface(
                new DemoJavaScriptInterface(), "djsi");

        webView.loadUrl("file:///android_asset/html/Heart_information.html");

        webView.setWebChromeClient(new WebChromeClient());

        //点击关闭按钮
        closeBtn.setOnClickListener(new HeartDialogClose(this, dlg));
    }


    /**
     * The bridge object handed to the WebView; it is an inner class, so it reads the fragment's
     * resources to answer the page's requests.
     */
    public class DemoJavaScriptInterface {

        DemoJavaScriptInterface() {
        }

        /**
         * The annotation marks getdata as callable from page script; methods without it are not
         * exposed to the page.
         */
        @JavascriptInterface
        public String getdata(String p)
        // p是从html传递过来的字符串
        {
            String textString = "";
            // Each key the page sends maps to one string resource; for example, "wuyangValue"
            // returns heart_info_wuyangValue.
            if (p.equals("title")) {
                textString = getResources().getString(R.string.heart_info_title);
            } else if (p.equals("youyang")) {
                textString = getResources().getString(R.string.heart_info_youyang);
            } else if (p.equals("youyangValue")) {
                textString = getResources().getString(R.string.heart_info_youyangVale);
            } else if (p.equals("wuyang")) {
                textString = getResources().getString(R.string.heart_info_wuyang);
            } else if (p.equals("wuyangValue")) {
                textString = getResources().getString(R.string.heart_info_wuyangValue);
            } else if (p.equals("duanlian")) {
                textString = getResources().getString(R.string.heart_info_duanlian);
            } else if (p.equals("duanlianValue")) {
                textString = getResources().getString(R.string.heart_info_duanlianValue);
            } else if (p.equals("fenzhi")) {
                textString = getResources().getString(R.string.heart_info_fenzhi);
            } else {
                // Any key not matched above, including unknown ones, falls back to the
                // heart_info_fenzhiValue text.
                textString = getResources().getString(R.string.heart_info_fenzhiValue);
            }
            return textString;
        }

    }
}
