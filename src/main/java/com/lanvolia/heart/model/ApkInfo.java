/*
 * Mutable bean for one row of the app list, built empty and filled through setters: package name,
 * label, icon and the row's tick.
 */
package com.lanvolia.heart.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the notification app list (appName = package name, appSimpleName = label)
 */
public class ApkInfo {
    private String appName;
    private String appSimpleName;
    /**
     * The Drawable is held directly, so a kept list of ApkInfo keeps every icon in memory.
     */
    private Drawable drawable;
    /**
     * False until setCheck(true) is called.
     */
    private boolean check;

    public ApkInfo() {

    }

    public String getAppName() {
        return appName;
    }

    public String getAppSimpleName() {
        return appSimpleName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isCheck() {
        return check;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSimpleName(String appSimpleName) {
        this.appSimpleName = appSimpleName;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


}
