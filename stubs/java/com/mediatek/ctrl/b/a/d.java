// Stand-in for the MediaTek FOTA callback, which the app names only by its renamed name
// com.mediatek.ctrl.b.a.d (implemented by the app's TransferStatusListener; see a, the
// controller that calls it).
package com.mediatek.ctrl.b.a;

public interface d {
    /** The connection state changed (com.mediatek.wearable.g.STATE_*; 5 = lost). */
    void b(int state);

    void a(String info);

    void a(c version);

    /** Transfer status (a.STATUS_*). */
    void a(int status);

    /** Transfer progress in percent. */
    void c(int percent);
}
