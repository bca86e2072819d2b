/*
 * Timer task that, on each run, posts a fresh message with arg1 set to 1 to the GpsService
 * handler.
 */
package com.lanvolia.heart.service;

import android.os.Message;

import java.util.TimerTask;

class GpsPollTask extends TimerTask {

    final GpsService service;

    GpsPollTask(GpsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.arg1 = 1;
        this.service.handler.sendMessage(message);
    }

}
