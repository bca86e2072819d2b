// Part of the MediaTek wearable SDK stand-in: the common supertype of the controllers the app adds
// to and removes from the manager g (com.mediatek.ctrl.notification.a, com.mediatek.ctrl.a.b,
// com.mediatek.ctrl.b.a.a). The app never names this type; the manager tells each added controller
// about connection state changes.
package com.mediatek.wearable;

public abstract class Controller {
    protected void onConnectionStateChange(int state) {
    }
}
