/*
 * Shows a month of sleep as five summary times and a per-day bar chart, with an info dialog opened
 * from an icon. initView reads the month from the "tempMonth" argument and sends the
 * sport-or-sleep request with the host activity's yearValue. The response fills the texts, the
 * chart's points and its bars. A date-change notification whose key matches this fragment's range
 * replaces the month and posts a load task. requestSleepData, drawChart and isCurrentMonth all
 * cast getActivity() to SleepStatusAct, so the fragment must be hosted by that activity.
 */
package com.lanvolia.heart.fragment.main.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.SleepStatusAct;
import com.lanvolia.heart.command.SleepDataCmd;
import com.lanvolia.heart.ui.SleepBarChartView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.fragment_home_top_month_sleep)
public class HomeTopSleepMonthFragment extends PELMENEXBaseFragment implements View.OnClickListener {
    @EWidget(id = R.id.sleepAverage)
    TextView sleepAverageView;
    @EWidget(id = R.id.sleepToA)
    TextView sleepToAView;
    @EWidget(id = R.id.sleepUpA)
    TextView sleepUpAView;
    @EWidget(id = R.id.sleepLeast)
    TextView sleepLeastView;
    @EWidget(id = R.id.sleepMost)
    TextView sleepMostView;
    @EWidget(id = R.id.chart)
    SleepBarChartView chartView;
    @EWidget(id = R.id.img_info)
    private ImageView infoImage;

    /**
     * Rebuilt on each drawChart call, with one entry per day shown.
     */
    private SleepBarChartView.BarChartItem[] items;//柱状图的数组

    private String[] xValues;

    /**
     * Taken from the response's "POINT" entry and handed straight to chartView.
     */
    private float[] points;
    String dateType = "TAG_DATE_MONTH";
    String dateValue = "";
    String sportTag = DetailSportAct.MONTH_FRAGMENT_TAG;

    /**
     * Sent under the request name with mediatorName as sender; registNotifications binds
     * SleepDataCmd to that same name.
     */
    final void requestSleepData(String dateType, String dateValue) {
        String dateKey = dateType;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", dateKey);
        params.put("data_value", dateValue);
        params.put("YEAR", ((SleepStatusAct) getActivity()).yearValue);
        sendNotification(new Notification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", mediatorName, params));
    }

    /**
     * Each of the five values is read as a number of minutes, with any fraction dropped by the int
     * cast, and split into two-digit hours and minutes; a missing key shows 00 and 00.
     */
    private void onSleepData(INotification notification) {
        if (notification.getObj() != null && notification.getObj() instanceof HashMap<?, ?>) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> obj = (HashMap<String, Object>) notification.getObj();
            if (obj.get("DEEPLIGHT") != null) {

                // Example: a DEEPLIGHT value of 453 gives 453 / 60 = 7 and 453 % 60 = 33, shown as
                // 07 and 33.
                int sleep = (int) BraceletUtils.parseLocalizedDouble(obj.get("DEEPLIGHT").toString(), 0);
                sleepAverageView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(sleep / 60), BraceletUtils.formatTwoDigits(sleep % 60)));
            } else {
                sleepAverageView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(0), BraceletUtils.formatTwoDigits(0)));
            }
            if (obj.get("START_TIME") != null) {
                int sleep = (int) BraceletUtils.parseLocalizedDouble(obj.get("START_TIME").toString(), 0);
                sleepToAView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(sleep / 60), BraceletUtils.formatTwoDigits(sleep % 60)));
            } else {
                sleepToAView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(0), BraceletUtils.formatTwoDigits(0)));
            }
            if (obj.get("END_TIME") != null) {
                int sleep = (int) BraceletUtils.parseLocalizedDouble(obj.get("END_TIME").toString(), 0);
                sleepUpAView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(sleep / 60), BraceletUtils.formatTwoDigits(sleep % 60)));
            } else {
                sleepUpAView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(0), BraceletUtils.formatTwoDigits(0)));
            }
            if (obj.get("LONG") != null) {
                int sleep = (int) BraceletUtils.parseLocalizedDouble(obj.get("LONG").toString(), 0);
                sleepMostView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(sleep / 60), BraceletUtils.formatTwoDigits(sleep % 60)));
            } else {
                sleepMostView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(0), BraceletUtils.formatTwoDigits(0)));
            }
            if (obj.get("SHORT") != null) {
                int sleep = (int) BraceletUtils.parseLocalizedDouble(obj.get("SHORT").toString(), 0);
                sleepLeastView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(sleep / 60), BraceletUtils.formatTwoDigits(sleep % 60)));
            } else {
                sleepLeastView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(0), BraceletUtils.formatTwoDigits(0)));
            }

            // "POINT" must hold a float[], otherwise the cast throws, and nothing here catches it.
            if (obj.get("POINT") != null) {
                points = (float[]) obj.get("POINT");
                chartView.setPoints(points);
            }
            // "y_point" must be a float[] with at least as many entries as drawChart shows bars.
            if (obj.get("y_point") != null) {
                drawChart(((float[]) obj.get("y_point")));//设置每一天的图表内容
            }
        }
    }

    /**
     * Holds the last y values passed to drawChart; starts empty.
     */
    private float[] sValues = new float[]{};

    /**
     * The bar count is the number of days in the selected month, or today's day of month when the
     * month is the current one; on the 14th of the current month there are 14 bars.
     */
    private void drawChart(float[] values) {
        int size;
        // dateValue must be numeric; an empty or non-numeric value makes parseInt throw.
        int types = Integer.parseInt(dateValue);
        int years = ((SleepStatusAct) getActivity()).yearValue;
        if (!isCurrentMonth(types)) {            //过去
            // dateValue is a month numbered 1 to 12, as isCurrentMonth's comparison with
            // Calendar.MONTH + 1 shows, and types - 1 is what daysInMonth receives.
            size = DateUtils.daysInMonth(years, types - 1);   //本月总天数(Month+1)
        } else {                                 //现在
            Calendar c = Calendar.getInstance();
            size = c.get(Calendar.DATE);   //当前天数
        }
        items = new SleepBarChartView.BarChartItem[size];          //每月天数
        xValues = new String[size];
        sValues = values;
        // values is indexed up to size - 1, so a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i++) {
            // Labels are zero-padded to two digits: i = 0 gives "01", i = 8 gives "09", i = 9
            // gives "10".
            if (i < 9) {                         //1~9
                xValues[i] = "0" + (i + 1);
            } else {                             //10~31
                xValues[i] = "" + (i + 1);
            }
            items[i] = new SleepBarChartView.BarChartItem(xValues[i], sValues[i]);
        }
        if (chartView != null) {
            chartView.setCurrentTime(0);
            chartView.setItems(items, 10);
            // The listener is built with this fragment and the year read above.
            chartView.setOnItemSelectListener(new SleepMonthClickListener(this, years));
            chartView.setLeftMoving(20000.0F);
            chartView.invalidate();
        }
    }

    private void onDateChanged(INotification notification) {
        if (notification.getObj() != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> _obj4Post = (HashMap<String, Object>) notification.getObj();
            Object dateType_temp = _obj4Post.get("key");
            // The value and the reload are taken only when the event's key equals this
            // fragment's range, TAG_DATE_MONTH.
            if (dateType.equals(dateType_temp)) {
                dateValue = (String) _obj4Post.get("data_value");
                // Posting on the main looper, even with a 1 ms delay, makes the load run after the
                // current notification has been handled.
                new Handler(Looper.getMainLooper()).postDelayed(new TopSleepMonthLoadTask(this), 1);
            }

        }
    }

    //判断是否是当前时间所在月份
    public boolean isCurrentMonth(int types) {
        // True only when the month equals Calendar.MONTH + 1 and the activity's yearValue equals
        // the current year, so the same month number in another year is false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (types == calendar.get(Calendar.MONTH) + 1 && ((SleepStatusAct) getActivity()).yearValue == calendar.get(Calendar.YEAR) + 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog whose content is a local HTML page; the page fetches its texts through the
     * "djsi" bridge.
     */
    public void getDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final RelativeLayout diaLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_sleep_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.addFlags(4);
        // setContentView comes after show() so the inflated layout replaces the content the
        // AlertDialog sets up when it is first shown.
        window.setContentView(diaLayout);
        ImageButton off = (ImageButton) diaLayout.findViewById(R.id.btn_off);
        WebView web = (WebView) diaLayout.findViewById(R.id.info_web);
        WebSettings setting = web.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        // A fully transparent background lets the dialog layout show behind the page.
        web.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The bridge is registered before loadUrl so scripts on the page can call getdata as soon
        // as it loads.
        web.addJavascriptInterface(new DemoJavaScriptInterface(), "djsi");
        web.loadUrl("file:///android_asset/html/sleep_detail_information.html");
        web.setWebChromeClient(new WebChromeClient());
        // The close listener receives the dialog it has to dismiss.
        off.setOnClickListener(new SleepMonthDialogClose(this, dialog));
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA");
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_TOP_SPORT_OR_SLEEP_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void registNotifications() {
        registNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", new SleepDataCmd());
    }

    /**
     * Maps a key from the page to a localized tip; any unrecognized key returns tip four, and a
     * null key throws.
     */
    public class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {
        }

        @JavascriptInterface
        public String getdata(String key) {
            if (key.equals("title")) {
                return getResources().getString(R.string.sleep_detail_tip_title);
            } else if (key.equals("one")) {
                return getString(R.string.sleep_detail_tip_one);
            } else if (key.equals("twe")) {
                return getString(R.string.sleep_detail_tip_twe);
            } else if (key.equals("three")) {
                return getString(R.string.sleep_detail_tip_three);
            } else {
                return getString(R.string.sleep_detail_tip_four);
            }
        }
    }


    @Override
    public void handNotification(INotification notification) {
        if ("RES_GET_TOP_SPORT_OR_SLEEP_DATA".equals(notification.getName())) {//睡眠月数据返回
            onSleepData(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                // Only this one type on the public channel is handled; all others fall to default.
                case 1048648:
                    onDateChanged(notification);//时间改变
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * No saved-state branch here: the month is always read from the "tempMonth" argument and the
     * request is sent right away.
     */
    @Override
    public void initView(View mRootView, Bundle savedInstanceState) {
        infoImage.setOnClickListener(this);
        dateValue = getArguments().getString("tempMonth");
        requestSleepData(dateType, dateValue);
    }

    @Override
    public void onClick(View v) {
        // Only infoImage registers this listener, so any click here opens the info dialog.
        this.getDialog();
    }
}
