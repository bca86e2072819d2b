/*
 * Sends one hourly heart-rate entry unless the uid is below 1000, either reading is 255, or the
 * bracelet name or version is empty.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.entry.HeartRateHourEntryModel;

class HeartRateHourUploadTask implements Runnable {

    final DataUploader mUploader;
    final HeartRateHourEntryModel model;
    final String date;

    HeartRateHourUploadTask(DataUploader uploader, HeartRateHourEntryModel model, String time) {
        this.mUploader = uploader;
        this.model = model;
        this.date = time;
    }


    @Override
    public void run() {
        // A low uid requests a fetch instead of sending, and this entry is not retried here.
        if (model.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else {
            if (model.getHr_aver() == 255 || model.getHr_mid() == 255) {
                return;
            }
            if (BraceletUtils.isEmptyString(model.getBand_name()))
                return;
            if (BraceletUtils.isEmptyString(model.getBand_num()))
                return;
            Log.i("hitneen1", "uploadHeartRateHour: " + model.toString());
            // The date string is the message object, which ResultHandler case 65543 passes to
            // markDayUploaded on success.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_day_hr", model.toString(), date,
                    65543, mUploader.handler);
        }
    }
}
