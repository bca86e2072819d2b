/*
 * Redraws a HeartChartList when it receives the message code 0x1234 and ignores every other code.
 */
package com.lanvolia.heart.ui;

import android.os.Handler;
import android.os.Message;

class HeartChartListRefreshHandler extends Handler {
    final HeartChartList chartList;

    HeartChartListRefreshHandler(HeartChartList chartList) {
        this.chartList = chartList;
    }

    @Override
    public void handleMessage(Message message) {
        // invalidate() is called on this Handler's looper thread.
        if (message.what == 0x1234) chartList.invalidate();
    }
}
