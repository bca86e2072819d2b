/*
 * Shows a week or month of sport totals with a matching chart fragment. The user can page through
 * periods, switch between week and month by tapping the title, and pick which metric the chart
 * shows. Each period change ends in refreshDateDisplay, which updates the title and the next
 * button and sends a CMD_PROJECT_PUBLIC request. Responses come back through handNotification:
 * type 1048637 schedules a delayed reload task, and RES_GET_BOTTOM_SPORT_DATA fills the four total
 * views. Every request reads the shared fields dateType, selectedYear, selectedMonth,
 * currentWeekDate and sportType, so those must be updated before a request is sent.
 */
package com.lanvolia.heart.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.command.BottomSportCmd;
import com.lanvolia.heart.fragment.main.home.HomeTopSportMonthFragment;
import com.lanvolia.heart.fragment.main.home.HomeTopSportWeekFragment;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.Calendar;
import java.util.HashMap;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 详细运动
 */
@ELayout(Layout = R.layout.activity_detailsport)
public class DetailSportAct extends PELMENEXBaseAct implements View.OnClickListener {
    @EWidget(id = R.id.nextButton)
    private ImageView nextButton;
    @EWidget(id = R.id.preButton)
    private ImageView preButton;
    @EWidget(id = R.id.title)
    TextView titleView;
    @EWidget(id = R.id.ivLeft)
    private ImageView backIcon;
    @EWidget(id = R.id.tv_avgStep)
    TextView avgStepView;
    @EWidget(id = R.id.tv_avgTime)
    TextView avgTimeView;
    @EWidget(id = R.id.total_Calorie)
    TextView totalCalorieView;
    @EWidget(id = R.id.total_distance)
    TextView totalDistanceView;
    @EWidget(id = R.id.txt_avgStep)
    TextView avgStepLabel;
    @EWidget(id = R.id.txt_avgTiime)
    TextView avgTimeLabel;
    @EWidget(id = R.id.txt_cal)
    TextView calorieLabel;
    @EWidget(id = R.id.txt_distance)
    TextView distanceLabel;
    @EWidget(id = R.id.ll_time)
    LinearLayout timeLayout;

    /**
     * Both are created lazily by showFragment and reused afterwards. After a restore they come
     * back from the saved state, so no second copy is added to the container.
     */
    private HomeTopSportWeekFragment weekFragment;
    private HomeTopSportMonthFragment monthFragment;

    /**
     * Identifies the selected week. DateUtils.getWeekStart and getWeekEnd derive the title range
     * from it, and comparing it with DateUtils.getCurrentWeekDate decides whether a later week
     * exists.
     */
    private String currentWeekDate = "";
    private String currentDate = "";
    /**
     * A value of 0 means no month has been chosen yet, and refreshDateDisplay replaces it with the
     * current month. The year default is overwritten by onEnd during initView before any request
     * uses it.
     */
    private int selectedMonth = 0;
    private int selectedYear = 2017;

    /**
     * Holds either TAG_DATE_WEEK or TAG_DATE_MONTH. The navigation and refresh methods compare
     * against these exact strings, so any other value takes neither branch and nothing is
     * refreshed.
     */
    String dateType = "TAG_DATE_WEEK";
    /**
     * This stays the week tag unless a saved state supplies "key". onSaveInstanceState writes that
     * key from dateType, so after a restore it matches the saved tab.
     */
    private String initialFragmentTag = WEEK_FRAGMENT_TAG;
    /**
     * The metric for the chart is steps, time, cal or distance. onClick sets it, and it is sent
     * with each value request and in the fragment arguments.
     */
    private String sportType = "steps";

    /**
     * Resets the period to the present: today's date, the current month and year, and the current
     * week, all read from the clock through DateUtils. initView calls it after restoring state, so
     * a restored activity still opens on the current period.
     */
    private void onEnd() {
        currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        selectedMonth = DateUtils.getCalendarField(System.currentTimeMillis(), 2);
        currentWeekDate = DateUtils.getCurrentWeekDate();
        selectedYear = DateUtils.getCalendarField(System.currentTimeMillis(), 1);
    }

    /**
     * Resets all four values and all four labels to white before painting the chosen pair deep
     * yellow, so only the tapped metric stays highlighted.
     */
    private void highlightSelectedViews(TextView value, TextView label) {
        avgStepView.setTextColor(getResources().getColor(R.color.white));
        avgTimeView.setTextColor(getResources().getColor(R.color.white));
        totalCalorieView.setTextColor(getResources().getColor(R.color.white));
        totalDistanceView.setTextColor(getResources().getColor(R.color.white));
        avgStepLabel.setTextColor(getResources().getColor(R.color.white));
        avgTimeLabel.setTextColor(getResources().getColor(R.color.white));
        calorieLabel.setTextColor(getResources().getColor(R.color.white));
        distanceLabel.setTextColor(getResources().getColor(R.color.white));
        value.setTextColor(getResources().getColor(R.color.deep_yellow));
        label.setTextColor(getResources().getColor(R.color.deep_yellow));
    }

    /**
     * Used after a week/month switch to jump to the current period. The week branch leaves
     * selectedMonth alone and the month branch leaves currentWeekDate alone, so the other mode
     * keeps its last position. Calendar.MONTH is zero-based, hence the +1.
     */
    private void initDateFromCalendar(String value) {
        Calendar cal = Calendar.getInstance();
        if ("TAG_DATE_WEEK".equals(value)) {
            selectedYear = cal.get(Calendar.YEAR);
            currentWeekDate = DateUtils.getCurrentWeekDate();
        } else {
            selectedYear = cal.get(Calendar.YEAR);
            selectedMonth = cal.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Handles the echo of the title-tap toggle, whose object carries the new date type. The
     * fragment swap comes before the date reset and refresh, so the request goes out for the mode
     * now visible. A null object leaves everything unchanged.
     */
    private void handleDateTypeChange(INotification notification) {
        if (notification.getObj() != null) {
            dateType = notification.getObj().toString();
            if ("TAG_DATE_WEEK".equals(dateType)) {
                showFragment(WEEK_FRAGMENT_TAG);
            } else {
                showFragment(MONTH_FRAGMENT_TAG);
            }
            initDateFromCalendar(dateType);
            refreshDateDisplay(dateType);
        }
    }

    private void bindClickListeners() {
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleView.setOnClickListener(this);
        avgTimeView.setOnClickListener(this);
        avgStepView.setOnClickListener(this);
        totalCalorieView.setOnClickListener(this);
        totalDistanceView.setOnClickListener(this);
    }

    /**
     * The central refresh path: it clamps the period, sets the next button and the title, then
     * requests values for the period. Every navigation step and mode change ends here.
     */
    private void refreshDateDisplay(String dateType) {
        if (dateType.equals("TAG_DATE_MONTH")) {
            int nowMonth = DateUtils.getCalendarField(System.currentTimeMillis(), 2);
                int nowYear = DateUtils.getCalendarField(System.currentTimeMillis(), 1);
                if (selectedMonth == 0) {
                    selectedMonth = nowMonth;
                }
                // Stops paging into the future. If the selected month is the current month or
                // later in the current year, it is clamped to the current month and next is
                // hidden.
                if (selectedMonth >= nowMonth && nowYear == selectedYear) {
                    selectedMonth = nowMonth;
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                // Pads single-digit months: month 3 gives "03." followed by the year, and month 11
                // gives "11." followed by the year.
                titleView.setText((selectedMonth > 9 ? selectedMonth : ("0" + selectedMonth)) + "." + selectedYear);
                requestSportValue(dateType, String.valueOf(selectedMonth));

        } else if (dateType.equals("TAG_DATE_WEEK")) {
            // Next is hidden only while the selected week is the current week.
            if (DateUtils.getCurrentWeekDate().equals(currentWeekDate)) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(DateUtils.formatDisplayDate(DateUtils.getWeekStart(currentWeekDate)) + " - " + DateUtils.formatDisplayDate(DateUtils.getWeekEnd(currentWeekDate)));
            requestSportValue(dateType, String.valueOf(currentWeekDate));
        }
    }

    /**
     * Packs the period and selectedYear into a CMD_GET_BOTTOM_SPORT_DATA notification.
     * registNotifications maps that command to BottomSportCmd, and the answer arrives as
     * RES_GET_BOTTOM_SPORT_DATA for showSportTotals.
     */
    final void requestBottomSportData(String key, String dateValue) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("data_value", dateValue);
        param.put("key", key);
        param.put("YEAR", selectedYear);
        sendNotification(new Notification("CMD_GET_BOTTOM_SPORT_DATA", mediatorName, param));

    }
    /**
     * These serve both as fragment tags in the container and as keys for putFragment in the saved
     * state.
     */
    public static String WEEK_FRAGMENT_TAG = "TAG_TOP_WEEK_DATA";
    public static String MONTH_FRAGMENT_TAG = "TAG_TOP_MONTH_DATA";



    /**
     * desc:显示底部运动数据
     * @param notification
     */
    private void showSportTotals(INotification notification) {
        // The totals stay 0 when the notification carries no map, so the views then show zeros.
        // Each value is parsed with a fallback of 0 and cast to int, which truncates: 123.9
        // becomes 123.
        int totalSteps = 0;
        int totalDistance = 0;
        int totalCalorie = 0;
        int totalTime = 0;
        if (notification.getObj() != null && notification.getObj() instanceof HashMap) {
            HashMap<String, Object> data = (HashMap<String, Object>) notification.getObj();
            totalSteps = (int) BraceletUtils.parseLocalizedDouble(data.get("TOTAL_STEP").toString(), 0);
            totalDistance = (int) BraceletUtils.parseLocalizedDouble(data.get("TOTAL_DISTANCE").toString(), 0);
            totalCalorie = (int) BraceletUtils.parseLocalizedDouble(data.get("TOTAL_CAL").toString(), 0);
            totalTime = (int) BraceletUtils.parseLocalizedDouble(data.get("TOTAL_TIME").toString(), 0);
        }
        //是否开启英制（单位：mile）
        boolean isEnglishUnit = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(),
                MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId(), "target_yingzhi");
        avgStepView.setText(buildSizedText(totalSteps + "", "", 27, 20));
        if (isEnglishUnit) {
            // Distance is divided by 1000.0 first, so 2350 becomes 2.35. The imperial branch then
            // converts that through kmToMiles, re-parses the string and rounds; the metric branch
            // only rounds.
            double distance = BraceletUtils.roundToOneDecimal((float)BraceletUtils.parseLocalizedDouble(BraceletUtils.kmToMiles((totalDistance / 1000.0) +""), 0), 0);
            totalDistanceView.setText(buildSizedText(distance + "", getString(R.string.unit_distance_km), 27, 20));

        } else {//公制
            double distance = BraceletUtils.roundToOneDecimal((float) (totalDistance / 1000.0), 0);
            totalDistanceView.setText(buildSizedText((distance) + "", getString(R.string.distance, " "), 27, 20));
        }
        totalCalorieView.setText(buildSizedText(totalCalorie + "", "" + getString(R.string.calerie, ""), 27, 20));
        // Times above 60 are shown as totalTime / 60.0 with the hour label, so 90 becomes 1.5. A
        // time of 60 or less is shown unchanged with the time label.
        if (totalTime > 60) {
            double stepTime = totalTime / 60.0;
            double stepTimes = BraceletUtils.roundToOneDecimal((float) stepTime, 0);
            avgTimeView.setText(buildSizedText(stepTimes + "", getString(R.string.hour_value, ""), 27, 20));
        } else {
            avgTimeView.setText(buildSizedText(totalTime + "", getString(R.string.time, ""), 27, 20));
        }
    }

    /**
     * Builds the arguments from the current state, but attaches them only when a fragment is first
     * created. Later calls just show the requested fragment and hide the other one if it has been
     * added. Any tag other than WEEK_FRAGMENT_TAG selects the month fragment.
     */
    private void showFragment(String fragmentTag) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("dateType", dateType);
        bundle.putString("tempWeek", String.valueOf(currentWeekDate));
        bundle.putString("tempMonth", String.valueOf(selectedMonth));
        bundle.putString("sportType", sportType);
        if (WEEK_FRAGMENT_TAG.equals(fragmentTag)) {
            if (weekFragment == null) {
                weekFragment = new HomeTopSportWeekFragment();
                bundle.putString("key", WEEK_FRAGMENT_TAG);
                weekFragment.setArguments(bundle);

                ft.add(R.id.topMiddleView, weekFragment, WEEK_FRAGMENT_TAG);
            }
            // Showing the associated tab fragment
            ft.show(weekFragment);

            // Hiding another tab fragment if exists
            if (monthFragment != null && monthFragment.isAdded()) {
                ft.hide(monthFragment);
            }
        } else {
            if (monthFragment == null) {
                monthFragment = new HomeTopSportMonthFragment();
                bundle.putString("key", MONTH_FRAGMENT_TAG);
                monthFragment.setArguments(bundle);
                ft.add(R.id.topMiddleView, monthFragment, MONTH_FRAGMENT_TAG);
            }
            ft.show(monthFragment);

            // Hiding another tab fragment if exists
            if (weekFragment != null && weekFragment.isAdded()) {
                ft.hide(weekFragment);
            }
        }
        ft.commit();
    }

    /**
     * Handles the 1048637 response. It stores the key and the year from the map, parsing YEAR from
     * a String, then posts a DetailSportShowTask with the data value on the main looper after 500
     * ms. A null object schedules nothing.
     */
    private void scheduleDataUpdate(INotification notification) {
        if (notification.getObj() != null) {
            HashMap<String, Object> data = (HashMap<String, Object>) notification.getObj();
            dateType = (String) data.get("key");
            selectedYear = Integer.parseInt((String) data.get("YEAR"));
            String dataVal = (String) data.get("data_value");
            Handler handler = new Handler(Looper.getMainLooper());
            DetailSportShowTask reloadTask = new DetailSportShowTask(DetailSportAct.this, dataVal);
            handler.postDelayed(reloadTask, 500);

        }
    }

    /**
     * Sends type 1048642 for the chosen metric. The data value is the month number as text in
     * month mode and currentWeekDate otherwise.
     */
    private void requestSportDetail(String sportType) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("key", dateType);
        param.put("data_value", "TAG_DATE_MONTH".equals(dateType) ? selectedMonth + "" : currentWeekDate);
        param.put("sport_type", sportType);
        param.put("YEAR", selectedYear + "");
        sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048642, param));
    }

    /**
     * Advances one month or week and sets the button visibility, then hands off to
     * refreshDateDisplay, which rechecks the same clamp and sends the request.
     */
    private void goToNextPeriod() {
        if (dateType.equals("TAG_DATE_MONTH")) {
            selectedMonth = DateUtils.getNextMonth(selectedMonth, selectedYear);
            // When getNextMonth returns 1, the step has wrapped past December, so the year moves
            // on.
            if (selectedMonth == 1) {//跨年
                selectedYear += 1;
            }
            if (selectedMonth >= DateUtils.getCalendarField(System.currentTimeMillis(), 2)
                    && DateUtils.getCalendarField(System.currentTimeMillis(), 1) == selectedYear) {
                selectedMonth = DateUtils.getCalendarField(System.currentTimeMillis(), 2);
                nextButton.setVisibility(View.GONE);//+防到未来
            } else if (nextButton.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.VISIBLE);
            }
            if (preButton.getVisibility() == View.GONE) {
                preButton.setVisibility(View.VISIBLE);
            }
        } else if (dateType.equals("TAG_DATE_WEEK")) {

            // The next week is found by taking the day after this week's end and then that day's
            // week start.
            currentWeekDate = DateUtils.getWeekStart(DateUtils.getNextDay((DateUtils.getWeekEnd(currentWeekDate))));
            if (currentWeekDate.equals(DateUtils.getCurrentWeekDate())) {
                nextButton.setVisibility(View.GONE);//+防到未来
            } else if (nextButton.getVisibility() == View.GONE) {
                nextButton.setVisibility(View.VISIBLE);
            }
            if (preButton.getVisibility() == View.GONE) {
                preButton.setVisibility(View.VISIBLE);
            }
        }
        refreshDateDisplay(dateType);
    }

    /**
     * Steps back one month or week. Next is made visible because moving back leaves a later period
     * to return to.
     */
    private void goToPreviousPeriod() {
        if (dateType.equals("TAG_DATE_MONTH")) {
            selectedMonth = DateUtils.getPreviousMonth(selectedMonth, selectedYear);
            // When getPreviousMonth returns 12, the step has wrapped before January, so the year
            // goes back.
            if (selectedMonth == 12) {
                selectedYear -= 1;
            }
            if (selectedMonth < 1) {
                preButton.setVisibility(View.GONE);
            }
            nextButton.setVisibility(View.VISIBLE);
        } else if (dateType.equals("TAG_DATE_WEEK")) {//周
            // The previous week is found by taking the day before currentWeekDate and then that
            // day's week start.
            currentWeekDate = DateUtils.getWeekStart(DateUtils.getPreviousDay(currentWeekDate));
            nextButton.setVisibility(View.VISIBLE);
        }
        refreshDateDisplay(dateType);
    }

    /**
     * Only changes the next button's visibility and sends no request, so it can run on every
     * resume.
     */
    private void refreshButtonVisibility() {
        if ("TAG_DATE_WEEK".equals(dateType)) {
            DateUtils.getCurrentWeekInfo();
            DateUtils.getCalendarField(System.currentTimeMillis(), 1);
            if (currentWeekDate.equals(DateUtils.getCurrentWeekDate())) {
                nextButton.setVisibility(View.GONE);//+防到未来
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        } else if ("TAG_DATE_MONTH".equals(dateType)) {
            int nowMonth = DateUtils.getCalendarField(System.currentTimeMillis(), 2);
            int nowYear = DateUtils.getCalendarField(System.currentTimeMillis(), 1);
            if (selectedMonth >= nowMonth && nowYear == selectedYear) {
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on both back paths. If the activity was started with a non-empty datevalue extra, it
     * sends that value back as a TAG_BOTTOM_SPORT request of type 1048641 with an empty mediator
     * name.
     */
    private void sendIntentDateRequest() {
        if (!BraceletUtils.isEmptyString(getIntent().getStringExtra("datevalue"))) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("data_value", getIntent().getStringExtra("datevalue"));
            param.put("key", "TAG_BOTTOM_SPORT");
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048641, param));
        }
    }

    /**
     * 创建数字与其他长度比重区别的spanned对象
     * @param numberString
     * @param otherString
     * @param numberSize
     * @param otherSize
     */
    public Spannable buildSizedText(String numberString, String otherString, float numberSize, float otherSize) {
        // The number covers the first numberString.length() characters and the suffix covers the
        // rest. Sizes are given in sp and converted to pixels; callers pass 27 for the number and
        // 20 for the suffix.
        Spannable sizedText = new SpannableString(numberString + otherString);
        int numberSizePx = BraceletUtils.spToPx(this, numberSize);
        sizedText.setSpan(new AbsoluteSizeSpan(numberSizePx), 0, numberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int otherSizePx = BraceletUtils.spToPx(this, otherSize);
        sizedText.setSpan(new AbsoluteSizeSpan(otherSizePx), numberString.length(), sizedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sizedText;
    }

    // Requests the sport values of the selected period for the current sport type
    public void requestSportValue(String key, String dataValue) {
        // YEAR and the month are sent as text. scheduleDataUpdate, which handles the type 1048637
        // response, casts YEAR to String and parses it.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("key", key);
        param.put("data_value", dataValue);
        param.put("YEAR", selectedYear + "");
        param.put("sport_type", sportType);

        sendNotification(new Notification(
                        "CMD_PROJECT_PUBLIC",
                        mediatorName,
                        1048637,
                        param
                )
        );
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_GET_BOTTOM_SPORT_DATA",
                "RES_PROJECT_PUBLIC"};
    }

    @Override
    public void handNotification(INotification notification) {
        String name = notification.getName();
        if ("RES_GET_BOTTOM_SPORT_DATA".equals(name)) {
            showSportTotals(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(name)) {
            // Type 1048634 is the week/month toggle sent from the title tap, and type 1048637 is
            // the value request sent by requestSportValue. Other types are ignored.
            switch (notification.getType()) {
                case 1048634:
                    handleDateTypeChange(notification);
                    break;
                case 1048637:
                    scheduleDataUpdate(notification);
                    break;
            }
        }
    }

    @Override
    public void registNotifications() {
        // Maps the bottom-data command to BottomSportCmd; removeNotifications removes the same
        // name.
        registNotification("CMD_GET_BOTTOM_SPORT_DATA", new BottomSportCmd());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_GET_BOTTOM_SPORT_DATA");
    }

    @Override
    public void onBackPressed() {
        sendIntentDateRequest();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current week or month can change while the activity is paused, so the next button is
        // rechecked here.
        refreshButtonVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preButton:
                goToPreviousPeriod();
                break;
            case R.id.nextButton:
                goToNextPeriod();
                break;
            case R.id.ivLeft:
                // Same back behaviour as onBackPressed: send the datevalue request, then finish.
                sendIntentDateRequest();
                finish();
                break;
            case R.id.title:
                // The title switches between week and month.
                sendNotification(new Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048634, "TAG_DATE_WEEK".equals(dateType) ? "TAG_DATE_MONTH" : "TAG_DATE_WEEK"));
                break;
            case R.id.tv_avgStep:
                // Each metric tap stores the type first, because requestSportDetail and later
                // fragment arguments read it. It then requests that metric's detail and highlights
                // its value and label.
                sportType = "steps";
                requestSportDetail(sportType);
                highlightSelectedViews(avgStepView, avgStepLabel);
                break;
            case R.id.tv_avgTime:
                sportType = "time";
                requestSportDetail(sportType);
                highlightSelectedViews(avgTimeView, avgTimeLabel);
                break;
            case R.id.total_Calorie:
                sportType = "cal";
                requestSportDetail(sportType);
                highlightSelectedViews(totalCalorieView, calorieLabel);
                break;
            case R.id.total_distance:
                sportType = "distance";
                requestSportDetail(sportType);
                highlightSelectedViews(totalDistanceView, distanceLabel);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // Only added fragments are stored, since putFragment needs a fragment attached to this
        // manager.
        if (weekFragment != null && weekFragment.isAdded()) {
            fragmentManager.putFragment(outState, WEEK_FRAGMENT_TAG, weekFragment);
        }
        if (monthFragment != null && monthFragment.isAdded()) {
            fragmentManager.putFragment(outState, MONTH_FRAGMENT_TAG, monthFragment);
        }
        outState.putString("dateType", dateType);
        outState.putString("sportType", sportType);
        outState.putString("key", "TAG_DATE_MONTH".equals(dateType) ? MONTH_FRAGMENT_TAG : WEEK_FRAGMENT_TAG);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setGuideLayoutId(R.drawable.guide_sp);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // On restore, the saved fragments are fetched back before showFragment runs, so it reuses
        // them instead of adding new ones. Without a saved state the activity starts in week mode.
        if (savedInstanceState != null) {
            initialFragmentTag = savedInstanceState.getString("key");
            monthFragment = (HomeTopSportMonthFragment) fm.getFragment(savedInstanceState, MONTH_FRAGMENT_TAG);
            weekFragment = (HomeTopSportWeekFragment) fm.getFragment(savedInstanceState, WEEK_FRAGMENT_TAG);
            dateType = savedInstanceState.getString("dateType");
        } else {
            dateType = "TAG_DATE_WEEK";
        }
        // Order matters here: the dates must be set before showFragment builds its arguments and
        // before refreshDateDisplay sends the first request.
        onEnd();
        bindClickListeners();
        showFragment(initialFragmentTag);
        refreshDateDisplay(dateType);
        // Matches the default sportType of steps; only the value view is highlighted here, not its
        // label.
        avgStepView.setTextColor(getResources().getColor(R.color.deep_yellow));// 添加加高亮
        // When BraceletUtils.isI3Model() is true, the time block is hidden.
        if (BraceletUtils.isI3Model()){
            timeLayout.setVisibility(View.GONE);
        }else {
            timeLayout.setVisibility(View.VISIBLE);
        }
    }
}
