/*
 * Click handler that finishes QRCodeActivity, returning to the previous screen.
 */
package com.lanvolia.heart.activity.common;

import android.view.View;

/**
 * 二维码关闭点击监听器
 * 关闭二维码页面
 */
class QRCodeCloseClickListener implements View.OnClickListener {
    
    private final QRCodeActivity activity;
    
    QRCodeCloseClickListener(QRCodeActivity act) {
        this.activity = act;
    }
    
    @Override
    public void onClick(View v) {
        // 返回上一页面
        activity.finish();
    }
}
