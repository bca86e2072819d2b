/*
 * Drives a firmware-update screen for a connected bracelet. On creation it asks the device
 * mediator for device info, takes a dim-screen wake lock and runs onEnd, which resets the round
 * view and queues runnables chosen by Bluetooth and connection state. When device info arrives,
 * handNotification compares the server's latest version with the device's, checks that a
 * downloaded firmware file exists and sets the round view's tag, which handleTagClick reads to
 * decide what a tap does. Battery notifications set powerLevel, which gates the update dialog. DFU
 * library broadcasts reach handleDfuState through a receiver registered only between onResume and
 * onPause.
 */
package com.lanvolia.heart.activity.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dfu.DFUScanner;
import com.lanvolia.heart.dfu.DfuService;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.entry.HttpResultEntryModel;
import com.lanvolia.heart.ui.MetaballView;
import com.lanvolia.heart.ui.SleepRoundView;
import com.lanvolia.heart.util.AppCleaner;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.Power;

import java.io.File;
import java.util.Timer;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.imp.SDCardUtils;
import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

@ELayout(Layout = R.layout.activity_dfu)
public class DFUAct extends PELMENEXBaseAct implements View.OnClickListener {
    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.sleepView)
    public SleepRoundView sleepView;
    @EWidget(id = R.id.tvError)
    TextView errorText;
    @EWidget(id = R.id.metaballView)
    MetaballView metaballView;
    @EWidget(id = R.id.update_tip)
    private TextView tipView;

    BluetoothDevice device;
    DFUScanner scanner;
    BluetoothDeviceModel deviceModel;
    /**
     * Set by needsFirmwareUpdate only when the server reports a newer version; empty until then.
     */
    String firmwarePath = "";

    /**
     * 0: do not have power
     * 1: have power
     * -1:waiting....
     */
    private int powerLevel = -1; // 设备电量状态
    /**
     * The activity itself, passed where a Context is needed, such as the AppCleaner record made on
     * completion.
     */
    Context context = this;
    /**
     * Created by startDfuScan, which schedules DfuUpgradeWatchTask on it every second.
     */
    Timer timer = null;
    boolean started = false;
    PowerManager powerManager;
    /**
     * Screen-dim lock held for the life of the screen, from initView until onDestroy.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // A restored model is only a starting value; a later device-info notification in
        // handNotification may replace it.
        if (savedInstanceState != null) {
            deviceModel = (BluetoothDeviceModel) savedInstanceState.getSerializable("bean");
        }
        // initial tag, nothing happens on click yet
        sleepView.setTag(4099);
        titleView.setText(R.string.pelmenex_update);
        backButton.setOnClickListener(this);
        sleepView.setOnClickListener(this);
        // Any reply reaches handNotification under RES_PROJECT_PUBLIC, the only name listed in
        // listNotificationInterests.
        requestDeviceInfo();
        onEnd();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "screen");
        // With reference counting off, the single release() in onDestroy frees the lock however
        // many times acquire() ran.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }

    /**
     * Disables the round view with an empty arc and queues DfuStartRunnable. After 3000 ms it runs
     * one of three runnables: DfuNoNetworkRunnable if Bluetooth is off, DfuDisconnectedRunnable if
     * it is on but not connected, and otherwise ConnectCheckTask, with the error text hidden
     * first. Called from initView and again when a tap on tag 4097 asks for a retry.
     */
    private void onEnd() {
        sleepView.setEnabled(false);
        sleepView.setCurrentArc(0, 0);

        Handler ha = new Handler(Looper.getMainLooper());
        // post() does not run the runnable now; it runs after the current main-thread work, such
        // as initView, has returned.
        ha.post(new DfuStartRunnable(this));

        if (!MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DfuNoNetworkRunnable(this), 3000);
        } else if (!MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DfuDisconnectedRunnable(this), 3000);
        } else {
            errorText.setVisibility(View.GONE);
            new Handler(Looper.getMainLooper()).postDelayed(new ConnectCheckTask(this), 3000);
        }
    }


    /**
     * 升级状态
     *
     * @param status  进度或状态码
     * @param isError 是否状态为错误
     */
    final void handleDfuState(final int status, final int statusDelete,
                              final int statusAdd, final boolean isError) {
        // Values -1 to -7 are fixed stage codes; any other value is a progress value or, when
        // isError is set, an error code.
        switch (status) {
            case -1:
                errorText.setText(R.string.dfu_status_connecting);
                break;
            case -2:
                errorText.setText(R.string.dfu_status_starting);
                break;
            case -3:
                errorText.setText(R.string.dfu_status_switching_to_dfu);
                break;
            case -4:
                errorText.setText(R.string.dfu_status_validating);
                break;
            case -5:
                errorText.setText(R.string.dfu_status_disconnecting);
                break;
            case -6:
                // The success path records the activity with AppCleaner, shows the completed text
                // and notifies the mediator with type 1048618, then runs DfuFinishTask 200 ms
                // later.
                AppCleaner appCleaner = new AppCleaner();
                appCleaner.recordActivity(context, appCleaner.actTypeFive);
                errorText.setText(R.string.dfu_status_completed);
                sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                        mediatorName, 1048618, null));
                // new Handler() with no looper binds to the calling thread, so this branch must
                // run on a thread that has a Looper, such as the main thread.
                new Handler().postDelayed(new DfuFinishTask(this), 200);
                break;
            case -7:
                errorText.setText(R.string.dfu_status_aborted);
                new Handler().postDelayed(new DfuAbortFinishRunnable(this), 200);
                // Re-enabled so the round view can be tapped after an abort; the tag is unchanged,
                // so the tap follows the last tag set.
                sleepView.setEnabled(true);
                break;
            default:
                // 表示正在传输中
                if (isError) {
                    sleepView.setEnabled(true);
                    showUploadError(status);
                } else {
                    final int currentProgress = status;
                    new Handler(Looper.getMainLooper()).post(
                            new DfuProgressPostRunnable(this, currentProgress));
                    errorText.setText(getString(R.string.progress, status));
                }
                break;
        }
    }

    /**
     * Clearing the 0x3000 bits gives the number in parentheses; e.g. error 0x1005 is shown as 5,
     * while the unmasked value is passed to the helper call for the text before it.
     */
    private void showUploadError(final int error) {
        // the low bits hold the error code, 0x3000 marks the error type
        showToast("Upload failed: "
                + no.nordicsemi.android.a.a.b(error) + " ("
                + (error & ~0x3000)
                + ")");
    }

    /**
     * 设备更新版本的时候点击
     */
    private void confirmUpdate() {
        // Only a connected device gets the confirmation dialog, whose positive action belongs to
        // ScanClickListener. The sdk_version preference is read with a default of 0, and only the
        // value 2 swaps in the app_sdk_tip message.
        if (MelsaviaMyApplication.getInstance().getBluetoothState()
                .isConnect()) {
            String message = getResources().getString(R.string.sure_update);
            int sdkVersion = SharedPrefUtil.getInt2(
                    MelsaviaMyApplication.getInstance().getApplicationContext(),
                    "sdk_version",
                    0);
            if (sdkVersion == 2) {
                message = getString(R.string.app_sdk_tip);
            }
            showMessageDialog(message, new ScanClickListener(this));
        } else {
            showToast(R.string.pelmenex_not_connect);
        }
    }

    /**
     * The round view is disabled before DfuStatusChecker starts on its own thread, so it cannot be
     * tapped again until something re-enables it, as the abort and error branches of
     * handleDfuState do.
     */
    final void startFirmwareDownload() {
        sleepView.setEnabled(false);
        tipView.setVisibility(View.VISIBLE);
        new Thread(new DfuStatusChecker(this)).start();
    }

    /**
     * Tag 4096 falls to the default case of handleTagClick, and the view is disabled as well, so
     * taps do nothing in this state.
     */
    final void showLatestVersion() {
        errorText.setText(R.string.last_version);
        errorText.setVisibility(View.VISIBLE);
        metaballView.setVisibility(View.GONE);
        sleepView.setTag(4096);
        sleepView.setEnabled(false);
    }

    @TargetApi(11)
    final void startDfuScan() {
        // Starts the scanner's DFU update, then runs DfuUpgradeWatchTask with no delay and every
        // 1000 ms on the Timer's own thread, not the main thread.
        scanner = new DFUScanner(this, null, false);
        scanner.startDFUUpdate();
        timer = new Timer();
        timer.schedule(new DfuUpgradeWatchTask(this), 0, 1000);
    }

    /**
     * A new filter for the progress, error and log broadcasts is built on every onResume.
     */
    private static IntentFilter createDfuFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return filter;
    }

    /**
     * Kept in a field so that the same instance is registered in onResume and unregistered in
     * onPause.
     */
    private final BroadcastReceiver progressReceiver = new DfuProgressReceiver(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts sent while the screen is paused are not delivered here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                progressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                progressReceiver, createDfuFilter());
    }

    final void stopDfuService() {
        // Uses an explicit intent for DfuService; stopService does nothing if the service is not
        // running.
        stopService(new Intent(this, DfuService.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sleepView:
                handleTagClick(view);
                break;
            case R.id.goBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The tag set by handNotification or showLatestVersion picks the action; 4096, 4099 and any
     * other value do nothing. The int cast holds because every setTag in this class stores an int.
     */
    private void handleTagClick(View view) {
        switch ((int) view.getTag()) {
            case 4097: // device info not received, check again
                onEnd();
                break;
            case 4098: // update available
                if (powerLevel == 1) {
                    confirmUpdate();
                } else if (powerLevel == 0) {
                    showToast(R.string.device_power);
                } else {
                    showToast(R.string.getting_device_power);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The stored sdk_version defaults to 0 when absent; only the value 2 also calls finish()
        // after the default back handling.
        int sdkVersion = SharedPrefUtil.getInt2(MelsaviaMyApplication
                .getInstance().getApplicationContext(), "sdk_version", 0);
        if (sdkVersion == 2) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the lock taken in initView, so initView must have run first; the scanner is
        // stopped only if startDfuScan created it and it is still scanning.
        tipView.setVisibility(View.GONE);
        wakeLock.release();
        if (scanner != null && scanner.mIsScanning) {
            scanner.stopScan();
        }
        super.onDestroy();
    }

    /**
     * 是否需要更新
     *
     * @param beanDfu
     */
    private boolean needsFirmwareUpdate(BluetoothDeviceModel beanDfu) {
        // Returns true only when the model is not "I5+3", the server version is newer than the
        // device version and the firmware file named in the session exists. As a side effect it
        // stores the computed path in firmwarePath. The server call is made inline, on the thread
        // that delivered the device-info notification.
        String latestVersion = "";
        String local = beanDfu.getDeviceVersion();
        String type = beanDfu.getDeviceModel();

        // The model is compared exactly; this model returns false without any network request.
        if (beanDfu.getDeviceModel().equals("I5+3")) {
            return false;
        } else {
            latestVersion = fetchLatestVersion(type);
        }
        if (isNewerVersion(latestVersion, local)) {
            firmwarePath = getFirmwarePath(beanDfu.getDeviceModel());
            // A newer version alone is not enough: an empty path, e.g. with no SD card, or a file
            // that does not exist also gives false.
            return !BraceletUtils.isEmptyString(firmwarePath) && new File(firmwarePath).exists();
        } else {
            return false;
        }
    }

    /**
     * 是否是最新的版本
     *
     * @param latestVersion 后台最新返回的版本
     * @param local         本地的版本
     */
    private boolean isNewerVersion(String latestVersion, String local) {
        // An empty string on either side gives false. Otherwise the dot-separated numbers are
        // compared left to right, with 0 as the parse fallback, and the first segment where the
        // server's is larger gives true. E.g. "1.2.10" vs "1.2.9" is true at the third segment,
        // and "1.2" vs "1.2" is false. "1.3" vs "1.2.9" is false because the segment counts
        // differ, so no comparison runs.
        if (BraceletUtils.isEmptyString(latestVersion)
                || BraceletUtils.isEmptyString(local)) {
            return false;
        }
        final String[] v1 = latestVersion.split("\\.");
        final String[] v2 = local.split("\\.");
        if (v1.length == v2.length) {
            for (int i = 0; i < v1.length; i++) {
                final String s1 = v1[i];
                final String s2 = v2[i];
                if (BraceletUtils.parseIntOr(s1, 0) > BraceletUtils.parseIntOr(
                        s2, 0)) {
                    return true;
                } else if (BraceletUtils.parseIntOr(s1, 0) < BraceletUtils
                        .parseIntOr(s2, 0)) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 通过网络获取到后台最新的版本
     */

    private String fetchLatestVersion(String deviceType) {
        String latestVersion = "";
        // Returns an empty string when there is no network, when the response is null or when any
        // exception is thrown; isNewerVersion treats that as no update.
        if (!NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            return latestVersion;
        }
        try {
            // requestSync returns its result directly, so this call waits for the server before
            // returning.
            HttpResultEntryModel entryModel = NetworkUtils.requestSync(
                    "linksmart_firmcheck", NetworkUtils.buildDeviceInfo(this, deviceType));
            if (entryModel != null) {
                latestVersion = entryModel.getVersion();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return latestVersion;
    }

    /**
     * Builds the path of the downloaded firmware file in the disk cache.
     *
     * @param deviceModel
     */
    public String getFirmwarePath(String deviceModel) {
        // Joins the disk-cache directory for the "dfu" name with the file name stored in the
        // session. It returns an empty string when the SD card is unavailable, when the session
        // has no file name or when an exception is thrown.
        Session session = MelsaviaMyApplication.getInstance().getSession();
        String firmwarePath = "";
        try {
            if (!SDCardUtils.sdIsAvailable()) {
                return firmwarePath;
            }
            String remoteFileName = session.getFirmwareFileName();
            if (!BraceletUtils.isEmptyString(remoteFileName)) {
                File file = BitmapUtils.getDiskCacheDir(
                        FrameworkApplication.getFrameworkInstance(),
                        "dfu");
                firmwarePath = file.getAbsolutePath() + File.separator + remoteFileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            firmwarePath = "";
        }
        return firmwarePath;
    }

    /**
     * Asks the device mediator for the bracelet info.
     */
    private void requestDeviceInfo() {
        // Type 1048632 is addressed to mediatorName and sent once, from initView.
        sendNotification(new Notification("CMD_PROJECT_PUBLIC",
                mediatorName, 1048632, null));
    }

    @Override
    public void handNotification(INotification notification) {
        // The device-info branch sets the tag and arc for one of three outcomes: up to date (tag
        // 4096, disabled), no info (tag 4097, enabled for a retry) or update available (tag 4098,
        // enabled). In the last case the dialog opens at once only if a battery reading above 50
        // has already arrived. While powerLevel is still -1, a waiting toast is shown, and a later
        // tap repeats the same check in handleTagClick.
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            Log.d("debuguser", "handNotification: " + notification.getType());
            switch (notification.getType()) {
                case 1048594: // device info
                    deviceModel = (BluetoothDeviceModel) notification.getObj();
                    metaballView.setVisibility(View.GONE);
                    // needsFirmwareUpdate may query the server and check the disk before the
                    // branch is chosen.
                    if (deviceModel != null && !needsFirmwareUpdate(deviceModel)) {
                        errorText.setText(R.string.last_version);
                        errorText.setVisibility(View.VISIBLE);
                        metaballView.setVisibility(View.GONE);
                        sleepView.setTag(4096);
                        sleepView.setEnabled(false);
                        sleepView.setCurrentArc(0, 720);
                    } else if (deviceModel == null) {
                        errorText.setText(R.string.device_info_not_get);
                        errorText.setVisibility(View.VISIBLE);
                        sleepView.setTag(4097);
                        sleepView.setEnabled(true);
                        sleepView.setCurrentArc(0, 720);
                    } else {
                        sleepView.setEnabled(true);
                        errorText.setText(R.string.click_update);
                        errorText.setVisibility(View.VISIBLE);
                        sleepView.setTag(4098);
                        sleepView.setCurrentArc(0, 720);
                        if (powerLevel == 1) {
                            confirmUpdate();
                        } else if (powerLevel == 0) {
                            showToast(R.string.device_power);
                        } else {
                            showToast(R.string.getting_device_power);
                        }
                    }
                    break;
                case 1048640: // battery power
                    // A key code above 50 sets powerLevel to 1, otherwise to 0; e.g. 51 gives 1
                    // and 50 gives 0. Any other object leaves powerLevel unchanged, so it can stay
                    // at -1.
                    if (notification.getObj() instanceof Power && notification.getObj() != null) {
                        int key_code = ((Power) notification.getObj()).getKeyCode();
                        if (key_code > 50) {
                            powerLevel = 1;
                        } else {
                            powerLevel = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a model has been received; initView reads it back under the same "bean"
        // key.
        if (deviceModel != null) {
            outState.putSerializable("bean", deviceModel);
        }
    }
}
