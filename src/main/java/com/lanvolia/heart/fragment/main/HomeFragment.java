/*
 * Runs the home screen: it keeps a selected day as a yyyyMMdd string, shows it in the title with
 * previous and next arrows that never move past today, and swaps one of three child fragments
 * (sport, sleep, heart) in the bottom area. Data work goes through the framework's notification
 * bus: methods send CMD_PROJECT_PUBLIC notifications with numeric types, and handNotification
 * reacts to RES_PROJECT_PUBLIC replies such as a date and tab selection or sync progress. initView
 * must run before any click or notification, since it binds the listeners, sets the date and
 * builds the first bottom fragment that later calls rely on. The selected tab and the child
 * fragment references survive recreation through onSaveInstanceState, but the date does not.
 */
package com.lanvolia.heart.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.DetailHeartAct;
import com.lanvolia.heart.activity.common.DetailSportAct;
import com.lanvolia.heart.activity.common.PELMENEXBaseFragment;
import com.lanvolia.heart.activity.common.SleepStatusAct;
import com.lanvolia.heart.fragment.main.home.DailySleepStatusFragment;
import com.lanvolia.heart.fragment.main.home.HomeBottomHeartFragment;
import com.lanvolia.heart.fragment.main.home.HomeBottomSportFragment;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.HashMap;
import java.util.Map;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * The layout is bound through ELayout and each widget field through EWidget, and this fragment is
 * the single click listener for every bound control.
 */
@ELayout(Layout = R.layout.fragment_home)
public class HomeFragment extends PELMENEXBaseFragment implements View.OnClickListener {

    /**
     * 显示上一天日数据
     */
    @EWidget(id = R.id.preButton)
    private ImageView preButton;
    /**
     * 显示下一天日数据
     */
    @EWidget(id = R.id.nextButton)
    private ImageView nextButton;
    /**
     * 跳转详情
     */
    @EWidget(id = R.id.ivRight)
    private ImageView rightButton;
    /**
     * 标题
     */
    @EWidget(id = R.id.title)
    private TextView titleView;

    /***
     * 刷新数据
     */
    @EWidget(id = R.id.refresh_data)
    ImageView refreshButton;
    /**
     * The three tab radios only change currentTag and the visible child fragment; the heart radio
     * is also hidden when no heart-rate sensor is reported.
     */
    @EWidget(id = R.id.rbSportRadioButton)
    private RadioButton sportRadio;
    @EWidget(id = R.id.rbSleepRadioButton)
    private RadioButton sleepRadio;
    @EWidget(id = R.id.rbHeartRadioButton)
    private RadioButton heartRadio;

    /**
     * Shown only while a sync-progress notification reports value true.
     */
    @EWidget(id = R.id.sync_bar)
    private LinearLayout syncBar;

    @EWidget(id = R.id.sync_data)
    private TextView syncText;

    /**
     * 底部运动Fragment
     */
    private HomeBottomSportFragment sportFragment;

    /**
     * 底部睡眠Fragment
     */
    private DailySleepStatusFragment sleepFragment;

    /**
     * 底部心率Fragment
     */
    private HomeBottomHeartFragment heartFragment;
    /**
     * Always one of the three tag strings or null after a restore without a key; the same string
     * is the child fragment's tag, the saved "key" entry and the extra in the refresh broadcast.
     */
    private String currentTag = "TAG_BOTTOM_SPORT";
    // 当前时间
    public String currentDate = "";

    //得到显示首页数据的时间
    private void getDialog() {
        // 得到当前的时间
        int currentDataValue = BraceletUtils.parseIntOr(DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"), 0);
        //首次进来将顶部的时间显示为当前天
        if (BraceletUtils.isEmptyString(currentDate)) {
            // On the first call, an empty date is filled with today.
            currentDate = String.valueOf(currentDataValue);
        }

        // Comparing yyyyMMdd as integers keeps calendar order, so a future day is clamped back:
        // with today 20180516 and currentDate 20180517, currentDate becomes 20180516 and the next
        // arrow is hidden.
        if (BraceletUtils.parseIntOrZero(currentDate) >= currentDataValue) {
            currentDate = String.valueOf(currentDataValue);
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        //将时间转换为显示格式
        String displayDate = DateUtils.toDisplayDate(currentDate);
        // The title holds a reformatted date, and the detail-screen click parses it back with
        // parseDisplayDate, so both conversions must stay compatible.
        titleView.setText(DateUtils.toTitleDate(displayDate));
        //请求数据
        requestDataForDate(currentDate);
    }

    /**
     * 更新底部
     *
     * @param fragTag
     */
    private void showBottomFragment(String fragTag) {
        // A new transaction and bundle are made on each call, but the bundle is only attached when
        // a child is first created, so an existing child keeps the date it was created with.
        FragmentTransaction fragTrans = getChildFragmentManager().beginTransaction();
        Bundle bundleDate = new Bundle();
        bundleDate.putString("tempDate", currentDate);
        if ("TAG_BOTTOM_SPORT".equals(fragTag)) {
            // A child is created and added only on its first selection; after a restore the fields
            // are already filled from the FragmentManager, so it is not added twice.
            if (sportFragment == null) {
                sportFragment = new HomeBottomSportFragment();
                bundleDate.putString("key", "TAG_BOTTOM_SPORT");
                sportFragment.setArguments(bundleDate);
                fragTrans.add(R.id.bottomLayout, sportFragment, "TAG_BOTTOM_SPORT");
            }
            // The chosen child is shown and every other child that is added is hidden, so only one
            // is visible in bottomLayout.
            fragTrans.show(sportFragment);
            if (heartFragment != null && heartFragment.isAdded()) {
                fragTrans.hide(heartFragment);
            }
            if (sleepFragment != null && sleepFragment.isAdded()) {
                fragTrans.hide(sleepFragment);
            }
        } else if ("TAG_BOTTOM_SLEEP".equals(fragTag)) {
            if (sleepFragment == null) {
                sleepFragment = new DailySleepStatusFragment();
                bundleDate.putString("key", "TAG_BOTTOM_SLEEP");
                sleepFragment.setArguments(bundleDate);
                fragTrans.add(R.id.bottomLayout, sleepFragment, "TAG_BOTTOM_SLEEP");
            }
            fragTrans.show(sleepFragment);
            if (sportFragment != null && sportFragment.isAdded()) {
                fragTrans.hide(sportFragment);
            }
            if (heartFragment != null && heartFragment.isAdded()) {
                fragTrans.hide(heartFragment);
            }
        } else if ("TAG_BOTTOM_HEART".equals(fragTag)) {
            if (heartFragment == null) {
                heartFragment = new HomeBottomHeartFragment();
                bundleDate.putString("key", "TAG_BOTTOM_HEART");
                heartFragment.setArguments(bundleDate);
                fragTrans.add(R.id.bottomLayout, heartFragment,
                        "TAG_BOTTOM_HEART");
            }
            fragTrans.show(heartFragment);
            if (sportFragment != null && sportFragment.isAdded()) {
                fragTrans.hide(sportFragment);
            }
            if (sleepFragment != null && sleepFragment.isAdded()) {
                fragTrans.hide(sleepFragment);
            }
        }
        // commit schedules the transaction rather than running it at once.
        fragTrans.commit();
    }

    @SuppressWarnings("unchecked")
    private void updateSyncProgress(INotification data) {
        if (data == null) {
            return;
        }

        // The payload is read as a map with the keys value, progress, date and type.
        Map<String, Object> map = (Map<String, Object>) data.getObj();
        if (map == null || !(map instanceof Map)) {
            return;
        }

        // value must be present as a Boolean; progress, date and type are read only while it is
        // true.
        boolean syncing = (Boolean) map.get("value");
        if (syncing) {
            int progress = (Integer) map.get("progress");
            String date = (String) map.get("date");
            int type = (Integer) map.get("type");
            syncBar.setVisibility(View.VISIBLE);
            // Type 97 shows the display date, the sync_health_data text and the progress with a
            // percent sign, and type 98 does the same with sync_gps_data.
            if (type == 97) {
                syncText.setText(DateUtils.toDisplayDate(date)
                        + getResources().getString(R.string.sync_health_data)
                        + " " + progress + "% ");
            } else if (type == 98) {
                syncText.setText(DateUtils.toDisplayDate(date)
                        + getResources().getString(R.string.sync_gps_data)
                        +
                        " " + progress + "% ");
            } else {
                // Any other type shows the sync_ecg_data text and progress without a date.
                syncText.setText(getResources().getString(R.string.sync_ecg_data) + " " + progress + "% ");
            }
        } else {
            syncBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reloading only asks for a health sync; refreshed data comes back later through
     * notifications.
     */
    private void reloadData() {
        requestHealthSync();
    }

    /**
     * Runs in initView after state is restored, so a recreated screen always starts on today.
     */
    private void initCurrentDate() {
        // 当前时间 例如 20180516
        currentDate = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * Sent once from initView and only while Bluetooth reports a connection.
     */
    private void requestPublicData() {
        sendNotification(
                new Notification("CMD_PROJECT_PUBLIC",
                        mediatorName, 1048618, null));
    }

    /**
     * Called on creation, resume, visibility change and notification 1048657, so the heart tab
     * follows the device's sensor state.
     */
    private void updateHeartRadioVisibility() {
        if (BraceletUtils.hasHeartRateSensor()) {
            heartRadio.setVisibility(View.VISIBLE);
        } else {
            heartRadio.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    private void requestDeviceData() {
        // This first request goes out regardless of connection, while the next two are sent only
        // while Bluetooth reports a connection.
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048620, true));

        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName, 1048644, 1));
            sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName, 1048630, 1));
        }
    }


    private void requestHealthSync() {
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048577, true));
    }

    /**
     * new Handler() uses the calling thread's looper; initView calls this, and HomeNotifyTask
     * receives this fragment one second later.
     */
    private void scheduleDelayedRequest() {
        new Handler().postDelayed(new HomeNotifyTask(this), 1 * 1000);
    }

    /**
     * Every click is routed by view id through onClick.
     */
    private void bindClickListeners() {
        refreshButton.setOnClickListener(this);
        sportRadio.setOnClickListener(this);
        sleepRadio.setOnClickListener(this);
        heartRadio.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Moving back always leaves a later day to go to, so the next arrow is shown; getDialog then
     * updates the title and requests that day's data.
     */
    private void showPreviousDay() {
        currentDate = DateUtils.getPreviousDate(currentDate, "yyyyMMdd");
        nextButton.setVisibility(View.VISIBLE);
        getDialog();
    }



    /**
     * The next day is clamped to today before getDialog, which applies the same check again.
     */
    private void showNextDay() {
        //得到下一天时间
        currentDate = DateUtils.getNextDate(currentDate, "yyyyMMdd");
        //得到当前的时间
        int currentDataValue = BraceletUtils.parseIntOr(DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd"), 0);
        //当判断当前的下一天的时间等于显示当前时间的按钮不可见
        if (BraceletUtils.parseIntOr(currentDate, 0) >= currentDataValue) {
            currentDate = String.valueOf(currentDataValue);
            nextButton.setVisibility(View.GONE);
        }
        getDialog();
    }

    /**
     * The device request is sent before the activity check, so it goes out even when the fragment
     * is detached; the animation and broadcast need the activity.
     */
    private void startRefresh() {

        requestDeviceData();
        if (getActivity() == null) {
            return;
        }
        // The button stops taking clicks while it rotates, and HomeAnimationTask is posted on the
        // main looper four seconds later.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate3);
        if (rotate != null) {
            refreshButton.startAnimation(rotate);
            refreshButton.setClickable(false);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new HomeAnimationTask(this), 4 * 1000);
        // The broadcast carries the current tab so receivers know which bottom view was shown when
        // the refresh started.
        Intent intent = new Intent();
        intent.putExtra("tag", currentTag);
        intent.setAction("com.hinteen.time.broadcast");
        getActivity().sendBroadcast(intent);
        // Any exception from recording the activity is swallowed so it cannot interrupt the
        // refresh.
        try {
            AppCleaner appCleaner = new AppCleaner();
            appCleaner.recordActivity(getContext(), appCleaner.actTypeEight);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the yyyyMMdd date under data_value with a fixed YEAR entry as request type 1048637;
     * getDialog calls this on every date change.
     */
    public void requestDataForDate(String date) {
        HashMap<String, String> map = new HashMap<>();
        map.put("data_value", date);
        map.put("YEAR", "2017");
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048637, map));
    }

    /**
     * Reply 1048641 carries data_value and key; the tab switches only when key is present, then
     * getDialog clamps the date, retitles and requests that day's data.
     */
    @SuppressWarnings("unchecked")
    public void onDateDataReceived(INotification data) {
        HashMap<String, String> map = (HashMap<String, String>) data.getObj();
        currentDate = map.get("data_value");
        currentTag = map.get("key");
        if (currentTag != null) {
            showBottomFragment(currentTag);
        }
        getDialog();
    }

    /**
     * Only RES_PROJECT_PUBLIC is handled, and types without a case are ignored.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 1048598:
                    reloadData();
                    break;
                case 1048641:
                    onDateDataReceived(notification);
                    break;
                case 1048656:
                    updateSyncProgress(notification);
                    break;
                case 1048657:
                    updateHeartRadioVisibility();
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Restoring the child references must come before showBottomFragment, or the restored children
     * would be created and added a second time.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (savedInstanceState != null) {
            // getString returns null when the bundle has no "key", and showBottomFragment then
            // matches no branch.
            currentTag = savedInstanceState.getString("key");
            sportFragment = (HomeBottomSportFragment) fragmentManager.getFragment(savedInstanceState, "TAG_BOTTOM_SPORT");
            sleepFragment = (DailySleepStatusFragment) fragmentManager.getFragment(savedInstanceState, "TAG_BOTTOM_SLEEP");
            heartFragment = (HomeBottomHeartFragment) fragmentManager.getFragment(savedInstanceState, "TAG_BOTTOM_HEART");
        }
        //得到系统现在的时间
        initCurrentDate();
        //设置点击事件
        bindClickListeners();
        //这个是得到首页时间的方法
        getDialog();
        //显示首页数据（运动心率睡眠）
        showBottomFragment(currentTag);
        updateHeartRadioVisibility();
        //设备已连接时发送请求
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            // The delayed task and the public request are both skipped when no device is
            // connected.
            scheduleDelayedRequest();
            requestPublicData();
        }
    }

    /**
     * Subscribes only to the reply name that handNotification checks.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onClick(View v) {
        // Navigation cases return early, while the radio cases break so that showBottomFragment
        // switches to the new tab.
        switch (v.getId()) {
            case R.id.preButton:
                showPreviousDay();
                return;
            case R.id.nextButton:
                showNextDay();
                return;
            case R.id.ivRight:
                // The detail date comes from the title text converted back to storage form, not
                // from currentDate.
                if (currentTag.equals("TAG_BOTTOM_HEART")) {
                    Intent intent_heart = new Intent(getActivity(), DetailHeartAct.class);
                    intent_heart.putExtra("datevalue", DateUtils.toStorageDate(DateUtils.parseDisplayDate
                            (titleView.getText().toString())));
                    startActivity(intent_heart);
                } else if (currentTag.equals("TAG_BOTTOM_SLEEP")) {
                    Intent intent_sleep = new Intent(getActivity(), SleepStatusAct.class);
                    intent_sleep.putExtra("datevalue", DateUtils.toStorageDate(DateUtils.parseDisplayDate(titleView.getText().toString())));
                    startActivity(intent_sleep);
                } else if (currentTag.equals("TAG_BOTTOM_SPORT")) {
                    Intent intent_sport = new Intent(getActivity(), DetailSportAct.class);
                    intent_sport.putExtra("datevalue", DateUtils.toStorageDate(DateUtils.parseDisplayDate(titleView.getText
                            ().toString())));
                    startActivity(intent_sport);
                }
                return;
            case R.id.refresh_data:
                startRefresh();
                return;
            case R.id.rbSportRadioButton:
                // Before switching, the radio cases ask the existing child to reload through its
                // own getDialog.
                sportFragment.getDialog();
                currentTag = "TAG_BOTTOM_SPORT";
                break;
            case R.id.rbSleepRadioButton:
                // The sleep child is asked to reload only once it has been created.
                if (sleepFragment != null) {
                    sleepFragment.getDialog();
                }

                currentTag = "TAG_BOTTOM_SLEEP";
                break;
            case R.id.rbHeartRadioButton:
                currentTag = "TAG_BOTTOM_HEART";
                if (heartFragment != null) {

                }
                break;
            default:
                break;
        }
        showBottomFragment(currentTag);
    }

    /**
     * 当隐藏和当显示时回调
     *
     * @param hidden true 被隐藏； false 被显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-checks the heart tab each time the screen is shown or hidden.
        super.onHiddenChanged(hidden);
        updateHeartRadioVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment starts a refresh on resume, so a hidden home tab sends no device
        // requests.
        if (!this.isHidden()) {
            //第一次进入显示为false
            startRefresh();
        }
        updateHeartRadioVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //保存 key 到outState
        super.onSaveInstanceState(outState);
        // initView reads this key back, and each child is saved by FragmentManager reference only
        // if it is added.
        outState.putString("key", currentTag);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (sportFragment != null && sportFragment.isAdded()) {
            fragmentManager.putFragment(outState, "TAG_BOTTOM_SPORT", sportFragment);
        }
        if (sleepFragment != null && sleepFragment.isAdded()) {
            fragmentManager.putFragment(outState, "TAG_BOTTOM_SLEEP", sleepFragment);
        }
        if (heartFragment != null && heartFragment.isAdded()) {
            fragmentManager.putFragment(outState, "TAG_BOTTOM_HEART", heartFragment);
        }
    }
}
