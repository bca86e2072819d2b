package com.lanvolia.heart.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvolia.heart.activity.common.CameraAct;
import com.lanvolia.heart.util.FloatingAlertManager;

/**
 * Opens CameraAct from the floating alert bar and then takes the bar away.
 */
class PhotoCameraClickListener implements View.OnClickListener {
    final AlertMsgView alertMsgView;

    PhotoCameraClickListener(AlertMsgView alertMsgView) {
        this.alertMsgView = alertMsgView;
    }

    @Override
    public void onClick(View v) {
        Context context = alertMsgView.getContext();
        Intent intent = new Intent(context, CameraAct.class);
        // the bar lives in a window of the application context, outside any task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The bar is removed after the activity start has been requested, on every click.
        FloatingAlertManager.getInstance().removeAlertView();
    }
}
