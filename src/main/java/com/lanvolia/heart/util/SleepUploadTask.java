/*
 * Converts one stored sleep record and sends it when the uid and bracelet fields are valid. On
 * success ResultHandler case 65540 updates the record passed as the message object.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.entry.SleepEntryModel;

class SleepUploadTask implements Runnable {

    final DataUploader mUploader;
    final TbV3SleepModel model;

    SleepUploadTask(DataUploader uploader,TbV3SleepModel model) {
        this.mUploader = uploader;
        this.model = model;
    }

    @Override
    public void run() {
        SleepEntryModel entryModel = DataUploader.getInstance().buildSleepEntry(model);
        // Unlike the other upload tasks, a low uid does not request a fetch; the record is simply
        // skipped.
        if (entryModel.getUid() < 1000) {
            //no need to activate
        } else {
            if (BraceletUtils.isEmptyString(entryModel.getBand_name()))
                return;
            if (BraceletUtils.isEmptyString(entryModel.getBand_num()))
                return;
            Log.i("hitneen1", "uploadSleep: " + entryModel.toString());
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_sleep", entryModel.toString(), model,
                    65540, mUploader.handler);

        }
    }
}
