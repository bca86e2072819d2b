/*
 * Pre-initialization callback for the QbSdk web view. The core-finished hook does nothing, and the
 * view-finished hook only logs the boolean result it receives.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

class WebViewInitCallback implements QbSdk.PreInitCallback {
    final MelsaviaMyApplication application;

    WebViewInitCallback(MelsaviaMyApplication melsaviaMyApplication) {
        this.application = melsaviaMyApplication;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean arg0) {
        Log.d("app", " onViewInitFinished is " + arg0);
    }
}
