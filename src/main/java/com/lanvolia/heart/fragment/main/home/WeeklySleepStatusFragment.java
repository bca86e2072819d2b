/*
 * Shows a week of sleep data as a bar chart plus five text fields filled from the DEEPLIGHT, deep,
 * light, LONG and SHORT values, each shown as hours and minutes. initView reads the week from the
 * tempWeek argument and sends CMD_GET_TOP_SPORT_OR_SLEEP_DATA, and the
 * RES_GET_TOP_SPORT_OR_SLEEP_DATA result is rendered by showSleepSummary. A RES_PROJECT_PUBLIC
 * notification of type 1048648 updates dateValue and, when its key matches dateType, posts a
 * WeeklySleepRefreshTask. Tapping the info icon opens a dialog whose web view gets localized tip
 * strings through a JavaScript bridge.
 */
package com.lanvolia.heart.fragment.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.SleepDataCmd;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.SleepStatusAct;
import com.lanvolia.heart.ui.DetailSleepChart;
import com.lanvolia.heart.util.BraceletUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 数据页顶部睡眠周数据图表（7天睡眠日周期概览）。
 * 展示一周内每日睡眠数据的分布图表。
 */
@ELayout(Layout = R.layout.fragment_home_top_week_sleep)
public class WeeklySleepStatusFragment extends PELMENEXBaseFragment implements View.OnClickListener {

    /**
     * Sent as the request key, and the value a RES_PROJECT_PUBLIC key must equal before a reload
     * is scheduled.
     */
    String dateType = "TAG_DATE_WEEK";
    /**
     * Week being shown; set from the tempWeek argument in initView and from data_value in
     * onWeekDateChanged.
     */
    String dateValue = "";

    @EWidget(id = R.id.sleep_week_chart)
    private DetailSleepChart sleepChart;
    @EWidget(id = R.id.sleepLeast)
    TextView leastText;
    @EWidget(id = R.id.sleepMost)
    TextView mostText;
    @EWidget(id = R.id.sleepDeep)
    TextView deepText;
    @EWidget(id = R.id.sleepLight)
    TextView lightText;
    @EWidget(id = R.id.sleepAverage)
    TextView averageText;
    @EWidget(id = R.id.img_info)
    private ImageView infoIcon;


    /**
     * Requires arguments carrying tempWeek; there is no saved-state branch, so a recreated
     * fragment reads the arguments again. Listeners are wired before the first request goes out.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        infoIcon.setOnClickListener(this);
        // Selections of a week bar are handed to WeeklySleepItemListener, which receives this
        // fragment.
        sleepChart.setOnWeekItemSelector(new WeeklySleepItemListener(this));
        dateValue = getArguments().getString("tempWeek");
        loadSleepData(dateType, dateValue);
    }

    /**
     * YEAR is read from the hosting activity, so this fragment must sit inside a SleepStatusAct or
     * the cast throws ClassCastException.
     */
    final void loadSleepData(String type, String value) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", type);
        param.put("data_value", value);

        SleepStatusAct sleepStatusAct = (SleepStatusAct) getActivity();
        param.put("YEAR", sleepStatusAct.yearValue);
        sendNotification(new Notification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", mediatorName, param));
    }

    /**
     * Each summary value is parsed from its text form, truncated to int and treated as a count of
     * minutes split into hours and minutes: 452 becomes 7 and 32 before formatting. A missing key
     * shows zero hours and zero minutes rather than leaving the old text.
     */
    private void showSleepSummary(INotification notification) {
        if (notification.getObj() != null) {
            if (notification.getObj() instanceof HashMap) {
                HashMap<String, Object> sleeps = (HashMap<String, Object>) notification.getObj();

                // The DEEPLIGHT value is what averageText displays.
                if (sleeps.get("DEEPLIGHT") != null) {
                    int totalSleep = (int) BraceletUtils.parseLocalizedDouble(sleeps.get("DEEPLIGHT").toString(), 0.00);
                    averageText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits(totalSleep / 60), BraceletUtils.formatTwoDigits(totalSleep % 60)));
                } else {
                    averageText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits((int) 0 / 60), BraceletUtils.formatTwoDigits((int) 0 % 60)));
                }
                if (sleeps.get("DURING_DEEP_SLEEP_TIME") != null) {
                    int deepSleep = (int) BraceletUtils.parseLocalizedDouble(sleeps.get("DURING_DEEP_SLEEP_TIME").toString(), 0.00);
                    deepText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits(deepSleep / 60), BraceletUtils.formatTwoDigits(deepSleep % 60)));
                } else {
                    deepText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits((int) 0 / 60), BraceletUtils.formatTwoDigits((int) 0 % 60)));
                }


                if (sleeps.get("DURING_LIGHT_SLEEP_TIME") != null) {
                    int lightSleep = (int) BraceletUtils.parseLocalizedDouble(sleeps.get("DURING_LIGHT_SLEEP_TIME").toString(), 0.00);
                    lightText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits(lightSleep / 60), BraceletUtils.formatTwoDigits(lightSleep % 60)));
                } else {
                    lightText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits((int) 0 / 60), BraceletUtils.formatTwoDigits((int) 0 % 60)));
                }

                if (sleeps.get("LONG") != null) {
                    int longSleep = (int) BraceletUtils.parseLocalizedDouble(sleeps.get("LONG").toString(), 0.00);
                    mostText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits(longSleep / 60), BraceletUtils.formatTwoDigits(longSleep % 60)));
                } else {
                    mostText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits((int) 0 / 60), BraceletUtils.formatTwoDigits((int) 0 % 60)));
                }

                if (sleeps.get("SHORT") != null) {
                    int shortSleep = (int) BraceletUtils.parseLocalizedDouble(sleeps.get("SHORT").toString(), 0.00);
                    leastText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits(shortSleep / 60), BraceletUtils.formatTwoDigits(shortSleep % 60)));
                } else {
                    leastText.setText(getString(R.string.sleep_hour_2,
                            BraceletUtils.formatTwoDigits((int) 0 / 60), BraceletUtils.formatTwoDigits((int) 0 % 60)));
                }

                // When y_point is missing the chart keeps its previous bars while the text fields
                // above are still updated; when present it must be a float array.
                if (sleeps.get("y_point") != null) {
                    float[] y = (float[]) sleeps.get("y_point");
                    sleepChart.setBarHeights(y);
                    sleepChart.setCount(50.0F);
                    sleepChart.invalidate();
                }
            }
        }

    }

    /**
     * dateValue is overwritten before the key check, so a notification for another date type still
     * changes it; only a key equal to dateType schedules a reload.
     */
    private void onWeekDateChanged(INotification n) {
        if (n.getObj() != null) {
            HashMap<String, Object> params = (HashMap<String, Object>) n.getObj();
            dateValue = (String) params.get("data_value");
            Object rDateType = params.get("key");
            if (dateType.equals(rDateType)) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                WeeklySleepRefreshTask refreshTask =
                        new WeeklySleepRefreshTask(this);
                // The 1 ms delay moves the reload to a later pass of the main message queue
                // instead of running it inside the notification callback.
                mHandler.postDelayed(refreshTask, 1);

            }
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_TOP_SPORT_OR_SLEEP_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void registNotifications() {
        registNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA", new SleepDataCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_TOP_SPORT_OR_SLEEP_DATA");
    }

    /**
     * Of RES_PROJECT_PUBLIC only type 1048648 is handled; other types are ignored.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_GET_TOP_SPORT_OR_SLEEP_DATA".equals(notification.getName())) {
            showSleepSummary(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048648:
                    onWeekDateChanged(notification);
                    break;
            }
        }
    }

    /**
     * Inflates the sleep info layout, creates the dialog, shows it only while the activity is not
     * finishing, then puts the layout into the dialog's window and sets up the web view and close
     * button.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void getDialog() {
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.fragment_sleep_info, null);
        Dialog infoDialog = new AlertDialog.Builder(getActivity()).create();
        // When the activity is finishing the dialog is not shown, but the window setup below still
        // runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            infoDialog.show();
        }
        infoDialog.getWindow().addFlags(4);
        infoDialog.getWindow().setContentView(view);
        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.btn_off);
        WebView webview = (WebView) view.findViewById(R.id.info_web);
        WebSettings settings = webview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // The bridge is exposed to the page's scripts under the name djsi, which needs JavaScript
        // enabled.
        settings.setJavaScriptEnabled(true);
        // Fully transparent, so the dialog layout shows behind the page.
        webview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webview.addJavascriptInterface(new DemoJavaScriptInterface(), "djsi");
        webview.loadUrl("file:///android_asset/html/sleep_detail_information.html");
        webview.setWebChromeClient(new WebChromeClient());
        // The close button's listener receives this dialog instance, not a shared one.
        closeBtn.setOnClickListener(new WeeklySleepDialogClose(this, infoDialog));
    }

    /**
     * Only the info icon is registered with this listener, in initView, so every click opens the
     * info dialog.
     */
    @Override
    public void onClick(View v) {
        getDialog();
    }

    /**
     * Inner, non-static class so getdata can reach the fragment's getString and getResources.
     */
    public class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {}

        /**
         * "title", "one", "twe" and "three" each select their own tip string; any other key
         * returns the fourth tip. A null s throws, because a switch on a String calls hashCode on
         * it.
         */
        @JavascriptInterface
        public String getdata(String s) {
            String title;
            switch (s) {
                case "title":
                    title = getResources().getString(R.string.sleep_detail_tip_title);
                    break;
                case "one":
                    title = getString(R.string.sleep_detail_tip_one);
                    break;
                case "twe":
                    title = getString(R.string.sleep_detail_tip_twe);
                    break;
                case "three":
                    title = getString(R.string.sleep_detail_tip_three);
                    break;
                default:
                    title = getString(R.string.sleep_detail_tip_four);
                    break;
            }
            return title;
        }
    }


}
