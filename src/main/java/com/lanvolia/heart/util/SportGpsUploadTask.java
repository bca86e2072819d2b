/*
 * Runnable that builds a sport GPS model from a list of points and uploads it to the
 * "linksmart_gps" endpoint, with the total model attached.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.model.entry.SportGpsEntryModel;

import java.util.List;

class SportGpsUploadTask implements Runnable {
    final DataUploader owner;
    final List gpsPoints;
    final TbV3GpsTotalModel totalModel;

    SportGpsUploadTask(DataUploader au, List list, TbV3GpsTotalModel tbV3GpsTotalModel) {
        this.owner = au;
        this.gpsPoints = list;
        this.totalModel = tbV3GpsTotalModel;
    }

    @Override
    public void run() {
        // The model is built on this worker thread before any uid or band check.
        SportGpsEntryModel model = DataUploader.getInstance().buildSportGps(this.gpsPoints);
        // A uid below 1000 only triggers a uid fetch; the built model is dropped.
        if (model.getUid() < 1000) {
            DataUploader.getInstance().fetchUid();
        } else if (!(BraceletUtils.isEmptyString(model.getBand_name()) || BraceletUtils.isEmptyString(model.getBand_num()))) {
            Log.i("dvelog1", "uploadSportGps: " + model.toString());
            // 1048592 is the code the result is reported under on the handler.
            NetworkUtils.getInstance().sendInBackground("linksmart_gps", model.toString(), this.totalModel, 1048592, this.owner.handler);
        }
    }
}
