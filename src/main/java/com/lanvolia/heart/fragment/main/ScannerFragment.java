/*
 * Shows a dialog listing bonded Bluetooth devices and devices found by a timed Bluetooth LE scan,
 * and reports the picked device to the host activity. onAttach keeps the activity as the listener
 * when it implements OnDeviceSelectedListener, and onCreate reads the arguments and builds the
 * scan callback. onCreateDialog then wires the list and button, adds bonded devices and starts a
 * scan on first creation only. The scanning flag is shared by startScan and stopScan, and stopScan
 * runs on cancel and on view destruction so a scan does not outlive the dialog.
 */
package com.lanvolia.heart.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanvolia.heart.R;
import com.lanvolia.heart.adapter.ScanDeviceAdapter;
import com.lanvolia.heart.model.ExtendedBluetoothDevice;

import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙设备扫描对话框: lists the bonded bands and the bands found by a BLE scan of a few seconds.
 * The button stops a running scan or starts a new one; picking a band hands it to the
 * activity's OnDeviceSelectedListener.
 */
public class ScannerFragment extends DialogFragment {

    /**
     * Argument keys read in onCreate; a caller's Bundle must use exactly these keys.
     */
    private static final String PARAM_UUID = "param_uuid";
    private static final String DISCOVERABLE_REQUIRED = "discoverable_required";
    /**
     * Milliseconds before the task that startScan posts on the handler runs.
     */
    private static final long SCAN_DURATION = 5000;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device, String name);
    }

    /**
     * Stays null when the host activity does not implement OnDeviceSelectedListener.
     */
    OnDeviceSelectedListener listener;
    ScanDeviceAdapter deviceAdapter;
    /**
     * Makes startScan return early while a scan runs and makes stopScan do nothing when none runs.
     */
    boolean scanning = false;
    UUID uuid;
    boolean discoverableRequired;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed task
     * posted by startScan.
     */
    private final Handler handler = new Handler();
    /**
     * startLeScan and stopLeScan get this same instance, so the stop call ends the scan that was
     * started; it is created once in onCreate.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    private Button scanButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDeviceSelectedListener) {
            listener = (OnDeviceSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ParcelUuid parcelUuid = args.getParcelable(PARAM_UUID);
            // A missing UUID leaves uuid null instead of throwing.
            uuid = parcelUuid == null ? null : parcelUuid.getUuid();
            discoverableRequired = args.getBoolean(DISCOVERABLE_REQUIRED);
        }
        // Must exist before onCreateDialog calls startScan, which hands it to startLeScan.
        scanCallback = new BleScanCallback(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.views_scanner_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.scanner_device_list);
        // addBondedDevices and startScan both use deviceAdapter, so they must run after this line.
        deviceAdapter = new ScanDeviceAdapter(getActivity());
        listView.setAdapter(deviceAdapter);

        builder.setTitle(R.string.scanner_devices);
        // The dialog is built first so the click listeners below can be given a reference to it.
        AlertDialog dialog = builder.setView(view).create();
        listView.setOnItemClickListener(new ScannerItemClickListener(this, dialog));

        scanButton = (Button) view.findViewById(R.id.action_cancel);
        scanButton.setOnClickListener(new ScannerCancelClickListener(this, dialog));

        addBondedDevices();
        // On restore no new scan starts; only the bonded devices are listed again.
        if (savedInstanceState == null) {
            startScan();
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        stopScan();
    }

    @Override
    public void onDestroyView() {
        stopScan();
        super.onDestroyView();
    }

    private void addBondedDevices() {
        // With no adapter the list shows no bonded entries.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return;
        }
        for (BluetoothDevice device : devices) {
            // -1000: no signal reading yet, the row hides its signal icon
            deviceAdapter.addBondedDevice(new ExtendedBluetoothDevice(device, device.getName(), -1000, true));
        }
    }

    void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || scanning) {
            return;
        }
        // Only scanned entries are cleared, so bonded rows stay across rescans.
        deviceAdapter.clearScannedDevices();
        scanButton.setText(R.string.scanner_action_cancel);
        adapter.startLeScan(scanCallback);
        scanning = true;
        // the scan stops by itself after SCAN_DURATION
        handler.postDelayed(new ScannerRestartTask(this), SCAN_DURATION);
    }

    void stopScan() {
        if (scanning) {
            // scanButton is null if the dialog was never built.
            if (scanButton != null) {
                scanButton.setText(R.string.scanner_action_scan);
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
            scanning = false;
        }
    }

    void updateScannedDevice(BluetoothDevice device, int rssi) {
        // getActivity returns null once the fragment is detached, and the result is then dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ScannerAddressConnectTask(this, device, rssi));
        }
    }

    void addScannedDevice(BluetoothDevice device, String name, int rssi, boolean isBonded) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread because the adapter backs a ListView.
            activity.runOnUiThread(new ScannerDeviceAddTask(this, device, name, rssi, isBonded));
        }
    }
}
