/*
 * When run, saves the GPS record with the argument true and then sends message -1 to the
 * activity's handler.
 */
package com.lanvolia.heart.activity.common;

/**
 * GPS结束任务
 * 停止GPS后发送关闭消息
 */
class ShowGpsFinishTask implements Runnable {
    
    private final ShowGPSAct activity;
    
    ShowGpsFinishTask(ShowGPSAct act) {
        this.activity = act;
    }
    
    @Override
    public void run() {
        // 关闭GPS
        activity.saveRecord(true);
        // 发送消息
        activity.handler.sendEmptyMessage(-1);
    }
}
