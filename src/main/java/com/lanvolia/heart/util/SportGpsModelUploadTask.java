/*
 * Runnable that uploads one prepared sport GPS model to the "linksmart_gps" endpoint, with the GPS
 * tool model attached and the result sent to the uploader's handler.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.entry.GpsToolModel;
import com.lanvolia.heart.model.entry.SportGpsEntryModel;

class SportGpsModelUploadTask implements Runnable {
    final DataUploader owner;
    final SportGpsEntryModel model;
    final GpsToolModel gpsTool;

    SportGpsModelUploadTask(DataUploader au, SportGpsEntryModel sportGpsEntryModel, GpsToolModel gpsToolModel) {
        this.owner = au;
        this.model = sportGpsEntryModel;
        this.gpsTool = gpsToolModel;
    }

    @Override
    public void run() {
        // A uid below 1000 only triggers a uid fetch; this model is not uploaded or queued by this
        // task.
        if (this.model.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else if (!(BraceletUtils.isEmptyString(this.model.getBand_name()) || BraceletUtils.isEmptyString(this.model.getBand_num()))) {
            Log.i("dvelog1", "uploadSportGps038: " + this.model.toString());
            // 65541 is the code the result is reported under on the handler.
            NetworkUtils.getInstance().sendInBackground("linksmart_gps", this.model.toString(), this.gpsTool, 65541, this.owner.handler);
        }
    }
}
