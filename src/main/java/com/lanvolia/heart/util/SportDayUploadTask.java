/*
 * Converts one daily sport total into an entry and sends it when the uid and bracelet fields are
 * valid. On success ResultHandler case 65544 marks that date as recorded.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.model.entry.SportDayEntryModel;

class SportDayUploadTask implements Runnable {

    final DataUploader mUploader;
    final TbV3SportTotalModel model;

    SportDayUploadTask(DataUploader uploader, TbV3SportTotalModel model) {
        this.mUploader = uploader;
        this.model = model;
    }

    @Override
    public void run() {
        SportDayEntryModel entryModel = DataUploader.getInstance().buildSportDayEntry(model);
        // A uid below 1000 requests a fetch instead, and the total stays unsent.
        if (entryModel.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else {
            if (BraceletUtils.isEmptyString(entryModel.getBand_name()))
                return;
            if (BraceletUtils.isEmptyString(entryModel.getBand_num()))
                return;
            Log.i("hitneen1", "uploadSportDay: " + entryModel.toString());
            // The original total model is the message object, since the handler needs its date.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_day_sport", entryModel.toString(), model,
                    65544,
                    mUploader.handler);
        }
    }
}
