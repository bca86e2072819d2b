// Stand-in for the MediaTek wearable SDK's connection manager, which the app names only by its
// renamed name com.mediatek.wearable.g (it logs the init call as "WearableManager init"). The band
// it talks to is a device, so this is a plain stand-in for that channel built on Android's own
// Bluetooth API: a(boolean) runs an LE scan and reports each device found to the listeners (f.b),
// a(BluetoothDevice) sets the remote device, b() connects to it over GATT and c() disconnects.
// State changes go to the listeners (f.a(old, new)) and to the added controllers.
// Members, by what the app shows of them: a() the instance; a(boolean, Context, String, int) init;
// g() working mode; j() switches it; h() connected; i() connecting; c() disconnect;
// a(BluetoothDevice) / b() set device / connect; a(boolean) scan on/off; a(f) / b(f) add / remove a
// listener; a(Controller) / b(Controller) add / remove a controller.
package com.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class g {
    public static final int MODE_SPP = 0;
    public static final int MODE_GATT = 1;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_LOST = 5;

    private static g instance;

    private final List<f> listeners = new CopyOnWriteArrayList<f>();
    private final List<Controller> controllers = new CopyOnWriteArrayList<Controller>();
    private Context context;
    private boolean autoConnect;
    private int mode = MODE_GATT;
    private int state = STATE_NONE;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice found, int rssi, byte[] scanRecord) {
            for (f listener : listeners) {
                listener.b(found);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(STATE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                changed.close();
                if (changed == gatt) {
                    gatt = null;
                }
                setState(state == STATE_CONNECTED ? STATE_CONNECT_LOST : STATE_NONE);
            }
        }
    };

    private g() {
    }

    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** Init: keeps the application context and the auto-connect flag. */
    public boolean a(boolean autoConnect, Context context, String deviceName, int configXmlRes) {
        this.autoConnect = autoConnect;
        this.context = context.getApplicationContext();
        return true;
    }

    /** The working mode. */
    public int g() {
        return mode;
    }

    /** Switches the working mode. */
    public void j() {
        mode = mode == MODE_SPP ? MODE_GATT : MODE_SPP;
        for (f listener : listeners) {
            listener.a(mode);
        }
    }

    /** Connected. */
    public boolean h() {
        return state == STATE_CONNECTED;
    }

    /** Connecting. */
    public boolean i() {
        return state == STATE_CONNECTING;
    }

    /** Sets the remote device (null clears it). */
    public void a(BluetoothDevice remote) {
        device = remote;
        for (f listener : listeners) {
            listener.a(remote);
        }
    }

    /** Connects to the remote device. */
    public void b() {
        if (device == null || context == null || state == STATE_CONNECTED || state == STATE_CONNECTING) {
            return;
        }
        setState(STATE_CONNECTING);
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        if (gatt == null) {
            setState(STATE_NONE);
        }
    }

    /** Disconnects. */
    public void c() {
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            current.disconnect();
            current.close();
        }
        setState(STATE_NONE);
    }

    /** Starts or stops the LE scan. */
    @SuppressWarnings("deprecation")
    public void a(boolean scan) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (scan && !scanning) {
            scanning = adapter.startLeScan(scanCallback);
        } else if (!scan && scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }

    public void a(f listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(f listener) {
        listeners.remove(listener);
    }

    public void a(Controller controller) {
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void b(Controller controller) {
        controllers.remove(controller);
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (oldState == newState) {
            return;
        }
        for (f listener : listeners) {
            listener.a(oldState, newState);
        }
        for (Controller controller : controllers) {
            controller.onConnectionStateChange(newState);
        }
    }
}
