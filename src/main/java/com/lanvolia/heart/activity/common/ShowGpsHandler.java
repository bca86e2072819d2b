/*
 * Handler bound to a supplied Looper that finishes ShowGPSAct on message -1 and ignores every
 * other code.
 */
package com.lanvolia.heart.activity.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * GPS展示页面Handler
 * 收到关闭消息时关闭本Activity
 */
class ShowGpsHandler extends Handler {
    
    private final ShowGPSAct activity;
    
    ShowGpsHandler(ShowGPSAct act, Looper looper) {
        super(looper);
        this.activity = act;
    }
    
    /**
     * 处理消息
     *
     * @param msg 消息对象
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            // 关闭本页面
            case -1:
                // Any exception from finish is printed and swallowed, so handling this message
                // does not crash the looper thread.
                try
                {
                    activity.finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }
}
