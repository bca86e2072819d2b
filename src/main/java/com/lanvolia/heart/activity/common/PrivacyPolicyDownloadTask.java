/*
 * Downloads the privacy policy page into the app's files directory when AccountUtils returns an
 * account, choosing the file name by the current language.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.util.AccountUtils;
import com.lanvolia.heart.util.FileDownloadUtil;
import com.lanvolia.heart.util.LocaleUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

/**
 * 隐私协议下载任务
 * 按语言下载隐私协议页面并保存到本地
 */
public class PrivacyPolicyDownloadTask implements Runnable {
    /** 隐私协议服务器的地址 */
    public static String baseUrl = "http://privacy.example/";
    
    private final NewFrameAct activity;
    
    PrivacyPolicyDownloadTask(NewFrameAct act) {
        activity = act;
    }
    
    @Override
    public void run() {
        // With no account, nothing happens; with one, ENTRANCE_AUTHORIZATION is first set to false
        // before any download.
        if (AccountUtils.getAccount(MelsaviaMyApplication.getInstance()) != null) {
            SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "ENTRANCE_AUTHORIZATION", false);
            String language = LocaleUtils.getLanguage();
            String fileName;
            String filePath;
            // Only German gets its own file: language de gives de.html, saved under that name and
            // fetched from baseUrl plus privacy/app/de.html, while any other language, for example
            // en, uses index.html.
            if (!"de".equals(language)) {
                fileName = "index.html";
                filePath = MelsaviaMyApplication.getInstance().getFilesDir() + "/" + "index.html";
            } else {
                fileName = language + ".html";
                filePath = MelsaviaMyApplication.getInstance().getFilesDir() + "/" + fileName;
            }
            String url = baseUrl + "privacy/app/" + fileName;
            // Download failures are printed and swallowed, so the task ends quietly and the flag
            // written above stays false.
            try {
                FileDownloadUtil.downloadFile(url, filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
