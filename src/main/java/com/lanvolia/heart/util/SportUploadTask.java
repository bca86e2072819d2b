/*
 * Converts one stored sport record and sends it unless the uid is low, the activity counts as low,
 * or a bracelet field is empty. On success ResultHandler case 65539 writes the record back.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.entry.SportEntryModel;

class SportUploadTask implements Runnable {

    final DataUploader mUploader;
    final TbV3SportModel model;

    SportUploadTask(DataUploader uploader, TbV3SportModel model) {
        this.mUploader = uploader;
        this.model = model;
    }

    @Override
    public void run() {
        SportEntryModel entryModel = DataUploader.getInstance().buildSportEntry(model);
        if (entryModel.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else {
            Log.i("hitneen1", "uploadSport: " + entryModel.toString());
            // Checked before the band fields. When it returns true nothing is sent and no result
            // message follows.
            boolean uploadSport = NetworkUtils.getInstance().isLowActivitySport(entryModel);
            if (uploadSport) return;
            if (BraceletUtils.isEmptyString(entryModel.getBand_name()))
                return;
            if (BraceletUtils.isEmptyString(entryModel.getBand_num()))
                return;
            // The original database model is the message object.
            NetworkUtils.getInstance().sendInBackground(
                    "linksmart_sport", entryModel.toString(), model,
                    65539, mUploader.handler);

        }
    }
}
