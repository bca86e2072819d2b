/*
 * Base activity for the app's screens. onCreate locks portrait and adds the activity to the
 * application's activity list, which finish removes it from. From KitKat on, it sets translucent
 * bars and tint according to fullScreen. onStart may lay a one-time guide over the content, and
 * onResume and onPause call page-browse tracking. checkBluetoothConnected walks the user through
 * enabling, binding and connecting the device using one shared message dialog.
 */
package com.lanvolia.heart.activity.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvolia.heart.R;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.GuidePrefs;
import com.lanvolia.heart.util.MessageDialog;
import com.lanvolia.heart.util.PageBrowseUploader;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.SoftException;
import org.belveto.framework.view.BaseActivity;

public abstract class PELMENEXBaseAct extends BaseActivity {


    /**
     * Created lazily by getDialog and reused for every message.
     */
    private MessageDialog dialogHelper;

    /**
     * Subclasses set this before super.onCreate; true turns off the translucent status bar and
     * both bar tints.
     */
    protected boolean fullScreen = false;

    /**
     * Only whether this is nonzero is checked; the overlay inflated is always R.layout.guide_bg.
     */
    private int guideLayoutId = 0;

    /**
     * Adds the guide overlay on top of the content only when all of these hold: the window has
     * R.id.my_content_view inside a FrameLayout, a nonzero guide id was set, and GuidePrefs has
     * not marked this class name as shown. The click listener receives both the container and the
     * overlay.
     */
    private void onEnd() {
        FrameLayout contentLayout;
        View decorView = this.getWindow().getDecorView();
        View contentView = decorView.findViewById(R.id.my_content_view);
        if (null == contentView) {
            return;
        }
        String className = this.getClass().getName();
        if (GuidePrefs.isGuideShown(this, className)) {
            return;
        }
        ViewParent parentView = contentView.getParent();
        if (parentView instanceof FrameLayout) { // 指引布局显示在主布局之上
            contentLayout = (FrameLayout) parentView;
            View guideLayout = this.getLayoutInflater().inflate(R.layout.guide_bg, null);
            if (guideLayoutId != 0) {
                guideLayout.setOnClickListener(new DismissViewClickListener(this, contentLayout,
                        guideLayout));
                contentLayout.addView(guideLayout);
            }
        }

    }

    protected void setGuideLayoutId(int guideLayoutId) {
        this.guideLayoutId = guideLayoutId;
    }

    /**
     * 显示系统的Dialog
     */
    public void showDialogSafely(android.app.Dialog dialog) {
        try {
            // Shows the dialog only when the activity is not finishing and the dialog is not
            // already showing; any exception from show is printed instead of thrown.
            if (!this.isFinishing() && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the message and the confirm listener on the single shared dialog, so only
     * the latest message is shown.
     */
    public void showMessageDialog(String msg, View.OnClickListener listener) {
        if (!PELMENEXBaseAct.this.isFinishing()) {
            getDialog().setMessage(msg);
            getDialog().setConfirmListener(listener);
            getDialog().show();
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit, leaving the other window flags as they
     * are.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 隐藏系统的Dialog
     */
    public void dismissDialogSafely(android.app.Dialog dialog) {
        try {
            if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when Bluetooth is on and the device state is connected. Otherwise it
     * returns false after acting. With Bluetooth off it asks the user to turn it on, and with no
     * bound device id it asks them to bind one. With a bound id it starts BluetoothService if not
     * running and posts BluetoothConnectTask 500 ms later on the current thread's looper.
     */
    public boolean checkBluetoothConnected() {
        if (MelsaviaMyApplication.getInstance().isBluetoothEnabled()) {

            if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                return true;
            } else {
                String uuidKey = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId();
                if (BraceletUtils.isEmptyString(uuidKey)) {
                    showMessageDialog(getResources().getString(R.string.device_not_bind),
                            new DeviceBindClickListener(this));
                } else {
                    if (!BraceletUtils.isBluetoothServiceRunning(this)) {
                        Logs.logPint("8888", "服务已经关闭,正在启动....");
                        this.startService(new Intent(this, BluetoothService.class));
                    }
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(new BluetoothConnectTask(this, uuidKey), 500);
                }
            }
        } else {
            showOpenBluetoothTip();
        }
        return false;
    }

    public MessageDialog getDialog() {
        if (dialogHelper == null) {
            dialogHelper = new MessageDialog(this);
        }
        return dialogHelper;
    }

    protected void showOpenBluetoothTip() {
        showMessageDialog(getResources().getString(R.string.open_bluetooth_device),
                new BluetoothEnableClickListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        // Removes this activity from the application's list after finishing, matching the add in
        // onCreate.
        MelsaviaMyApplication.getInstance().getActivities().remove(this);
    }

    @Override
    public void handleException(SoftException softException) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MelsaviaMyApplication.getInstance().getActivities().add(this);

        // With fullScreen false the status bar is translucent and both bars are tinted with
        // layout_middle_color; with fullScreen true both tints are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉寂式状态栏设置
            setTranslucentStatus(!fullScreen);
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(!fullScreen);
            tintManager.setStatusBarTintResource(fullScreen ? Color.TRANSPARENT : R.color.layout_middle_color);
            tintManager.setNavigationBarTintEnabled(fullScreen ? false : true);
            tintManager.setNavigationBarTintResource(!fullScreen ? R.color.layout_middle_color : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.b.a(this);
        // ActivityRepeatRunnable runs on a new thread, off the UI thread.
        new Thread(new ActivityRepeatRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is printed and the rest still runs: language sync and
        // recording this page's start time.
        try{
            super.onResume();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        com.c.a.b.b(this);

        BraceletUtils.syncLanguage(this);
        long currentTime = System.currentTimeMillis();
        PageBrowseUploader.beginPage(this.getClass().getName(), this);
        PageBrowseUploader.setPageStartTime(currentTime, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The guide check runs on every start; GuidePrefs decides whether the overlay appears
        // again.
        onEnd();
    }

    @Override
    public void registNotifications() {

    }

    @Override
    public void removeNotifications() {

    }
}
