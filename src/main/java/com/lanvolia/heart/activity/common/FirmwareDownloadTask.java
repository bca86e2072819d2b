/*
 * For any model other than I5+3, requests a firmware check synchronously with device info built
 * for that model. On a non-null reply it posts the uploading status to the UI and starts
 * downloading the returned path, reporting to the activity's handler.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;

import com.lanvolia.heart.model.entry.HttpResultEntryModel;
import com.lanvolia.heart.util.NetworkUtils;

class FirmwareDownloadTask implements Runnable {
    final DFUAidAct activity;
    final String deviceModel;

    FirmwareDownloadTask(DFUAidAct act, String modelName) {
        this.activity = act;
        this.deviceModel = modelName;
    }

    @Override
    public void run() {
        if (!deviceModel.equals("I5+3")) {
            try {
                HttpResultEntryModel httpResulModel = NetworkUtils.requestSync("linksmart_firmcheck", NetworkUtils.buildDeviceInfo(activity, deviceModel));

                if (httpResulModel != null) {
                    //刷新ui
                    new Handler(activity.getMainLooper()).post(new UploadingStatusTask(this));
                    //开启任务
                    NetworkUtils.startTaskWithHandler(httpResulModel.getPath(), activity.handler);
                }
            } catch (Exception e) {
                // Any failure is only printed; the status text stays as it was.
                e.printStackTrace();
            }
        }
    }
}
