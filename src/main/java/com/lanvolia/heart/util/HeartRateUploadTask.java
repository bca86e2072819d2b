/*
 * Converts one stored heart-rate record into an entry and sends it when the uid and bracelet
 * fields are valid.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.entry.HeartRateEntryModel;

class HeartRateUploadTask implements Runnable {
    final DataUploader mUploader;
    final TbV3HeartRateModel model;

    HeartRateUploadTask(DataUploader uploader, TbV3HeartRateModel model) {
        this.mUploader = uploader;
        this.model = model;
    }

    @Override
    public void run() {
        HeartRateEntryModel entryModel = DataUploader.getInstance().buildHeartRateEntry(model);
        // A uid below 1000 triggers a fetch instead, and the record stays unsent.
        if (entryModel.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else {
            if (BraceletUtils.isEmptyString(entryModel.getBand_name()))
                return;
            if (BraceletUtils.isEmptyString(entryModel.getBand_num()))
                return;
            Log.i("hitneen1", "uploadHeartRate: " + entryModel.toString());
            // The original database model is the message object, so on success ResultHandler sets
            // its reserved field to 1 and updates it.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_sport_hr", entryModel.toString(), model,
                    65542,
                    mUploader.handler);

        }
    }
}
