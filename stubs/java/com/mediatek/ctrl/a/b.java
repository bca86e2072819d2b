// Stand-in for a MediaTek SDK controller the app names only by its renamed name
// com.mediatek.ctrl.a.b: MainService adds its instance (a()) to the manager com.mediatek.wearable.g.
// The app shows nothing else of it.
package com.mediatek.ctrl.a;

import com.mediatek.wearable.Controller;

public class b extends Controller {
    private static b instance;

    private b() {
    }

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }
}
