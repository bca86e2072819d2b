// Stand-in for the MediaTek wearable SDK's connection listener, which the app names only by its
// renamed name com.mediatek.wearable.f (see g, the manager that calls it).
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface f {
    /** The remote device was set (g.a(BluetoothDevice)). */
    void a(BluetoothDevice device);

    /** A device was found by the scan. */
    void b(BluetoothDevice device);

    /** The connection state changed (g.STATE_*: 3 connected, 5 connection lost). */
    void a(int oldState, int newState);

    /** The working mode changed (g.MODE_*). */
    void a(int newMode);
}
