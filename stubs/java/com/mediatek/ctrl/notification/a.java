// Stand-in for the MediaTek SDK's notification controller, which the app names only by its renamed
// name com.mediatek.ctrl.notification.a: a(Context) is the controller MainService adds to the
// manager com.mediatek.wearable.g, a(b) sets (or with null clears) the app's notification listener.
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class a extends Controller {
    private static a instance;
    private static b listener;

    private a() {
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public static synchronized void a(b notificationListener) {
        listener = notificationListener;
    }
}
