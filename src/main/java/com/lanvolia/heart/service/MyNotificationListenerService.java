/*
 * Forwards selected status-bar notifications to the band as text. Creating the service starts
 * BluetoothService, and destroying it asks for its own restart. onNotificationPosted drops
 * everything when the bonded device's CLOSE_ALL setting is on. Otherwise it tests the posting
 * package against fixed apps, each gated by a per-device setting, and then against a per-package
 * preference. handleNotification extracts the text, drops empty, status and repeated messages, and
 * sends "App|Title:content" through BraceletUtils, recording it in lastNotifyTime and
 * lastNotifyKey.
 */
package com.lanvolia.heart.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * 通知栏消息推送服务
 */
public class MyNotificationListenerService extends NotificationListenerService {
    private boolean isEnabled = true;
    /**
     * Time and text of the last message actually sent, read by isDuplicate.
     */
    long lastNotifyTime = 0;
    String lastNotifyKey = "";

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("8888", "onCreate: +++++++++++++读取通知栏的服务已经启动+++++++++");
        Logs.logPint("8888", "+++++++++++++读取通知栏的服务已经启动+++++++++");
        startBluetoothService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("8888", "onDestroy: ++++++++读取通知栏的服务已经死亡+++++++");
        Logs.logPint("8888", "++++++++读取通知栏的服务已经死亡+++++++");
        // Starts this service again once it is destroyed.
        startService(new Intent(this, MyNotificationListenerService.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }
        Session session = MelsaviaMyApplication.getInstance().getSession();
        Log.d("8888", "onNotificationPosted: " + sbn.getPackageName());
        //开始发送蓝牙信息
        boolean notificationPrefs = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, MelsaviaMyApplication
                .getInstance().getSession().getBluetoothDeviceId(), "CLOSE_ALL", false);
        // CLOSE_ALL is stored per bonded device id and defaults to false.
        if (notificationPrefs) {
            return;
        }

        // Despite the "close" names, each per-app flag defaults to true, and true means forward;
        // packages match by substring in this order, and the first match returns.
        boolean closeFacebook = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "FACEBOOK", true);
        if (closeFacebook && (sbn.getPackageName().contains("com.facebook.katana") || sbn.getPackageName().contains
                ("com" + "" + ".facebook.orca"))) {
            handleNotification(notification, "Facebook");
            return;
        }

        boolean closeTwitter = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "TWITTER", true);
        if (closeTwitter && sbn.getPackageName().contains("com.twitter.android")) {
            handleNotification(notification, "Twitter");
            return;
        }

        boolean closeWhataApp = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "WHATAPP", true);
        if (closeWhataApp && sbn.getPackageName().contains("com.whatsapp")) {
            handleNotification(notification, "WhatsApp");
            return;
        }

        boolean closeSkype = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "SKYPE", true);
        if (closeSkype && (sbn.getPackageName().contains("com.skype.rover") || sbn.getPackageName().contains
                ("com" + ".skype.raider"))) {
            // Only max-priority Skype notifications are sent; the return sits outside this check,
            // so other Skype notifications skip the generic path below.
            if (notification.priority == Notification.PRIORITY_MAX) {
                handleNotification(notification, "Skype");
            }
            return;
        }

        boolean closeQQ = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "QQ", true);
        if (closeQQ && (sbn.getPackageName().contains("com.tencent.mobileqq") || sbn.getPackageName().contains
                ("com.tencent.qqlite"))) {
            handleNotification(notification, "QQ");
            return;
        }

        boolean closeWechat = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "WECHAT", true);
        if (closeWechat && sbn.getPackageName().contains("com.tencent.mm")) {
            handleNotification(notification, "Wechat");
            return;
        }

        boolean closeGmail = SettingsJsonHelper.getSettingBoolean(MyNotificationListenerService.this, session
                .getBluetoothDeviceId(), "GMAIL", true);
        // The "G-mail" label is what makes handleNotification read the expanded body.
        if (closeGmail && sbn.getPackageName().contains("com.google.android.gm")) {
            handleNotification(notification, "G-mail");
            return;
        }

        // Other apps are forwarded only when a preference keyed by their package name is true.
        boolean messaging = SharedPrefUtil.getBoolean2(this, sbn.getPackageName(), false);
        if (messaging) {
            Log.d("8888", "onNotificationPosted: ");
            String packName = "";
            try {
                // The user-visible label replaces the package name; if the package is not found,
                // the label stays empty and the message is still sent.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(sbn.getPackageName(), 0);
                if (applicationInfo != null) {
                    packName = getPackageManager().getApplicationLabel(applicationInfo).toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            handleNotification(notification, packName);

        }
    }

    /**
     * Starting an already running service delivers another start request rather than creating a
     * second instance.
     */
    private void startBluetoothService() {
        Intent intent = new Intent(MyNotificationListenerService.this, BluetoothService.class);
        startService(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @TargetApi(19)
    private void handleNotification(Notification notification, String appPackName) {
        // notification.extras needs API 19; with no extras there is no text to send.
        Bundle extras = notification.extras;
        if (extras == null || extras.isEmpty()) {
            return;
        }

        CharSequence titleSequence = extras.getCharSequence(Notification.EXTRA_TITLE);
        String notificationTitle = titleSequence == null ? null : titleSequence.toString();
        CharSequence charSequence = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (charSequence == null) {
            charSequence = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
        }
        // For Gmail, the expanded big text, when present, replaces the body with its newlines
        // turned into colons, which keeps a multi-line mail on one line.
        if (appPackName.equals("G-mail")) {
            CharSequence mailcharSequence = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (mailcharSequence != null) {
                charSequence = mailcharSequence.toString().replace("\n", ":");
            }
        }
        String content = "";
        if (charSequence != null) {
            content = charSequence.toString().trim();
        }

        // Messages whose body is empty after trimming are dropped, even when they have a title.
        if (BraceletUtils.isEmptyString(content)) {
            return;
        }

        if (isIgnoredStatus(appPackName, content)) {
            return;
        }

        String msgTitle = "";
        if (!BraceletUtils.isEmptyString(notificationTitle)) {
            msgTitle = notificationTitle;
        }
        // A missing title leaves a leading colon: ":hello" is sent as "WhatsApp|:hello".
        String msgContent = msgTitle + ":" + content;
        Logs.logPint("通知的消息:", "标题:" + msgTitle + ",内容:" + content);
        String realContent = appPackName + "|" + msgContent;
        if (isDuplicate(realContent)) {
            return;
        }
        BraceletUtils.sendPublicCommand(MyNotificationListenerService.this, realContent, 2);
        // These fields are updated only after a send, so dropped repeats never extend the
        // one-second window.
        lastNotifyTime = System.currentTimeMillis();
        lastNotifyKey = realContent;
    }

    /**
     * A repeat is the same full text, app label included, arriving under 1000 ms after the last
     * send: if a message is sent at 5000 ms, the same text at 5600 is dropped, but at 6000 it goes
     * out.
     */
    private boolean isDuplicate(String realContent) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastNotifyTime) < 1000 && lastNotifyKey.equals(realContent)) {
            return true;
        }
        return false;
    }

    /**
     * Filters Skype presence lines, in English compared upper-cased or in Chinese, and WeChat
     * status text containing RUNNING or a Chinese phrase; WeChat is compared ignoring case because
     * the caller passes "Wechat".
     */
    private boolean isIgnoredStatus(String appPackName, String content) {
        return (appPackName.equals("Skype") && (content.toUpperCase().equals("AVAILABLE") || content.toUpperCase()
                .equals("NOT CONNECTED"))) || (appPackName.equals("Skype") && (content.equals
                ("在线") || content.equals("未接通"))) || (appPackName.equalsIgnoreCase("WeChat") && content
                .toUpperCase().contains("RUNNING")) || (appPackName.equalsIgnoreCase("WeChat") && content.contains("正在运行"));
    }

}
