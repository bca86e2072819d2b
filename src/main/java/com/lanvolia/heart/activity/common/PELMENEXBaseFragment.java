/*
 * Base fragment mirroring the base activity. Its dialog helpers first check that the fragment is
 * attached to an activity that is not finishing. Its Bluetooth readiness check adds a gate on the
 * stored sdk_version. Page-browse tracking applies only to classes that
 * PageBrowseUploader.isTrackedPage accepts: a page begins on resume and when the fragment is
 * shown, while pause and hide each start a runnable on a new thread.
 */
package com.lanvolia.heart.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvolia.heart.R;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.PageBrowseUploader;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.view.BaseFragment;

public abstract class PELMENEXBaseFragment extends BaseFragment {


    private MessageDialog dialogHelper;

    /**
     * Shows the dialog only while the fragment has an activity that is not finishing and the
     * dialog is not already showing; exceptions are printed.
     */
    public void showDialogSafely(Dialog dialog) {
        try {
            if (getActivity() != null && !getActivity().isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when getDialog returns null, which happens while no activity is attached.
     */
    private void showMessageDialog(String msg, View.OnClickListener listener) {
        if (this.getDialog() != null && this.getActivity() != null && !this.getActivity().isFinishing()) {
            getDialog().setMessage(msg);
            getDialog().setConfirmListener(listener);
            getDialog().show();
        }
    }

    /**
     * 获取dialog
     */
    MessageDialog getDialog() {
        // Creates the dialog only once an activity is attached; before that it returns null and
        // tries again on the next call.
        if (dialogHelper == null && this.getActivity() != null) {
            dialogHelper = new MessageDialog(this.getActivity());
        }
        return dialogHelper;
    }


    /**
     * 确认蓝牙是否就绪
     */
    public boolean checkBluetoothReady() {
        // 1.检测设备是否开启蓝牙,
        int sdkVersion = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance().getApplicationContext(), "sdk_version", 0);
        // A stored sdk_version of 2 ends the check before Bluetooth is looked at, showing
        // intent_sdk_tip with DfuClickListener. A missing value reads as 0.
        if (sdkVersion == 2) {
            showMessageDialog(getResources().getString(R.string.intent_sdk_tip), new DfuClickListener(this));
            return false;
        }
        // Same steps as the activity's checkBluetoothConnected: true only when Bluetooth is
        // enabled and connected. Otherwise it returns false after prompting to enable or bind, or
        // after starting BluetoothService if needed and posting FragmentBluetoothConnectTask 500
        // ms later.
        if (MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {
            // 2.检测蓝牙是否已经连接
            if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                return true;
            } else {
                String uuidKey = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId();
                if (BraceletUtils.isEmptyString(uuidKey)) {
                    this.showMessageDialog(getResources().getString(R.string.device_not_bind), new FragmentDeviceBindClickListener(this));
                } else {
                    if (!BraceletUtils.isBluetoothServiceRunning(this.getActivity())) {
                        Logs.logPint("8888", "服务已经关闭,正在启动....");
                        Intent intent = new Intent(this.getActivity(), BluetoothService.class);
                        this.getActivity().startService(intent);
                    }
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(new FragmentBluetoothConnectTask(this, uuidKey), 500);
                }
            }
        } else {
            showMessageDialog(getResources().getString(R.string.open_bluetooth_device), new FragmentBluetoothEnableClickListener(this));
        }
        return false;
    }


    /**
     * 隐藏系统的Dialog
     */
    public void dismissDialogSafely(Dialog dialog) {
        try {
            // Dismisses only while attached to an activity that is not finishing and the dialog is
            // showing; exceptions are printed.
            if (getActivity() != null && !getActivity().isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // currentTime is taken before the branch and used only when the fragment becomes visible.
        // Language sync always runs then, and page tracking runs only for tracked classes. Hiding
        // a tracked fragment starts FragmentRefreshRunnable on a new thread.
        long currentTime = System.currentTimeMillis();
        if (!hidden) {
            BraceletUtils.syncLanguage(this.getActivity());
            if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
                PageBrowseUploader.beginPage(this.getClass().getName(), this);
                PageBrowseUploader.setPageStartTime(currentTime, this);
            }
        } else {
            if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
                new Thread(new FragmentRefreshRunnable(this)).start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
            // Starts FragmentRepeatRunnable on a new thread, off the UI thread, only for tracked
            // classes.
            new Thread(new FragmentRepeatRunnable(this)).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        // Resuming a tracked fragment begins its page and records the current time as its start.
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
            PageBrowseUploader.beginPage(this.getClass().getName(), this);
            PageBrowseUploader.setPageStartTime(currentTime, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (PageBrowseUploader.isTrackedPage(this.getClass().getName())) {
        }
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }
}
