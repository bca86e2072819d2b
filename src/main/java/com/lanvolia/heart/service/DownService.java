/*
 * Downloads an app update package as soon as the service is created and reports progress through
 * one status-bar notification. startDownload picks a target path, empties it, and hands the
 * transfer to FileDownLoad with a DownloadCallback bound to this service. showProgressNotification
 * redraws the same notification for a progress value. At 100 it offers installation only when
 * isSignedLikeThisApp finds that the archive's package name and signing certificates match the
 * installed app; otherwise it deletes the file. apkPath is the state shared between the download
 * and that final check.
 */
package com.lanvolia.heart.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.belveto.framework.controller.net.file.filedown.FileDownLoad;
import org.belveto.framework.controller.util.imp.SDCardUtils;

public class DownService extends Service {
    /** 安装包下载服务器的地址 */
    public static String baseUrl = "http://files.example/";
    /**
     * Target path of the downloaded package, set by startDownload and read again by the completion
     * check in showProgressNotification.
     */
    String apkPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        startDownload();
    }
    private void startDownload() {
        apkPath = "";
        // External storage is used when available; otherwise the path is the app's files directory
        // with "update.apk" appended directly to it.
        if (SDCardUtils.sdIsAvailable() && Environment.getExternalStorageDirectory().exists()) {
            apkPath = MelsaviaMyApplication.storageDirPath + File.separator + "update.apk";
        } else {
            apkPath = getApplicationContext().getFilesDir().getAbsolutePath() + "update.apk";
        }
        File apkFile = new File(apkPath);
        // Parent folders are created and any old package deleted, so the download starts from an
        // empty file; an IOException is only printed and the download is still attempted.
        try {
            if (!apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The notification appears at 0 before FileDownLoad begins the transfer.
        showProgressNotification("正在下载", 0);
        FileDownLoad df = new FileDownLoad();
        df.download(baseUrl + "apk/update.apk", apkPath, true,
                new DownloadCallback(this));
    }

    /**
     * Rebuilds the whole notification on each call under the fixed id 120001, so every progress
     * value replaces the previous one; progress shows as "n/100" text and as a bar out of 100.
     */
    final void showProgressNotification(String s, int progresss) {
        // 定义Notification的各种属性
        int icon = R.drawable.ic_launcher_alpha; // 通知图标
        CharSequence tickerText = s; // 状态栏显示的通知文本提示
        long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
        Notification notification = new Notification(icon, tickerText, when);
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.ui_notivication_view);
        rv.setTextViewText(R.id.tv, s);
        rv.setTextViewText(R.id.tvGress, progresss + "/100");
        rv.setProgressBar(R.id.gress, 100, progresss, false);
        notification.flags |= Notification.FLAG_NO_CLEAR; // 点击"清除通知"后此通知不被清除
        // At 100 the progress container is hidden (8 is View.GONE). A tap installs the package
        // only if the signature check passes; otherwise the text reports the failure, the file is
        // deleted and no content intent is set.
        if (progresss == 100) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;  // 点击通知后自动取消
            rv.setViewVisibility(R.id.container, 8);
            if (isSignedLikeThisApp(apkPath)) {
                rv.setTextViewText(R.id.tv, "下载完毕,点击安装");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                notification.contentIntent = pendingIntent;  //点击打开
            } else {
                rv.setTextViewText(R.id.tv, "安装包校验失败");
                new File(apkPath).delete();
            }

        }

        notification.contentView = rv;
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(120001, notification);

    }

    /**
     * Accepts the archive only when it parses, carries signatures, has this app's package name,
     * and its signature set equals the installed app's. HashSet equality ignores order, so the
     * same certificates in any order match. A failed lookup of the installed package returns
     * false.
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
