/*
 * Runs a firmware update without asking the mediator for device info or comparing versions. When
 * Bluetooth is on, onEnd starts a DFU scan at once with DfuAidScanTask running each second; when
 * it is off, DfuAidStartTask is queued after 3 seconds. A tap on the round view opens the
 * confirmation dialog, whose action belongs to RetryClickListener, and firmware downloads run on a
 * background thread. DFU library broadcasts reach handleAidDfuState through a receiver registered
 * only while the screen is resumed.
 */
package com.lanvolia.heart.activity.common;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dfu.DFUScanner;
import com.lanvolia.heart.dfu.DfuService;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.ui.SleepRoundView;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.Timer;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * The DFU activity used to update firmware for I5+5,I7s,V6,I5H.
 */
@ELayout(Layout = R.layout.activity_dfu_aid)
public class DFUAidAct extends PELMENEXBaseAct implements View.OnClickListener {

    @EWidget(id = R.id.title)
    private TextView titleView;
    @EWidget(id = R.id.goBack)
    private ImageView backButton;
    @EWidget(id = R.id.sleepView)
    public SleepRoundView sleepView;
    @EWidget(id = R.id.tvError)
    TextView errorText;
    BluetoothDevice device;
    DFUScanner scanner;
    BluetoothDeviceModel deviceModel;
    String firmwarePath = "";

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread.
     */
    Handler handler = new DfuAidHandler(this);
    Timer timer = null;
    boolean started = false;
    int retryCount = 0;

    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the model that onSaveInstanceState stored under "bean".
            deviceModel = (BluetoothDeviceModel) savedInstanceState.getSerializable("bean");
        }
        // initial tag
        sleepView.setTag(4099);
        titleView.setText(R.string.pelmenex_update);
        backButton.setOnClickListener(this);
        sleepView.setOnClickListener(this);
        onEnd();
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
     * Clears the arc and disables the round view first; the scan, or the delayed DfuAidStartTask
     * when Bluetooth is off, decides what happens next.
     */
    private void onEnd() {
        sleepView.setEnabled(false);
        sleepView.setCurrentArc(0, 0);
        if (!MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DfuAidStartTask(this), 3000);
        } else {
            startScan();
        }
    }

    /**
     * 设备更新版本的时候点击
     *
     * @param type
     */
    void downloadFirmware(String type) {
        // With no network it only shows a toast; otherwise each call starts a separate thread
        // running FirmwareDownloadTask with the given type.
        if (!NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            showToast("Network error!");
            return;
        } else {
            new Thread(new FirmwareDownloadTask(this, type)).start();
        }
    }

    /**
     * Substrings are checked in a fixed order, so the first match wins: "HR-I5+" gives I5H because
     * "HR-" is tested first. contains() is case-sensitive, so "I7s" does not match "I7S" and, like
     * any unmatched model, falls back to I5+5.
     */
    String modelToFirmwareType(String deviceModel) {
        String mDeviceTpye;
        if (deviceModel.contains("HR-")) {
            mDeviceTpye = "I5H";
        } else if (deviceModel.contains("I5+")) {
            mDeviceTpye = "I5+5";
        } else if (deviceModel.contains("I7S")) {
            mDeviceTpye = "I7S2";
        } else if (deviceModel.contains("V6")) {
            mDeviceTpye = "V6";
        } else {
            mDeviceTpye = "I5+5";
        }
        return mDeviceTpye;
    }

    private void promptUpdate() {
        // The dialog is shown without a connection or battery check; RetryClickListener handles
        // the positive action.
        String message = getResources().getString(R.string.sure_update);
        showMessageDialog(message, new RetryClickListener(this));
    }

    /**
     * Masking off 0x3000 gives the displayed number; e.g. 0x2003 is shown as 3.
     */
    private void showUploadError(final int error) {
        // the low bits hold the error code, 0x3000 marks the error type
        showToast("Upload failed: "
                + no.nordicsemi.android.a.a.b(error) + " ("
                + (error & ~0x3000)
                + ")");
    }

    final void handleAidDfuState(final int status, final int statusDelete,
                                 final int statusAdd, final boolean isError) {
        // Uses the same status codes as DFUAct.handleDfuState, but completion only shows the text
        // and runs DfuAidFinishTask after 200 ms, with no activity record or mediator
        // notification.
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
                errorText.setText(R.string.dfu_status_completed);
                // new Handler() binds to the calling thread's looper, so this branch must run on a
                // thread that has one.
                new Handler().postDelayed(new DfuAidFinishTask(this),
                        200);
                break;
            case -7:
                errorText.setText(R.string.dfu_status_aborted);
                new Handler().postDelayed(new AidNotificationCancelTask(this), 200);
                sleepView.setEnabled(true);
                break;
            default:
                // 表示正在传输中
                if (isError) {
                    sleepView.setEnabled(true);
                    showUploadError(status);
                } else {
                    final int current_progress = status;
                    new Handler(Looper.getMainLooper())
                            .post(new ProgressUpdateTask(this, current_progress));
                    errorText.setText(getString(R.string.progress, status));
                }
                break;
        }
    }

    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            // Every RES_PROJECT_PUBLIC type is logged, but the switch has no cases, so no
            // notification changes state.
            Log.d("debuguser", "handNotification: " + notification.getType());
            switch (notification.getType()) {
                default:
                    break;
            }
        }
    }

    final void stopDfuService() {
        stopService(new Intent(this, DfuService.class));
    }

    @Override
    public void onClick(View view) {
        // The tag is not read here, so every tap on the enabled round view opens the dialog.
        switch (view.getId()) {
            case R.id.sleepView:
                promptUpdate();
                break;
            case R.id.goBack:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final int sdkVersion = SharedPrefUtil.getInt2(MelsaviaMyApplication
                .getInstance().getApplicationContext(), "sdk_version", 0);
        // Only a stored sdk_version of 2, with 0 as the default, also calls finish() after the
        // default back handling.
        if (sdkVersion == 2) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the scan from startScan only if it is still running.
        if (scanner != null && scanner.mIsScanning) {
            scanner.stopScan();
        }
        super.onDestroy();
    }

    final void showLatestVersion() {
        errorText.setText(R.string.last_version);
        errorText.setVisibility(View.VISIBLE);
        sleepView.setTag(4096);
        // Disabling the view is what ends further taps, since onClick ignores tag 4096.
        sleepView.setEnabled(false);
    }

    @TargetApi(11)
    private void startScan() {
        // Shows the scanning text, starts the scanner's DFU update, then runs DfuAidScanTask with
        // no delay and every 1000 ms on the Timer's own thread.
        errorText.setText(getString(R.string.scanner_devices));
        errorText.setVisibility(View.VISIBLE);
        scanner = new DFUScanner(this, null, false);
        scanner.startDFUUpdate();
        timer = new Timer();
        timer.schedule(new DfuAidScanTask(this), 0, 1000);
    }

    final void postScanResult() {
        // Lets a caller on any thread hand DfuAidStartTask to the main thread.
        new Handler(Looper.getMainLooper()).post(new DfuAidStartTask(this));
    }

    private static IntentFilter createDfuFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        return filter;
    }

    /**
     * Kept in a field so that the same instance is registered in onResume and unregistered in
     * onPause; broadcasts arrive only while the screen is resumed.
     */
    private final BroadcastReceiver progressReceiver = new DfuAidProgressReceiver(this);

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                progressReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                progressReceiver, createDfuFilter());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceModel != null) {
            outState.putSerializable("bean", deviceModel);
        }
    }
}
