/*
 * Shows one day's step total, progress toward the step target, distance, calories and active time
 * in the home screen's bottom panel, along with a line chart built from the day's stored sport
 * records. A request goes out as CMD_GET_BOTTOM_SPORT_DATA to the registered BottomSportCmd, and
 * the reply comes back as RES_GET_BOTTOM_SPORT_DATA. There showSportData fills the text and
 * progress widgets and calls loadData, which reads stored totals and chart records for dateValue
 * and redraws the chart through getDialog. dateValue and year are shared by every request and
 * change when a date-selection notification arrives. I3 devices show a ring with a percentage
 * label, while other devices show the round progress bar, the person image, the chart and the time
 * row.
 */
package com.lanvolia.heart.fragment.main.home;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanvolia.heart.R;
import com.lanvolia.heart.chart.ChartDataHelper;
import com.lanvolia.heart.command.BottomSportCmd;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.ui.RoundProgressBar;
import com.lanvolia.heart.ui.RoundProgressBarI3;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.DensityUtil;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONException;

@ELayout(Layout = R.layout.fragment_home_bottom_sport)
public class HomeBottomSportFragment extends PELMENEXBaseFragment {


    @EWidget(id = R.id.sport_progress)
    private RoundProgressBar roundProgressBar;

    @EWidget(id = R.id.sport_progressI3)
    private RoundProgressBarI3 progressBarI3;

    @EWidget(id = R.id.sport_null_data)
    private RelativeLayout sportNullData;
    @EWidget(id = R.id.tvBottomTextTime)
    private TextView tvBottomTextTime;
    @EWidget(id = R.id.t1)
    private TextView t1;
    @EWidget(id = R.id.home_sport_chartI3)
    private RelativeLayout sport_chartI3;
    @EWidget(id = R.id.comple_progress_i3)
    private TextView compleProgressI3;


    @EWidget(id = R.id.tvBottomTextDistance)
    private TextView tvBottomTextDistance;

    @EWidget(id = R.id.tvBottomTextStep)
    private TextView tvBottomTextStep;
    @EWidget(id = R.id.tvBottomTextCal)
    private TextView tvBottomTextCal;
    @EWidget(id = R.id.ivPerson)
    private ImageView ivPerson;

    /**
     * Day key used by every request and chart load; it is read as a long with 0 as fallback, and
     * initView restores it from saved state or the tempDate argument.
     */
    String dateValue = "";

    @EWidget(id = R.id.home_sport_chart)
    private LineChart chart;
    /**
     * Time in milliseconds of the last displayed result; handNotification drops results that
     * arrive within 500 ms of it, and onResume sets it to 0 so the next result passes.
     */
    long lastHandleTime;

    /**
     * Chart y values, one point per x index; they keep their previous values if loadData cannot
     * parse the chart JSON.
     */
    private float[] datas = {0, 0, 0};//初始化折线的值

    /**
     * Sent with each request as YEAR, and keeps this fixed default until onDateSelected copies the
     * selected year.
     */
    private String year = "2017";

    /**
     * Looks up the stored daily total for the session's user id and bracelet device; a date string
     * that does not parse becomes 0, and loadData also handles a null result.
     */
    private TbV3SportTotalModel loadSportTotal(Session session, String dateStr) {
        return SportTotalManager.getInstance()
                .findDailyTotal(BraceletUtils.parseLongOr(dateStr, 0), String.valueOf(session.getUid()), session.getBluetoothDeviceId());
    }

    /**
     * Asks the BottomSportCmd registered under this name in registNotifications for the day's
     * totals, and the answer arrives in handNotification. The key is always the day tag.
     */
    void requestSportData(String dateValue) {
        HashMap<String, Object> tmpMap = new HashMap<>();
        tmpMap.put("key", "TAG_DATE_DAY");
        tmpMap.put("data_value", dateValue);
        tmpMap.put("YEAR", year);
        sendNotification(new Notification("CMD_GET_BOTTOM_SPORT_DATA", mediatorName, tmpMap));
    }


    private void showSportData(INotification note) {

        Session user_ = MelsaviaMyApplication.getInstance().getSession();
        int target = user_.getTargetSteps();
        // The reply map must carry TOTAL_STEP, TOTAL_DISTANCE and TOTAL_CAL as values whose text
        // parses as a number, with 0 on failure. TOTAL_TIME must be boxed as an Integer, or the
        // cast throws.
        HashMap<String, Object> sportData = (HashMap<String, Object>) note.getObj();
        int step = (int) BraceletUtils.parseLocalizedDouble(sportData.get("TOTAL_STEP").toString(), 0);
        int kilu = (int) BraceletUtils.parseLocalizedDouble(sportData.get("TOTAL_DISTANCE").toString(), 0);
        int calorie = (int) BraceletUtils.parseLocalizedDouble(sportData.get("TOTAL_CAL").toString(), 0);
        int time = (int) sportData.get("TOTAL_TIME");


        // Reloads the chart and the empty-state overlay from stored data for the current dateValue
        // before the text fields are filled.
        loadData();
        boolean isMil = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(),
                MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "target_yingzhi");


        tvBottomTextStep.setText(String.valueOf(step));
        // Percentage of the step target: 4500 steps of 9000 gives 50.0, shown as progress 50 and
        // the label 50%. The value is truncated to int and is not capped at 100.
        double percent1 = (double) ((step * 100.0) / target);
        if (BraceletUtils.isI3Model()) {
            progressBarI3.setCricleProgressColor(Color.argb(255, 1, 195, 255));
            progressBarI3.setProgress((int) percent1);
            String progress = String.valueOf((int) percent1) + "%";
            compleProgressI3.setText(progress);
            compleProgressI3.invalidate();
        } else {
            roundProgressBar.setProgress((int) percent1);
            roundProgressBar.invalidate();
        }


        if (isMil) {
            // Distance arrives in metres, so 2350 becomes 2.35 here before the mile conversion.
            double milestr = (double) kilu / 1000;//转成千米；


            // kmToMiles takes and returns text, so the km value is turned into a string and the
            // result is parsed back, falling back to 0.
            double miles = BraceletUtils.parseLocalizedDouble(BraceletUtils.kmToMiles(milestr + ""), 0);
            double miles1 = BraceletUtils.roundToOneDecimal(miles, 0);

            // The miles figure is labelled with the unit_distance_km string, the mile unit.
            String diaplayStr = miles1 + getResources().getString(R.string.unit_distance_km);
            tvBottomTextDistance.setText(diaplayStr);

        } else {
            // Metric path: metres are divided by 1000, passed through roundToOneDecimal and then
            // formatted by the distance string.
            double kilometer = BraceletUtils.roundToOneDecimal((float) (kilu / 1000.0), 0);
            tvBottomTextDistance.setText(getString(R.string.distance, String.valueOf(kilometer)));
        }

        tvBottomTextCal.setText(getString(R.string.calerie, String.valueOf(calorie)));

        // Time above 60 is shown in hours, so 90 becomes 1.5 before rounding; 60 or less goes
        // through the plain time string unchanged.
        if (time > 60) {
            tvBottomTextTime.setText(getString(R.string.hour_value, "" + BraceletUtils.roundToOneDecimal((float) (time / 60.0), 0)));
        } else {
            tvBottomTextTime.setText(getString(R.string.time, String.valueOf(time)));
        }
        // Stamped after the widgets are updated, so the 500 ms window in handNotification counts
        // from the end of this display.
        lastHandleTime = System.currentTimeMillis();
    }

    /**
     * Reacts only to a map payload whose date entry equals today formatted as yyyyMMdd, then posts
     * BottomSportRefreshTask on the main thread after 500 ms. Payloads that are not maps are
     * ignored.
     */
    private void onDayBroadcast(INotification notification) {
        if (notification.getObj() instanceof HashMap) {
            HashMap<String, Object> day = (HashMap<String, Object>) notification.getObj();
            String date = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            if (day.get("date").toString().equals(date)) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.postDelayed(new BottomSportRefreshTask(this),500);
            }
        }
    }

    /**
     * Switches between the I3 layout and the chart layout by hiding one set of widgets and showing
     * the other, and leaves the current progress values as they are.
     */
    private void refreshVisibility() {
        if (BraceletUtils.isI3Model()) {

            sport_chartI3.setVisibility(View.VISIBLE);
            compleProgressI3.setVisibility(View.VISIBLE);
            roundProgressBar.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            ivPerson.setVisibility(View.GONE);
            compleProgressI3.invalidate();
            tvBottomTextTime.setVisibility(View.GONE);
            t1.setVisibility(View.GONE);
        } else {
            ivPerson.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            sport_chartI3.setVisibility(View.GONE);
            compleProgressI3.setVisibility(View.GONE);
            roundProgressBar.setVisibility(View.VISIBLE);

            tvBottomTextTime.setVisibility(View.VISIBLE);
            t1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the same today check as onDayBroadcast, but on the payload's own text, and posts
     * BottomSportRetryTask on the main thread after 500 ms.
     */
    private void onDayTick(INotification notification) {
        String tmp = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        if (notification.getObj().toString().equals(tmp)) {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(new BottomSportRetryTask(this), 500);


        }
    }

    /**
     * Reads chart records and the daily total for dateValue, sets the empty-state overlay,
     * converts the chart JSON into datas and redraws the chart through getDialog.
     */
    private void loadData() {
        Session user_ = MelsaviaMyApplication.getInstance().getSession();

        boolean isMil = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(),
                user_.getBluetoothDeviceId(), "target_yingzhi");


        ArrayList<HashMap<String, Object>> list = SportDataManager.getInstance().getSportChartData(BraceletUtils.parseLongOr(dateValue, 0),
                String.valueOf(user_.getUid()), user_.getBluetoothDeviceId(), SportType.SPORT_STEPS);
        TbV3SportTotalModel mode = loadSportTotal(user_, dateValue);


        // On I3 the empty-state overlay is never shown; on other devices it shows when there is no
        // stored total or the total has zero steps.
        if (BraceletUtils.isI3Model()) {
            sportNullData.setVisibility(View.GONE);

        } else {
            if (mode != null && mode.getSportSteps() == 0) {
                sportNullData.setVisibility(View.VISIBLE);
            } else {
                sportNullData.setVisibility(View.GONE);
            }

            if (mode == null) {
                sportNullData.setVisibility(View.VISIBLE);

            }
        }


        // A total with zero steps gets the default chart series. A missing total, or one with any
        // steps, builds the series from the records and passes along the target_yingzhi setting.
        String result = null;
        if (mode != null) {
            if (mode.getSportSteps() == 0) {
                result = new ChartDataHelper(list, SportType.SPORT_CALORIE).buildDefaultChartJson(ChartDataHelper.DEFAULT_MODE);
            } else {
                result = new ChartDataHelper(list, SportType.SPORT_CALORIE).buildChartJson(isMil, ChartDataHelper.DEFAULT_MODE);
            }
        } else {
            result = new ChartDataHelper(list, SportType.SPORT_CALORIE).buildChartJson(isMil, ChartDataHelper.DEFAULT_MODE);
        }

        try {
            // The JSON array is turned into strings and then into floats; on a parse error the
            // exception is printed and datas keeps its previous values.
            datas = BraceletUtils.toFloatArray(BraceletUtils.toStringArray(new JSONArray(result)));
        } catch (JSONException e) {

            e.printStackTrace();
        }

        getDialog();//加载LineChart
    }

    /**
     * Copies the date and year from the selection map, then posts BottomSportDelayTask on the main
     * thread after 500 ms; a null payload changes nothing.
     */
    private void onDateSelected(INotification note) {
        if (note.getObj() != null) {
            HashMap<String, Object> tmpMap = (HashMap<String, Object>) note.getObj();
            dateValue = (String) tmpMap.get("data_value");
            year = (String) tmpMap.get("YEAR");
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(new BottomSportDelayTask(this), 500);

        }
    }

    /**
     * Applies the layout for the device model as refreshVisibility does. On I3 it also sets the
     * ring colour, clears progress to 0 and sets the label to 0%, so no stale value shows before
     * the first result.
     */
    private void resetViews() {
        if (BraceletUtils.isI3Model()) {

            sport_chartI3.setVisibility(View.VISIBLE);
            compleProgressI3.setVisibility(View.VISIBLE);
            roundProgressBar.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            ivPerson.setVisibility(View.GONE);
            tvBottomTextTime.setVisibility(View.GONE);
            t1.setVisibility(View.GONE);
            progressBarI3.setCricleProgressColor(Color.argb(255, 1, 195, 255));
            progressBarI3.setProgress(0);
            String precent = String.valueOf(0) + "%";
            compleProgressI3.setText(precent);


        } else {
            ivPerson.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            sport_chartI3.setVisibility(View.GONE);
            compleProgressI3.setVisibility(View.GONE);
            roundProgressBar.setVisibility(View.VISIBLE);

            tvBottomTextTime.setVisibility(View.VISIBLE);
            t1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the line chart and loads datas into it. Touch shows the marker, but dragging,
     * scaling and drag highlighting are off, both y axes are hidden, and the left axis starts at
     * 0.
     */
    public void getDialog() {
        chart.setDescription("");
        chart.setViewPortOffsets(50f, 110f, 20, 50f);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        MyMarkView mv = new MyMarkView(getActivity(), R.layout.ui_chart_item);
        chart.setMarkerView(mv);
        chart.setDrawGridBackground(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setLabelsToSkip(1);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(10);
        xAxis.setGridColor(Color.parseColor("#293342"));
        YAxis leftAxis = chart.getAxisLeft();//获取左侧坐标
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawGridLines(false);//设置是否绘制线，格网线(就是默认显示的线)。像是横坐标上的线
        leftAxis.setDrawAxisLine(false);//是否绘制Y坐标的线，
        YAxis rightAxis = chart.getAxisRight();//右侧轴坐标
        rightAxis.setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();//X轴坐标集合

        // Labels 0 to 25 are created whatever the length of datas, and labelsToSkip 1 draws only
        // every other one.
        for(int i = 0 ; i<26 ; i++){

            xVals.add(i+"");
        }

        //y轴的数据
        ArrayList<Entry> yVals = new ArrayList<Entry>();//定义折线的集合
        // Entry takes the value first and the x index second, so datas[i] is plotted at label i.
        for (int i = 0; i < datas.length; i++) {
            yVals.add(new Entry(datas[i], i));//加入折线点
        }
        //y轴的数据集合
        LineDataSet lineDataSet = new LineDataSet(yVals, "DataSet 1" /*Label*/);
        //用y轴的集合来设置参数
        lineDataSet.setDrawCubic(false);//设置为曲线,false为折线
        lineDataSet.setCubicIntensity(0.2f);//设置曲线的弧度
        lineDataSet.setDrawCircles(false);//设置有圆点
        lineDataSet.setDrawHighlightIndicators(false);//设置点击交点后显示高亮线
        lineDataSet.setLineWidth(1.2f);//设置线的宽度
        lineDataSet.setColor(Color.parseColor("#48BEDE"));//显示的颜色
        lineDataSet.setDrawFilled(false);//设置为填充，false为不填充
        Drawable drawable = getResources().getDrawable(R.drawable.shape_my_shape);//填充部分的颜色
        lineDataSet.setFillDrawable(drawable);
        LineData lineData = new LineData(xVals, lineDataSet);
        lineData.setDrawValues(false);
        lineData.setValueTextSize(1f);
        chart.setData(lineData);//加入chart
        chart.getLegend().setEnabled(false);//不显示图例
        chart.animateX(2000);//2000毫秒渐显
        chart.invalidate();//刷新chart

    }

    /**
     * Popup shown over a touched point, with the point's value as a whole number.
     */
    private class MyMarkView extends MarkerView {

        private TextView tvContent;

        public MyMarkView(Context context, int layoutResource) {
            super(context, layoutResource);
            tvContent = (TextView) findViewById(R.id.tvChart);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            tvContent.setText(String.valueOf((int) e.getVal()));
        }

        @Override
        public int getXOffset(float xpos) {
            // this will center the marker-view horizontally
            Log.d("888", "getXOffset: " + DensityUtil.dpToPx(5, getActivity()));
            // Centres the popup horizontally on the point, then moves it 15 px to the right.
            return -(getWidth() / 2) + 15;
        }

        @Override
        public int getYOffset(float ypos) {
            // this will cause the marker-view to be above the selected value
            return -getHeight();
        }
    }

    /**
     * Takes the day from saved state after recreation, or else from the tempDate argument, which
     * must then be present. The request goes out before resetViews zeroes the display, and the
     * reply fills it later.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.hinteen.time.broadcast");
        if (savedInstanceState != null) {
            dateValue = savedInstanceState.getString("dateValue");
        } else {
            dateValue = getArguments().getString("tempDate");
        }
        requestSportData(dateValue);
        resetViews();
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_BOTTOM_SPORT_DATA", "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The layout is refreshed on every change, but data is requested only when the fragment
     * becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshVisibility();
        if (!hidden) {
            requestSportData(dateValue);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshVisibility();
        // Clearing the stamp lets the next result through the 500 ms filter even if one was
        // handled just before.
        lastHandleTime = 0;
        if (isVisible()) {
            requestSportData(dateValue);
        }
        if (BraceletUtils.isI3Model()) {

            roundProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateValue", dateValue);
    }

    @Override
    public void registNotifications() {
        registNotification("CMD_GET_BOTTOM_SPORT_DATA", new BottomSportCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_BOTTOM_SPORT_DATA");
    }

    @Override
    public void handNotification(INotification note) {
        if ("RES_GET_BOTTOM_SPORT_DATA".equals(note.getName())) {
            // ignore a result that arrives within 500 ms of the last handled one
            if (System.currentTimeMillis() - lastHandleTime > 500) {
                showSportData(note);
            }


        } else if ("RES_PROJECT_PUBLIC".equals(note.getName())) {
            // Other public notification types are ignored. Type 1048637 carries a date-selection
            // map, and 1048645 triggers a reload only once a date is known.
            switch (note.getType()) {
                case 1048637:
                    onDateSelected(note);
                    break;
                case 1048599:
                    refreshVisibility();
                    break;
                case 1048625:
                    onDayBroadcast(note);
                    break;
                case 1048598:
                    onDayTick(note);
                    break;
                case 1048645:
                    if (!dateValue.isEmpty()) {
                        requestSportData(dateValue);
                    }
                    break;
            }

        }
    }


}
