/*
 * Service that looks for the device whose address equals the session's stored Bluetooth device id.
 * onCreate sets up the adapter, handler, device list and listener, then starts a timed loop driven
 * by ScanRunnable. Each candidate passes through addDevice, whether reported through
 * WearableListener or already connected or bonded. addDevice keeps a de-duplicated list and, on an
 * address match, hands the device to g.a() and stops scanning. An adapter-state receiver empties
 * the list when Bluetooth turns off and reseeds it when it turns on. The service ends when
 * WearableListener sees a change into state 3, or when ConnectionListener stops it.
 */
package com.lanvolia.heart.util.dw038update;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.lanvolia.heart.R;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.mediatek.wearable.f;
import com.mediatek.wearable.g;

import java.util.ArrayList;
import java.util.Set;

public class SearchConnectService extends Service {
    public static String DEVICE_INFO_KEY = "REMOTE_DEVICE_INFO";
    private ArrayList<BluetoothDevice> devices;//列表设备
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by setScanning(true). Cleared by setScanning(false) or by ScanRunnable after its last
     * round.
     */
    boolean scanning;
    /**
     * Created in initBluetooth on the thread running onCreate, which for a Service is the main
     * thread; setScanning and ScanRunnable post through it.
     */
    Handler handler;
    /**
     * Round counter read by ScanRunnable: 1 after a start, stopping at 5. setScanning(false) also
     * sets it to 5.
     */
    int scanCount = 0;
    /**
     * Value of g.a().g() read once in initBluetooth; addConnectedDevices calls g.a().g() afresh
     * instead of reading this field.
     */
    private int connectState;
    /**
     * Guards unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private boolean receiverRegistered;

    /**
     * Shares the devices list with addDevice. Turning Bluetooth off then on empties the list, then
     * refills it from connected and bonded devices.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    // Transitional states such as turning on or turning off fall through both
                    // cases and change nothing.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF: {
                            clearDevices();
                            break;
                        }
                        case BluetoothAdapter.STATE_ON: {
                            addConnectedDevices();
                            break;
                        }
                    }
                }
            }
        };


    /**
     * One instance is kept so removeCallbacks can cancel exactly the pending round; a fresh
     * ScanRunnable each time could not be removed.
     */
    Runnable scanRunnable = new ScanRunnable(this);

    /**
     * Starting resets the count to 1 and removes any pending round before posting the first one 13
     * seconds out, so repeated starts leave one pending round on the handler. It also seeds the
     * list from known devices before any scan result arrives. Stopping sets the count to 5 and
     * removes the pending round.
     */
    private void setScanning(boolean enable) {
        if (enable) {
            this.scanCount = 1;
            handler.removeCallbacks(this.scanRunnable);
            handler.postDelayed(this.scanRunnable, 13000l);
            this.scanning = true;
            this.addConnectedDevices();
            g.a().a(true);
        } else {
            this.scanCount = 5;
            handler.removeCallbacks(this.scanRunnable);
            this.scanning = false;
            g.a().a(false);
        }
    }

    /**
     * With the adapter off, the user gets a toast and no loop starts. In that case initBluetooth
     * also skipped the receiver, so turning Bluetooth on later starts nothing here.
     */
    private void startScanIfEnabled()
    {
        if(!bluetoothAdapter.isEnabled())
            Toast.makeText(SearchConnectService.this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT)
                    .show();
        else{
            Log.i("AppManager/DeviceScan", "DeviceScanActivity onResume scanDevice(true)");
            setScanning(true);
        }
    }

    /**
     * The listener and the receiver are registered only when the adapter exists and is enabled;
     * onDestroy removes the listener, and the receiver only when it was registered.
     */
    private void initBluetooth()
    {
        // The handler must exist before setScanning posts through it, which is why onCreate calls
        // initBluetooth before startScanIfEnabled.
        handler = new Handler();
        connectState = g.a().g();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The list is created even without an adapter, so addDevice and clearDevices always have a
        // list to work on.
        devices = new ArrayList<BluetoothDevice>();
        if(bluetoothAdapter == null){
            Toast.makeText(SearchConnectService.this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT)
                    .show();
        }
        else if(!bluetoothAdapter.isEnabled())
            Toast.makeText(SearchConnectService.this, R.string.pls_switch_bt_on, Toast.LENGTH_SHORT)
                    .show();
        else{
            // The same wearableListener object is later passed to g.a().b by addDevice after a
            // match and by onDestroy.
            g.a().a(this.wearableListener);
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(this.stateReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    /**
     * Field initializers run during construction, before onCreate, so this listener and
     * scanRunnable exist by the time initBluetooth and setScanning use them.
     */
    private f wearableListener = new WearableListener(this);

    /**
     * When g.a().g() is 1 on API 18 or later, this seeds the list with connected GATT devices of
     * type 2. When g.a().g() is 0, it uses bonded devices whose type is not 2. Any other value
     * adds nothing. Each device goes through addDevice, so duplicates are skipped and a match ends
     * the scan.
     */
    public void addConnectedDevices() {
        BluetoothDevice[] connectedDevices;
        BluetoothDevice[] bondedDevices;
        int deviceCount;
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager)this.getSystemService("bluetooth");
            if (g.a().g() == 1) {
                // Profile 7 is BluetoothProfile.GATT, and the service name "bluetooth" is
                // Context.BLUETOOTH_SERVICE.
                connectedDevices = bluetoothManager.getConnectedDevices(7).toArray(new BluetoothDevice[0]);
                deviceCount = connectedDevices.length;
                for (int i = 0; i < deviceCount; ++i) {
                    BluetoothDevice bluetoothDevice = connectedDevices[i];
                    if (bluetoothDevice == null) continue;
                    if (Build.VERSION.SDK_INT < 18) {
                        this.addDevice(bluetoothDevice);
                        Log.d("AppManager/DeviceScan", "addConnectedDevice GATT < 18 " + bluetoothDevice.getAddress());
                        continue;
                    }
                    if (bluetoothDevice.getType() != 2) continue;
                    this.addDevice(bluetoothDevice);
                    Log.d("AppManager/DeviceScan", "addConnectedDevice GATT " + bluetoothDevice.getAddress());
                }
            }
        }
        Set<BluetoothDevice> bondedDeviceSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (bondedDeviceSet != null && g.a().g() == 0) {
            bondedDevices = bondedDeviceSet.toArray(new BluetoothDevice[0]);
            deviceCount = bondedDevices.length;
            for (int i = 0; i < deviceCount; ++i) {
                BluetoothDevice bluetoothDevice = bondedDevices[i];
                if (bluetoothDevice == null) continue;
                if (Build.VERSION.SDK_INT < 18) {
                    this.addDevice(bluetoothDevice);
                    Log.d("AppManager/DeviceScan", "addConnectedDevice BondedDevices " + bluetoothDevice.getAddress());
                    continue;
                }
                // Type 2 is BluetoothDevice.DEVICE_TYPE_LE, so this branch keeps classic and
                // dual-mode bonded devices, while the GATT branch above keeps only LE ones.
                if (bluetoothDevice.getType() == 2) continue;
                Log.d("AppManager/DeviceScan", "addConnectedDevice BondedDevices " + bluetoothDevice.getAddress() + " " + bluetoothDevice.getType());
                this.addDevice(bluetoothDevice);
            }
        }
        return;
    }

    /**
     * BluetoothDevice.equals compares addresses, so a device is added once. On the first sighting
     * that matches the session's id, it passes the device to g.a().a, calls g.a().b, removes
     * wearableListener and stops the loop. Any exception there is printed and swallowed. The
     * device then stays in the list, so a later report of it skips this block.
     */
    public void addDevice(BluetoothDevice bluetoothDevice) {
        if (!this.devices.contains(bluetoothDevice)) {
            this.devices.add(bluetoothDevice);
            if(bluetoothDevice.getAddress().equals(MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId()))
            {
                try {
                    g.a().a(bluetoothDevice);
                    g.a().b();
                    g.a().b(this.wearableListener);
                    setScanning(false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by the receiver when Bluetooth turns off; only the list is emptied, while the scan
     * loop and listener stay as they are.
     */
    public void clearDevices() {
        Log.d("AppManager/DeviceScan", "clear begin");
        this.devices.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initBluetooth must run first: it creates the handler and list that startScanIfEnabled
        // and setScanning rely on.
        initBluetooth();
        startScanIfEnabled();
        Log.i("hinteen", " SearchConnectService onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed here in every case, including when addDevice already removed it
        // after a match.
        g.a().b(this.wearableListener);
        if (receiverRegistered) unregisterReceiver(this.stateReceiver);
    }
}
