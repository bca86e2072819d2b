package com.lanvolia.heart.activity.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * "Save" in the stop dialog: takes a picture of the map layout and hands it to saveMapImage,
 * which stores it, saves the session and closes the screen.
 */
class SaveConfirmListener implements View.OnClickListener {

    private final ShowGPSAct activity;

    SaveConfirmListener(ShowGPSAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        Bitmap snapshot = null;
        View mapView = activity.mapLayout;
        // A layout that is not yet measured has width or height 0, which createBitmap rejects;
        // saveMapImage then gets null.
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            // ARGB_8888 uses 4 bytes per pixel, e.g. 1080 x 1920 needs about 8 MB.
            snapshot = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(snapshot));
        }
        activity.saveMapImage(snapshot);
    }
}
