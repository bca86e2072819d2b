// Stand-in for the Tencent X5 com.tencent.smtt.sdk.QbSdk. There is no X5 core here: the stand-in
// WebView runs on Android's own WebView, so initialisation finishes at once, on the main thread,
// reporting that the X5 core was not loaded (onViewInitFinished(false): the system core is used).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }
}
