/*
 * Redraws a HeartChart view when it receives the message code 0x1234 and ignores every other code.
 */
package com.lanvolia.heart.ui;

import android.os.Handler;
import android.os.Message;

class HeartChartRefreshHandler extends Handler {
    final HeartChart chartView;

    HeartChartRefreshHandler(HeartChart chartView) {
        this.chartView = chartView;
    }

    @Override
    public void handleMessage(Message message) {
        // invalidate() is called on this Handler's looper thread.
        if (message.what == 0x1234) chartView.invalidate();
    }
}
