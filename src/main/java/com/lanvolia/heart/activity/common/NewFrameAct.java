/*
 * Hosts the main screen, where four radio buttons switch between four fragments that share one
 * container. Each fragment is added the first time it is chosen and is then shown or hidden, never
 * replaced. The fragment references and the selected tag survive recreation through the
 * saved-instance bundle. initView builds the firmware popup, wires clicks, shows the selected
 * fragment and starts background threads and the weather service. Replies named RES_PROJECT_PUBLIC
 * drive the authorization check, follow-up commands and, once a device model arrives, a background
 * firmware check whose result reaches the handler, which may then show the popup.
 */
package com.lanvolia.heart.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolia.heart.R;
import com.lanvolia.heart.auth.AuthorizationDialog;
import com.lanvolia.heart.fragment.main.ActivityFragment;
import com.lanvolia.heart.fragment.main.DeviceHomeFragment;
import com.lanvolia.heart.fragment.main.HomeFragment;
import com.lanvolia.heart.fragment.main.MeFragment;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.service.WeatherService;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.dw038update.DeviceActivity038;
import com.lanvolia.heart.util.i6update.DeviceActivity;

import java.io.File;
import java.util.Calendar;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_new_frame)
public class NewFrameAct extends PELMENEXBaseAct implements View.OnClickListener {

    /**
     * Kept so that onDestroy can stop the same service that startWeatherService started.
     */
    Intent weatherIntent;
    /**
     * Recomputed on every handler message by comparing the stored tip key with today's key.
     */
    boolean firmwareTipShown;
    /**
     * Set by the 1048594 reply in handNotification; until then handleFirmwareTip does nothing.
     */
    BluetoothDeviceModel deviceModel;
    @EWidget(id = R.id.dayButton)
    private RadioButton dayRadio;
    @EWidget(id = R.id.hisstoryButton)
    private RadioButton historyRadio;
    @EWidget(id = R.id.sleepButton)
    private RadioButton sleepRadio;
    @EWidget(id = R.id.cameraButton)
    private RadioButton cameraRadio;
    private Context context = this;
    private HomeFragment homeFragment;
    private DeviceHomeFragment deviceHomeFragment;
    private ActivityFragment activityFragment;
    private MeFragment meFragment;
    private AuthorizationDialog authorizationDialog;
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it.
     */
    private long lastBackPressTime = 0;
    /**
     * One of the four tag strings, or empty before anything is chosen; saved under "key" and
     * restored in initView.
     */
    private String currentTag = "";

    /**
     * Created on the thread that builds the activity, so handleFirmwareTip runs there and may
     * touch the popup.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The firmware check started in handNotification posts here, with a Boolean in
            // msg.obj.
            handleFirmwareTip(msg);
        }
    };
    /**
     * Built by onEnd during initView; handleFirmwareTip shows it without building it again.
     */
    PopupWindow updatePopup;
    /**
     * The popup is shown only when five things hold: today's key differs from the stored one,
     * msg.obj is true, the session has a firmware name, and the downloaded file for this device
     * model exists and is not empty. The key is the bound device id followed by the year, the
     * zero-based month and the day of month, joined with no separators.
     */
    void handleFirmwareTip(Message msg) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        String firmwareName = session.getFirmware();
        Calendar calendar = Calendar.getInstance();
        if (deviceModel != null) {
            String firmwarePath = NetworkUtils.getInstance().getFirmwarePath(deviceModel.getDeviceModel());
            if (firmwarePath != null) {
                File file = new File(firmwarePath);
                // The default "0" cannot equal a key built from a device id and a date, so the
                // first check of a day passes.
                String lastTipDate = SharedPrefUtil.getString2(MelsaviaMyApplication.getInstance(), "Firmware_tip", "0");
                String currentTipDate = session.getBluetoothDeviceId() + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH)
                        + calendar.get(Calendar.DATE);
                firmwareTipShown = lastTipDate.equals(currentTipDate);

                // The cast unboxes msg.obj, so the sender must put a Boolean there.
                if (!firmwareTipShown && (boolean) msg.obj && firmwareName != null && !firmwareName.isEmpty()
                        && file.exists() && file.length() > 0) {
                    // Anchored to the fragment container, drawn 17 pixels down from its origin.
                    updatePopup.showAtLocation((View) findViewById(R.id.contntLayout), Gravity.NO_GRAVITY, 0, 17);
                    // Storing today's key makes every later message on the same day, for the same
                    // device, skip the popup.
                    SharedPrefUtil.putString2(MelsaviaMyApplication.getInstance(), "Firmware_tip",
                            session.getBluetoothDeviceId() + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH)
                                    + calendar.get(Calendar.DATE));
                }
            }
        }
    }

    /**
     * Shows the fragment for the tag and hides the other three in one transaction. A tag that
     * matches no branch commits an empty transaction, so the screen stays as it was.
     */
    private void switchFragment(String currentTag) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if ("TAG_HOME".equals(currentTag)) {
            // The first visit creates the fragment with the activity's extras and adds it under
            // its tag. Later visits reuse the same instance, so it keeps its state.
            if (this.homeFragment == null) {
                homeFragment = new HomeFragment();
                homeFragment.setArguments(getIntent().getExtras());
                tx.add(R.id.contntLayout, homeFragment, "TAG_HOME");
            }
            tx.show(homeFragment);
            // Only fragments already attached are hidden; the ones never created are skipped.
            if (deviceHomeFragment != null && deviceHomeFragment.isAdded()) {
                tx.hide(deviceHomeFragment);
            }
            if (activityFragment != null && activityFragment.isAdded()) {
                tx.hide(activityFragment);
            }
            if (meFragment != null && meFragment.isAdded()) {
                tx.hide(meFragment);
            }


        } else if ("TAG_DEVICE_LIST".equals(currentTag)) {
            if (this.deviceHomeFragment == null) {
                deviceHomeFragment = new DeviceHomeFragment();
                deviceHomeFragment.setArguments(getIntent().getExtras());
                tx.add(R.id.contntLayout, deviceHomeFragment, "TAG_DEVICE_LIST");
            }
            tx.show(deviceHomeFragment);
            if (homeFragment != null && homeFragment.isAdded()) {
                tx.hide(homeFragment);
            }

            if (activityFragment != null && activityFragment.isAdded()) {
                tx.hide(activityFragment);
            }
            if (meFragment != null && meFragment.isAdded()) {
                tx.hide(meFragment);
            }
        } else if ("TAG_ACTIVITY".equals(currentTag)) {
            if (this.activityFragment == null) {
                activityFragment = new ActivityFragment();
                activityFragment.setArguments(getIntent().getExtras());
                tx.add(R.id.contntLayout, activityFragment, "TAG_ACTIVITY");
            }
            tx.show(activityFragment);
            if (homeFragment != null && homeFragment.isAdded()) {
                tx.hide(homeFragment);
            }
            if (deviceHomeFragment != null && deviceHomeFragment.isAdded()) {
                tx.hide(deviceHomeFragment);
            }

            if (meFragment != null && meFragment.isAdded()) {
                tx.hide(meFragment);
            }

        } else if ("TAG_ME".equals(currentTag)) {
            if (this.meFragment == null) {
                meFragment = new MeFragment();
                meFragment.setArguments(getIntent().getExtras());
                tx.add(R.id.contntLayout, meFragment, "TAG_ME");
            }
            tx.show(meFragment);
            if (homeFragment != null && homeFragment.isAdded()) {
                tx.hide(homeFragment);
            }
            if (deviceHomeFragment != null && deviceHomeFragment.isAdded()) {
                tx.hide(deviceHomeFragment);
            }
            if (activityFragment != null && activityFragment.isAdded()) {
                tx.hide(activityFragment);
            }

        }
        tx.commit();
    }
    private void loadData() {
        // NewFrameInitTask gets this activity and runs off the main thread.
        new Thread(new NewFrameInitTask(this)).start();
    }

    private void startWeatherService() {
        weatherIntent = new Intent(NewFrameAct.this, WeatherService.class);
        startService(weatherIntent);
    }

    /**
     * Does nothing unless the AUTHORIZATION preference is true; then PrivacyPolicyDownloadTask
     * runs on a new thread. The catch only covers creating and starting that thread.
     */
    private void checkAuthorization() {
        if (SharedPrefUtil.getBoolean2(NewFrameAct.this, "AUTHORIZATION", false)) {
            try {
                new Thread(new PrivacyPolicyDownloadTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindClickListeners() {
        dayRadio.setOnClickListener(this);
        historyRadio.setOnClickListener(this);
        sleepRadio.setOnClickListener(this);
        cameraRadio.setOnClickListener(this);

        // Runs right after the listeners are set, so an unbound session leaves this screen at
        // once.
        refreshBindState();
    }

    /**
     * When a session exists but has no bound device id, it sends one command if Bluetooth is
     * connected and then moves to DeviceBindNewAct. A null session skips all of this.
     */
    private void refreshBindState() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        if (session != null && BraceletUtils.isEmptyString(session.getBluetoothDeviceId())) {
            if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                        mediatorName,
                        1048612, null));
            }
            changeView(DeviceBindNewAct.class);
        }
    }

    /**
     * The first two commands always go out with the value true; the last two go out with 1 only
     * while Bluetooth is connected. Called from onResume and 2 seconds after a device model reply.
     */
    private void sendStatusNotifications() {
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName,
                1048620, true));
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName,
                1048659, true));
        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName,
                    1048644, 1));
            sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                    mediatorName,
                    1048630, 1));
        }
    }

    /**
     * A blocked update only shows a toast. Otherwise the I6 check runs before the Dw038 check, and
     * any other device opens DFUAct.
     */
    final void openDeviceUpdate() {
        if (BraceletUtils.isUpdateBlocked(this)) {
            Toast.makeText(this, R.string.device_update_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (BraceletUtils.isI6Device(this)) {
            startActivity(new Intent(this, DeviceActivity.class));
        } else if (BraceletUtils.isDw038Device()) {
            startActivity(new Intent(this, DeviceActivity038.class));
        } else {
            startActivity(new Intent(this, DFUAct.class));
        }
    }
    /**
     * 根据号码查询联系人，查询结果不读取，始终返回空“”
     */
    public String queryContactName(Context context, String phoneNumber) {
        Cursor cursor = null;
        try {

            // The cursor is closed in finally, on success and on failure alike.
            cursor = context.getContentResolver().query(

                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},

                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNumber},
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }


    /**
     * Builds the firmware popup once: it is sized to the full display and takes its text from
     * resources. Both button listeners receive this activity, and the popup is dismissed on
     * outside touches.
     */
    public void onEnd() {
        updatePopup = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_tip_ui_view, null);
        TextView tv_desc = (TextView) view.findViewById(R.id.dialog_title_tail);
        Button sure = (Button) view.findViewById(R.id.sure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        tv_desc.setText(R.string.update_new_version_desc);
        cancel.setText("NO");
        sure.setText("Yes");
        cancel.setOnClickListener(new DismissDialogClickListener(this));
        sure.setOnClickListener(new NewFrameConfirmClickListener(this));
        WindowManager manager = getWindow().getWindowManager();
        Display defaultDisplay = manager.getDefaultDisplay();
        Point point = new Point();
        // getSize fills the point with the display's width and height in pixels, which become the
        // popup's size.
        defaultDisplay.getSize(point);

        updatePopup.setBackgroundDrawable(null);
        updatePopup.setWidth(point.x);
        updatePopup.setHeight(point.y);
        updatePopup.setContentView(view);
        updatePopup.setOutsideTouchable(true);

    }

    /**
     * Reacts only to RES_PROJECT_PUBLIC and its three types. Every other type, and every other
     * name, is ignored.
     */
    @Override
    public void handNotification(INotification arg0) {
        if ("RES_PROJECT_PUBLIC".equals(arg0.getName())) {
            switch (arg0.getType()) {
                case 1048658:
                    checkAuthorization();
                    break;
                case 1048599:
                    Log.d("tester", "handNotification: success ");
                    if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                                mediatorName,
                                1048618, null));
                    }
                    break;
                case 1048594:
                    // The model string is stored under "getMd" before the null and network checks
                    // that guard the firmware check.
                    deviceModel = (BluetoothDeviceModel) arg0.getObj();
                    SharedPrefUtil.putString2(this, "getMd", deviceModel.getDeviceModel());
                    if (deviceModel != null && NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
                        // The background check reports back through this.handler, which leads to
                        // handleFirmwareTip.
                        NetworkUtils.getInstance().checkFirmwareInBackground(deviceModel, this.handler);
                    }
                    // The status commands go out 2000 ms later whether or not a firmware check
                    // started.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendStatusNotifications();
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The restore comes first so switchFragment sees the restored fragments and does not add a
     * second copy under the same tag. onEnd builds the popup before anything that could show it.
     */
    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("key");
            homeFragment = (HomeFragment) fm.getFragment(savedInstanceState, "TAG_HOME");
            deviceHomeFragment = (DeviceHomeFragment) fm.getFragment(savedInstanceState, "TAG_DEVICE_LIST");
            activityFragment = (ActivityFragment) fm.getFragment(savedInstanceState, "TAG_ACTIVITY");
            meFragment = (MeFragment) fm.getFragment(savedInstanceState, "TAG_ME");
        }

        onEnd();
        bindClickListeners();
        // With no restored tag, the home fragment is shown.
        switchFragment(BraceletUtils.isEmptyString(this.currentTag) ? "TAG_HOME" : this.currentTag);
        checkAuthorization();
        startWeatherService();
        // The returned name is not used.
        queryContactName(this, "10086");
        loadData();
        //认证弹窗
        if (true == SharedPrefUtil.getBoolean2(this, "FIRST_AUTHORIZATION", true)) {
            authorizationDialog = new AuthorizationDialog(context, R.style.AuthorizationDialog);
            authorizationDialog.show();
        }
    }

    /**
     * Matches the name filter in handNotification.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    /**
     * Each button maps to a tag: dayButton to home, hisstoryButton to the device list, sleepButton
     * to activity, cameraButton to me. An unknown id re-shows the current tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraButton:
                currentTag = "TAG_ME";
                break;
            case R.id.sleepButton:
                currentTag = "TAG_ACTIVITY";
                break;
            case R.id.hisstoryButton:
                currentTag = "TAG_DEVICE_LIST";
                break;
            case R.id.dayButton:
                currentTag = "TAG_HOME";
                break;
            default:
                break;
        }
        switchFragment(currentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initView never reached startWeatherService.
        if (this.weatherIntent != null) {
            stopService(weatherIntent);
        }
    }

    /**
     * Two back presses within 2000 ms exit. Example: a press at 0 ms shows the toast and records
     * the time. A second press at 1500 ms exits the app, while one at 2500 ms only shows the toast
     * again and restarts the window. Both paths return true, so the back key never reaches the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
                MelsaviaMyApplication.getInstance().exit(this);
                finish();
                MelsaviaMyApplication.getInstance().getActivities().clear();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                showToast(R.string.frame_act_aglin_click_loginout);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Labels are set again from resources on each resume. Any exception is caught so that
     * super.onResume still runs.
     */
    @Override
    protected void onResume() {
        try {
            dayRadio.setText(R.string.tv_home);
            historyRadio.setText(R.string.tv_device);
            sleepRadio.setText(R.string.tv_activity);
            cameraRadio.setText(R.string.tv_me);
            sendStatusNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Writes the tag and each attached fragment under the keys that initView reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!BraceletUtils.isEmptyString(this.currentTag)) {
            outState.putString("key", this.currentTag);
        }

        FragmentManager fm = getSupportFragmentManager();
        if (homeFragment != null && homeFragment.isAdded()) {
            fm.putFragment(outState, "TAG_HOME", homeFragment);
        }
        if (deviceHomeFragment != null && deviceHomeFragment.isAdded()) {
            fm.putFragment(outState, "TAG_DEVICE_LIST", deviceHomeFragment);
        }
        if (activityFragment != null && activityFragment.isAdded()) {
            fm.putFragment(outState, "TAG_ACTIVITY", activityFragment);
        }
        if (meFragment != null && meFragment.isAdded()) {
            fm.putFragment(outState, "TAG_ME", meFragment);
        }
    }
}
