// Stand-in for the MediaTek SDK's notification listener type, which the app names only by its
// renamed name com.mediatek.ctrl.notification.b (the app's NotificationHandler implements it and
// MainService hands it to com.mediatek.ctrl.notification.a.a(b)). The app shows no method of it.
package com.mediatek.ctrl.notification;

public interface b {
}
