/*
 * Shows one day's sleep summary on the home screen: it sends CMD_GET_SLEEP_STATUS for the selected
 * date and fills the views from the RES_GET_SLEEP_STATUS reply. That reply sets the total, deep
 * and light durations, bedtime and wake time, a score capped at 100, a star rating and the bar
 * chart's segments. updateSleepStatus stores startTime, is24HourFormat and the segment arrays, and
 * updateMarkPosition and formatTime read them later. Touches on the chart come through
 * DailySleepBarListener into updateMarkPosition, which moves a floating label showing the touched
 * segment's start and end times. The info icon opens a dialog whose local web page reads its texts
 * through a JavaScript bridge.
 */
package com.lanvolia.heart.fragment.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.command.SleepStatusCmd;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.ui.CustomSleepBar;
import com.lanvolia.heart.ui.CustomTextView;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.ScreenUtil;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 睡眠信息主页碎片
 */
@ELayout(Layout = R.layout.fragment_daily_sleep)
public class DailySleepStatusFragment extends PELMENEXBaseFragment implements View.OnClickListener
{

    @EWidget(id = R.id.sleepPoint)
    private CustomTextView pointText;

    @EWidget(id = R.id.sleep_null_data)
    RelativeLayout noDataLayout;

    @EWidget(id = R.id.info_to_you)
    private LinearLayout infoToYouLayout;

    @EWidget(id = R.id.home_sleep_chart)
    private CustomSleepBar sleepBar;

    @EWidget(id = R.id.stare1)
    private ImageView star1;

    @EWidget(id = R.id.stare2)
    private ImageView star2;

    @EWidget(id = R.id.stare3)
    private ImageView star3;

    @EWidget(id = R.id.stare4)
    private ImageView star4;

    @EWidget(id = R.id.stare5)
    private ImageView star5;

    @EWidget(id = R.id.info)
    private ImageView infoIcon;

    @EWidget(id = R.id.tvAvgSleepTime)
    private TextView avgSleepTimeView;

    @EWidget(id = R.id.tvAvgDeepTime)
    private TextView avgDeepTimeView;

    @EWidget(id = R.id.tvAvgLightTime)
    private TextView avgLightTimeView;

    @EWidget(id = R.id.tvAvgGoingOnSleepTime)
    private TextView avgGoingOnSleepTimeView;

    @EWidget(id = R.id.tvAvgGoingUpSleepTime)
    private TextView avgGoingUpSleepTimeView;

    @EWidget(id = R.id.frameLayout_chart)
    RelativeLayout chartFrame;

    /**
     * Time of the last applied status reply, used to drop replies arriving within 500 ms of it; 0
     * means the next reply is always applied.
     */
    private long lastUpdateTime = 0;

    /**
     * startTime is the sleep start in minutes of the day; pointTypes and pointOffsets are parallel
     * arrays built by refreshChart, where each offset is a cumulative minute count from startTime
     * marking where a chart segment ends.
     */
    private int startTime, pointTypes[], pointOffsets[];

    /**
     * Labels inside markView that show the touched segment's start and end times.
     */
    private TextView markStartText, markEndText;

    /**
     * 标志布局
     */
    LinearLayout markView;

    /**
     * 标志view布局
     */
    RelativeLayout.LayoutParams markLayoutParams;

    /**
     * Empty until a date arrives from the bundle, the arguments or a date notification; the
     * refresh branch in handNotification skips the request while it is empty.
     */
    String selectedDate = "";

    /**
     * 睡眠示意图数据
     */
    private List<HashMap<String, Integer>> yPoints;
    /**
     * Read from per-device settings on each status update; decides whether formatTime and the
     * start and end labels use 24-hour or 12-hour hours.
     */
    private boolean is24HourFormat;

    @Override
    public void initView(View view, Bundle bundle)
    {
        // Inflated with no parent, so markView has no layout until something adds it to a
        // container.
        markView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_demo, null);
        markStartText = (TextView) markView.findViewById(R.id.textView1);
        markEndText = (TextView) markView.findViewById(R.id.textView2);

        // A saved state wins over the arguments, and the "dateValue" key matches the one written
        // in onSaveInstanceState.
        if (bundle != null)
        {
            selectedDate = bundle.getString("dateValue");
        }
        else
        {
            selectedDate = getArguments().getString("tempDate");
        }
        // The data is requested at once; the views fill later, when the reply comes back through
        // handNotification.
        requestSleepStatus(selectedDate);

        infoIcon.setOnClickListener(this);

        // The listener wraps this fragment so chart touches can reach updateMarkPosition.
        sleepBar.setOnMarkView(new DailySleepBarListener(this));

    }

    /**
     * Finds the segment that holds x, where segment i spans from pointOffsets[i-1] (or 0) to
     * pointOffsets[i], then shows its times and moves the label. Example: startTime 1380, offsets
     * {60, 150}, x 100 hits the second segment, so start is 1440 and end is 1530, which wraps to
     * 90 and reads hour 01, minute 30.
     */
    void updateMarkPosition(float x, float height)
    {
        // 定位标志
        int finalStartTime = 0;
        int finalEndtTime = 0;
        // The label texts are written on every pass, but finalStartTime and finalEndtTime keep
        // their last match, so the texts end up showing the matching segment; if no segment
        // matches, both stay 0.
        for (int i = 0; i < pointOffsets.length; i++)
        {
            if (i == 0)
            {
                // Bounds are strict, so an x of 0 or exactly on an offset matches no segment and
                // leaves the top margin unchanged.
                if (x < pointOffsets[i] && x > 0)
                {
                    finalStartTime = startTime;
                    finalEndtTime = startTime + pointOffsets[i];
                    updateMarkTopMargin(pointTypes[i], height);
                }
            }
            else
            {
                if (x < pointOffsets[i] && x > pointOffsets[i - 1])
                {
                    finalStartTime = startTime + pointOffsets[i - 1];
                    finalEndtTime = startTime + pointOffsets[i];
                    Log.d("8888", "setMarkViewParams: " + pointOffsets[i]);
                    updateMarkTopMargin(pointTypes[i], height);

                }
            }

            // Segments past midnight are pulled back into one day by taking 1440 minutes off; a
            // value of exactly 1440 stays and formatTime shows it as hour 0.
            if (finalEndtTime > 1440)
            {
                finalEndtTime -= 1440;
            }
            if (finalStartTime > 1440)
            {
                finalStartTime -= 1440;
            }

            String start = formatTime(finalStartTime);
            String end = formatTime(finalEndtTime);
            markStartText.setText(start);
            markEndText.setText(end);
        }
        // For Arabic, Persian and Hebrew locale codes the label is placed from the right edge
        // instead of the left.
        String language = Locale.getDefault().getLanguage();//获取手机语言
        if (language.equals("ar")||language.equals("fa")||language.equals("iw")){
            // Scales x by chart width over the last cumulative offset, centres the label on it and
            // adds 20 dp; for example, width 600 px, last offset 300 and x 100 give 200 px before
            // the centring and the 20 dp.
            int leftMargin = (int) (sleepBar.getWidth() * 1.0f / pointOffsets[pointOffsets.length - 1] * x - markView.getWidth() / 2) + ScreenUtil.dpToPxValue(getActivity(), 20);
            // Turns that left position into a right margin measured from the chart's width, plus 8
            // dp.
            markLayoutParams.rightMargin = sleepBar.getWidth() - leftMargin +ScreenUtil.dpToPxValue(getActivity(), 8);
        }else {
            markLayoutParams.leftMargin = (int) (sleepBar.getWidth() * 1.0f / pointOffsets[pointOffsets.length - 1] * x - markView.getWidth() / 2) + ScreenUtil.dpToPxValue(getActivity(), 20);
        }
        markView.setLayoutParams(markLayoutParams);
    }

    /**
     * 供睡眠说明网页调用，返回对应的文字
     */
    public class DemoJavaScriptInterface
    {

        DemoJavaScriptInterface()
        {
        }

        /**
         * Called from the sleep info page with a key and returns the matching localized text.
         */
        @JavascriptInterface
        public String getdata(String type)
        {

            String data;
            switch (type)
            {
                case "title":
                    data = getResources().getString(R.string.sleep_info_title);
                    break;
                case "content":
                    data = getResources().getString(R.string.sleep_info_content);
                    break;
                case "formula":
                    data = getResources().getString(R.string.sleep_info_formula);
                    break;
                // Any key other than the three above, including unknown ones, gets the formula
                // value text.
                default:
                    data = getResources().getString(R.string.sleep_info_formulaValue);
                    break;
            }
            return data;
        }
    }

    @Override
    public void registNotifications()
    {
        // Binds the command sent by requestSleepStatus to SleepStatusCmd for as long as the
        // fragment is registered.
        registNotification("CMD_GET_SLEEP_STATUS", new SleepStatusCmd());

    }

    @Override
    public void removeNotifications()
    {

        removeNotification("CMD_GET_SLEEP_STATUS");

    }

    @Override
    public String[] listNotificationInterests()
    {
        // Status replies and shared project events are the only notifications passed to
        // handNotification.
        return new String[]{"RES_GET_SLEEP_STATUS", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void handNotification(INotification notification)
    {
        String interest = notification.getName();
        if ("RES_GET_SLEEP_STATUS".equals(interest))
        {
            long currentTime = System.currentTimeMillis();
            // Replies within 500 ms of the last applied update are dropped; onResume resets the
            // timestamp so the first reply after resuming always applies.
            if (currentTime - lastUpdateTime > 500)
            {
                updateSleepStatus(notification);
            }
        }
        else if ("RES_PROJECT_PUBLIC".equals(interest))
        {
            // Shared events are routed by their type code; codes not listed here are ignored.
            switch (notification.getType())
            {
                case 1048625:
                    onSleepTimeEvent(notification);
                    break;
                case 1048637:
                    onDateValueNotification(notification);
                    break;
                case 1048641:
                    onDateValueNotification(notification);
                    break;
                case 1048645:
                    // Re-requests the current day only once a date has been set.
                    if (!selectedDate.isEmpty())
                    {
                        requestSleepStatus(selectedDate);
                    }
                    break;

            }
        }
    }

    /**
     * Sends the date in "data_value" with the day key "TAG_DATE_DAY" and this mediator's name; the
     * answer arrives as RES_GET_SLEEP_STATUS.
     */
    void requestSleepStatus(String date)
    {
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("data_value", date);
        info.put("key", "TAG_DATE_DAY");
        sendNotification(new Notification("CMD_GET_SLEEP_STATUS", mediatorName, info));
    }

    private void onSleepTimeEvent(INotification notification)
    {
        if (notification.getObj() instanceof HashMap)
        {
            HashMap kv = (HashMap) notification.getObj();
            SportType type = (SportType) kv.get("type");
            // Reacts only to a sleep-time event for today, comparing the event's "date" text with
            // today as yyyyMMdd.
            String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            String date = kv.get("date").toString();
            if (type == SportType.SPORT_SLEEP_TIME && date.equals(today))
            {
                Handler mDelayHandler = new Handler(Looper.getMainLooper());
                // The refresh task runs 500 ms later on the main thread.
                mDelayHandler.postDelayed(new DailySleepRefreshTask(this), 500);
            }
        }
    }

    /**
     * Stores the new selected date at once, so a save or resume before the delayed task runs
     * already uses it.
     */
    private void onDateValueNotification(INotification notification)
    {
        if (notification.getObj() != null)
        {
            HashMap kv = (HashMap) notification.getObj();
            selectedDate = (String) kv.get("data_value");

            Handler mDelayHandler = new Handler(Looper.getMainLooper());
            // The delay task is posted to the main looper to run after 500 ms.
            mDelayHandler.postDelayed(new DailySleepDelayTask(this), 500);
        }
    }

    /**
     * Fills every view from the reply map, where durations and times are minutes; a missing key
     * shows hour 0, minute 0, and the chart is refreshed even when the payload is not a map.
     */
    private void updateSleepStatus(INotification notification)
    {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // The setting is looked up under the connected device id, with an empty id when none is
        // set.
        is24HourFormat = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");
        if (notification.getObj() instanceof HashMap)
        {
            final HashMap map = (HashMap) notification.getObj();
            // 深睡浅睡总时间
            if (map.get("DEEPLIGHT") != null)
            {
                // Minutes are split into hours and minutes, so 455 gives hour 7 and minute 35,
                // each passed through formatTwoDigits.
                int DEEPLIGHT = (int) BraceletUtils.parseLocalizedDouble(map.get("DEEPLIGHT").toString(), 0);
                avgSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(DEEPLIGHT / 60), BraceletUtils.formatTwoDigits(DEEPLIGHT % 60)));
            }
            else
            {
                avgSleepTimeView.setText(getString(R.string.sleep_hour_2, "0", "0"));
            }

            if (map.get("DURING_DEEP_SLEEP_TIME") != null)
            {
                int deepTime = (int) BraceletUtils.parseLocalizedDouble(map.get("DURING_DEEP_SLEEP_TIME").toString(), 0);
                avgDeepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(deepTime / 60), BraceletUtils.formatTwoDigits(deepTime % 60)));
            }
            else
            {
                avgDeepTimeView.setText(getString(R.string.sleep_hour_2, "0", "0"));
            }

            if (map.get("DURING_LIGHT_SLEEP_TIME") != null)
            {
                int lightTime = (int) BraceletUtils.parseLocalizedDouble(map.get("DURING_LIGHT_SLEEP_TIME").toString(), 0);
                avgLightTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(lightTime / 60), BraceletUtils.formatTwoDigits(lightTime % 60)));
            }
            else
            {
                avgLightTimeView.setText(getString(R.string.sleep_hour_2, "0", "0"));
            }

            if (map.get("START_TIME") != null)
            {

                startTime = (int) BraceletUtils.parseLocalizedDouble(map.get("START_TIME").toString(), 0);
                // In 24-hour mode hour 24 shows as 0, so 1440 minutes reads hour 00, minute 00.
                if (is24HourFormat)
                {
                    int beforeHour = startTime / 60 == 24 ? 0 : startTime / 60;
                    avgGoingOnSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                    sleepBar.setStartTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                }
                else
                {
                    // In 12-hour mode hours above 12 lose 12 and hour 24 becomes 0, so 1410
                    // minutes reads 11:30 and hour 12 stays 12.
                    if (startTime / 60 > 12)
                    {
                        int beforeHour = startTime / 60 - 12 == 12 ? 0 : startTime / 60 - 12;
                        avgGoingOnSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                        sleepBar.setStartTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                    }
                    else
                    {
                        int beforeHour = startTime / 60 == 24 ? 0 : startTime / 60;
                        avgGoingOnSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                        sleepBar.setStartTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(startTime % 60)));
                    }
                }
            }
            else
            {
                avgGoingOnSleepTimeView.setText(getString(R.string.sleep_hour_2, "0", "0"));
                sleepBar.setStartTime(getString(R.string.sleep_hour_2, "0", "0"));
            }

            if (map.get("END_TIME") != null)
            {

                int endTime = (int) BraceletUtils.parseLocalizedDouble(map.get("END_TIME").toString(), 0);
                if (is24HourFormat)
                {
                    int beforeHour = endTime / 60 == 24 ? 0 : endTime / 60;
                    avgGoingUpSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                    sleepBar.setEndTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                }
                else
                {
                    if (endTime / 60 > 12)
                    {
                        int beforeHour = endTime / 60 - 12 == 12 ? 0 : endTime / 60 - 12;
                        avgGoingUpSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                        sleepBar.setEndTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                    }
                    else
                    {
                        int beforeHour = endTime / 60 == 24 ? 0 : endTime / 60;
                        avgGoingUpSleepTimeView.setText(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                        sleepBar.setEndTime(getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(endTime % 60)));
                    }
                }
            }
            else
            {
                avgGoingUpSleepTimeView.setText(getString(R.string.sleep_hour_2, "0", "0"));
                sleepBar.setEndTime(getString(R.string.sleep_hour_2, "0", "0"));
            }

            int point = 0;
            if (map.get("POINT") != null)
            {
                point = (int) BraceletUtils.parseLocalizedDouble(map.get("POINT").toString(), 0);
            }
            // A parsed score above 100 is capped at 100 before it is shown and rated; a missing
            // score counts as 0.
            if (point > 100)
            {
                point = 100;
            }
            pointText.setText(String.valueOf(point));
            updateStars(point);
            // Without "y_point" the earlier chart data is kept and redrawn.
            if (map.get("y_point") != null)
            {
                yPoints = (List<HashMap<String, Integer>>) map.get("y_point");
            }
        }
        refreshChart();
        // Set only after the views are filled, which starts the 500 ms throttle window.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the parallel arrays from yPoints, toggles the no-data and info layouts and redraws
     * the chart.
     */
    private void refreshChart()
    {

        if (yPoints.size() == 0)
        {
            // With no data the chart gets 30 segments of type 1 with offset 0.
            pointTypes = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            pointOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            noDataLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the info layout's space, so the screen layout does not shift.
            infoToYouLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Each entry's "type" and "offset" are unboxed into the arrays in list order.
            pointTypes = new int[yPoints.size()];
            pointOffsets = new int[yPoints.size()];
            for (int i = 0; i < yPoints.size(); i++)
            {
                HashMap<String, Integer> temp = yPoints.get(i);
                pointTypes[i] = temp.get("type");
                pointOffsets[i] = temp.get("offset");
            }
            noDataLayout.setVisibility(View.GONE);
            infoToYouLayout.setVisibility(View.VISIBLE);
        }
        // The chart reads these same arrays that updateMarkPosition later scans.
        sleepBar.setyScale(pointOffsets);
        sleepBar.setyTypes(pointTypes);
        getDialog();
    }

    /**
     * Only forces the sleep chart to redraw, when it exists.
     */
    public void getDialog()
    {
        if (sleepBar != null)
        {
            sleepBar.invalidate();// 绘制view
        }
    }

    /**
     * Maps the capped score to five star images in bands of 20; for example, 85 gives four whole
     * stars and a half fifth star, 100 gives five whole stars.
     */
    private void updateStars(int point)
    {

        // 评分
        // 星评分计算
        if (point == 100)
        {
            star1.setImageResource(R.drawable.img_star_whole);
            star2.setImageResource(R.drawable.img_star_whole);
            star3.setImageResource(R.drawable.img_star_whole);
            star4.setImageResource(R.drawable.img_star_whole);
            star5.setImageResource(R.drawable.img_star_whole);
        }
        else if (point >= 80 && point < 100)
        {
            star1.setImageResource(R.drawable.img_star_whole);
            star2.setImageResource(R.drawable.img_star_whole);
            star3.setImageResource(R.drawable.img_star_whole);
            star4.setImageResource(R.drawable.img_star_whole);
            star5.setImageResource(R.drawable.img_starhalf);
        }
        else if (point >= 60 && point < 80)
        {
            star1.setImageResource(R.drawable.img_star_whole);
            star2.setImageResource(R.drawable.img_star_whole);
            star3.setImageResource(R.drawable.img_star_whole);
            star4.setImageResource(R.drawable.img_starhalf);
        }
        else if (point >= 40 && point < 60)
        {
            star1.setImageResource(R.drawable.img_star_whole);
            star2.setImageResource(R.drawable.img_star_whole);
            star3.setImageResource(R.drawable.img_starhalf);
            star4.setImageResource(R.drawable.img_starempty);
            star5.setImageResource(R.drawable.img_starempty);
        }
        else if (point >= 20 && point < 40)
        {
            star1.setImageResource(R.drawable.img_starhalf);
            star2.setImageResource(R.drawable.img_starempty);
            star3.setImageResource(R.drawable.img_starempty);
            star4.setImageResource(R.drawable.img_starempty);
            star5.setImageResource(R.drawable.img_starempty);
        }
        else if (point >= 0 && point < 20)
        {
            star1.setImageResource(R.drawable.img_starempty);
            star2.setImageResource(R.drawable.img_starempty);
            star3.setImageResource(R.drawable.img_starempty);
            star4.setImageResource(R.drawable.img_starempty);
            star5.setImageResource(R.drawable.img_starempty);
        }
    }

    /**
     * Sets the label's top from the segment type: type 1 at two thirds of height, type 3 at one
     * quarter, type 4 at one third, less the label height, plus 20 dp; other types leave it as it
     * was.
     */
    private void updateMarkTopMargin(int type, float height)
    {
        switch (type)
        {
            case 1:
                markLayoutParams.topMargin = (int) (height * 2 / 3) - markView.getHeight() + ScreenUtil.dpToPxValue(getActivity(), 20);
                break;
            case 3:
                markLayoutParams.topMargin = (int) (height * 1 / 4) - markView.getHeight() + ScreenUtil.dpToPxValue(getActivity(), 20);
                break;
            case 4:
                markLayoutParams.topMargin = (int) (height * 1 / 3) - markView.getHeight() + ScreenUtil.dpToPxValue(getActivity(), 20);
                break;
        }
    }

    /**
     * Same hour rules as the start and end labels: 24-hour mode maps hour 24 to 0, and 12-hour
     * mode takes 12 off hours above 12, so 1530 minutes gives hour 01 only after the midnight
     * wrap.
     */
    private String formatTime(int paramTime)
    {
        String finalData;
        if (is24HourFormat)
        {
            int beforeHour = paramTime / 60 == 24 ? 0 : paramTime / 60;
            finalData = getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(paramTime % 60));
        }
        else
        {
            if (paramTime / 60 > 12)
            {
                int beforeHour = paramTime / 60 - 12 == 12 ? 0 : paramTime / 60 - 12;
                finalData = getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(paramTime % 60));

            }
            else
            {
                int beforeHour = paramTime / 60 == 24 ? 0 : paramTime / 60;
                finalData = getString(R.string.sleep_hour_2, BraceletUtils.formatTwoDigits(beforeHour), BraceletUtils.formatTwoDigits(paramTime % 60));
            }
        }
        return finalData;
    }

    /**
     * Opens a dialog with the sleep info page; JavaScript is enabled so the page can call getdata
     * through the bridge.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showSleepInfoDialog()
    {
        RelativeLayout sleepInfo = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sleep_info, null);
        @SuppressWarnings("static-access")
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown only while the activity is alive and not finishing.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            dialog.show(); // 先让dialog显示
        }
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // The default alert content is swapped for the inflated info layout.
        dialog.getWindow().setContentView(sleepInfo);

        ImageButton sleepInfoClose = (ImageButton) sleepInfo.findViewById(R.id.btn_off);

        WebView infoWebView = (WebView) sleepInfo.findViewById(R.id.info_web);
        WebSettings webSettings = infoWebView.getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // A fully transparent background lets the dialog's own layout show through the page.
        infoWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The page reaches DemoJavaScriptInterface under the name "djsi".
        infoWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "djsi");

        // Loads the page bundled in the app's assets.
        infoWebView.loadUrl("file:///android_asset/html/sleep_information.html");
        infoWebView.setWebChromeClient(new WebChromeClient());

        // The close handler gets the dialog so it can act on this instance.
        sleepInfoClose.setOnClickListener(new DailySleepDialogClose(this, dialog));

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the selected date so initView can restore it after recreation.
        outState.putString("dateValue", selectedDate);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the throttle so the reply to the request below is never dropped.
        lastUpdateTime = 0;
        // A hidden fragment does not request here; onHiddenChanged requests once it is shown.
        if (isVisible())
        {
            requestSleepStatus(selectedDate);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible again it reloads the selected date.
        if (!hidden)
        {
            requestSleepStatus(selectedDate);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the info icon is handled; other views registered here do nothing.
        switch (v.getId())
        {
            case R.id.info:
                showSleepInfoDialog();
                break;
        }
    }

}
