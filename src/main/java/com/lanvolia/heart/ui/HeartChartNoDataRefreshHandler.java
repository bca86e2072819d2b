/*
 * Redraws a HeartChartNoData view when it receives the message code 0x1234 and ignores every other
 * code.
 */
package com.lanvolia.heart.ui;

import android.os.Handler;
import android.os.Message;

class HeartChartNoDataRefreshHandler extends Handler {
    final HeartChartNoData chartNoData;

    HeartChartNoDataRefreshHandler(HeartChartNoData chartNoData) {
        this.chartNoData = chartNoData;
    }

    @Override
    public void handleMessage(Message message) {
        // invalidate() is called on this Handler's looper thread.
        if (message.what == 0x1234) chartNoData.invalidate();
    }
}
