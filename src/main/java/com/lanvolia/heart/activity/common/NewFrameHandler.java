/*
 * Handler that passes every message, whatever its what code, to NewFrameAct.handleFirmwareTip.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Message;

/**
 * 新框架主页Handler
 * 处理异步消息
 */
class NewFrameHandler extends Handler {
    
    private final NewFrameAct activity;
    
    NewFrameHandler(NewFrameAct act) {
        activity = act;
    }
    
    @Override
    public void handleMessage(Message msg) {
        activity.handleFirmwareTip(msg);
    }
}
