/*
 * Finds a Bluetooth LE device for a firmware update, drawing on two lists: devices bonded when the
 * scanner is built, and devices found during a five-second LE scan. The scan callback posts both
 * RSSI updates and new results to the main looper before they touch the lists. Callers run
 * startDFUUpdate and then poll one of the getUpdateBluetoothDevice methods. Each of these searches
 * the scanned list before the bonded list and stops the scan on the first match. The scanned list
 * is emptied at every scan start, while nothing here ever clears the bonded list.
 */
package com.lanvolia.heart.dfu;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.lanvolia.heart.model.ExtendedBluetoothDevice;
import com.lanvolia.heart.model.ScannerServiceParser;
import com.lanvolia.heart.util.BraceletUtils;

import org.belveto.framework.controller.util.imp.log.Logs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class DFUScanner {


    /**
     * Scan length in milliseconds (5000). The delayed runnable in startScan stops a scan that is
     * still running after this time.
     */
    private static final long SCAN_DURATION = 5 * 1000;
    private static final boolean DEVICE_NOT_BONDED = false;
    private static final boolean DEVICE_IS_BONDED = true;
    private static final String TAG = "DFUScanner";
    /**
     * Passed to ScannerServiceParser.decodeDeviceAdvData together with mUuid to decide whether an
     * advertisement is accepted.
     */
    boolean mDiscoverableRequired;
    private BluetoothAdapter mBluetoothAdapter;
    UUID mUuid;

    /**
     * Set by startScan and cleared by stopScan. startDFUUpdate, stopScan and the timeout runnable
     * read it, so a running scan is not restarted and an idle one is not stopped.
     */
    public boolean mIsScanning = false;

    /**
     * Holds the advertising devices accepted in the current scan. Guarded by lock and emptied by
     * clearDevices at each scan start.
     */
    private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<ExtendedBluetoothDevice>();

    /**
     * Devices that were bonded when the scanner was built, each tagged as bonded.
     * addOrUpdateDevice skips any scanned device already listed here.
     */
    private final ArrayList<ExtendedBluetoothDevice> mListBondedValues = new ArrayList<ExtendedBluetoothDevice>();

    /**
     * Reused probe for updateRssiOfBondedDevice. Its address is overwritten before each lookup, so
     * it holds the last address searched.
     */
    private final ExtendedBluetoothDevice.AddressComparator comparator = new ExtendedBluetoothDevice.AddressComparator();

    /**
     * RSSI value given to bonded devices before any scan result updates it.
     */
    public static final int NO_RSSI = -1000;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DFUScanner(Context context, UUID uuid, boolean discoverableRequired) {
        mUuid = new ParcelUuid(uuid).getUuid();
        mDiscoverableRequired = discoverableRequired;

        final BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();

        // add already bonded Bluetooth devices so we can include them in the result list
        addBondedDevices();
    }

    /**
     * Adds the bonded devices to the main the list. Called only on construction.
     */
    private void addBondedDevices() {
        final Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        for (final BluetoothDevice device : bondedDevices) {
            // Bonded devices start with NO_RSSI until a scan result for the same address updates
            // them.
            final ExtendedBluetoothDevice d = new ExtendedBluetoothDevice(device,
                    device.getName(), NO_RSSI, DEVICE_IS_BONDED);
            addBondedDevice(d);
        }
    }

    /**
     * Adds a scanned device on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void addScannedDevice(final BluetoothDevice device, final String name, final int rssi, final boolean bonded) {
        // Posting to the main looper runs the list change on the main thread instead of the scan
        // callback's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ExtendedBluetoothDevice d = new ExtendedBluetoothDevice(device, name, rssi, bonded);


                addOrUpdateDevice(d);
            }
        });
    }

    /**
     * Dead simple attempt of filtering.
     */
    private String getDeviceName(String deviceAddress) {
        // Drops the last colon-separated part and lowercases the rest, so "0A:0B:0C:0D:0E:0F"
        // becomes "0a:0b:0c:0d:0e". Two addresses that differ only in the final byte therefore
        // compare equal. An address with no colon gives an empty string.
        int position = deviceAddress.lastIndexOf(":");
        if (position != -1) {
            return deviceAddress.substring(0, position).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * Starts scanning for the devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startScan() {
        // Results from an earlier scan are dropped, so only devices advertising now can match;
        // bonded entries stay.
        clearDevices();
        mBluetoothAdapter.startLeScan(mLEScanCallback);
        mIsScanning = true;


        // Ends the scan after SCAN_DURATION. If a lookup already called stopScan, the flag is
        // false and nothing happens.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsScanning) {
                    stopScan();
                }
            }
        }, SCAN_DURATION);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void updateScannedDevice(final BluetoothDevice device, final int rssi) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only bonded entries get their RSSI updated here; scanned entries are updated
                // through addOrUpdateDevice.
                updateRssiOfBondedDevice(device.getAddress(), rssi);
            }
        });
    }

    public void addBondedDevice(final ExtendedBluetoothDevice device) {
        mListBondedValues.add(device);
    }

    public void addOrUpdateDevice(final ExtendedBluetoothDevice device) {
        synchronized (lock) {
            // Equality comes from ExtendedBluetoothDevice.equals. Bonded matches are left alone
            // because their RSSI arrives through updateRssiOfBondedDevice.
            final boolean contains = mListBondedValues.contains(device);
            if (!contains) {
                int i = mListValues.indexOf(device);
                if (i >= 0) {
                    // A device seen again keeps its first entry and name; only the RSSI is
                    // refreshed.
                    mListValues.get(i).rssi = device.rssi;
                } else {
                    mListValues.add(device);
                }
            }
        }
    }

    public void clearDevices() {
        synchronized (lock) {
            mListValues.clear();
        }
    }

    /**
     * Thread safe
     */
    public BluetoothDevice getUpdateBluetoothDevice() {
        // Returns the first device whose name contains "dfu" in any letter case, so "MyDFU"
        // matches. Scanned devices are checked before bonded ones, a match also stops the scan,
        // and null comes back if nothing matches.
        BluetoothDevice targetDevice = null;
        synchronized (lock) {
            Iterator<ExtendedBluetoothDevice> i = mListValues.iterator();

            while (i.hasNext()) {
                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                Log.d("hinteen","getUpdateBluetoothDevice: name "+testDevice.name);
                if (targetDevice != null ){
                    if (!BraceletUtils.isEmptyString(testDevice.name)) {
                        if (testDevice.name.toLowerCase().contains("dfu")) {
                            stopScan();
                            return targetDevice;
                        }
                    }
                }

            }

            i = mListBondedValues.iterator();

            while (i.hasNext()) {
                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                if (targetDevice != null ){
                    if (!BraceletUtils.isEmptyString(testDevice.name)) {
                        if (testDevice.name.toLowerCase().contains("dfu")) {
                            stopScan();
                            return targetDevice;
                        }
                    }

                }
            }

            return null;
        }
    }
    /**
     * Uses the same search order as the method above, but a device must also share every address
     * part except the last with macAddress. Its name must still contain "dfu".
     */
    public BluetoothDevice getUpdateBluetoothDevice(String macAddress) {

        BluetoothDevice targetDevice = null;
        synchronized (lock) {

            Iterator<ExtendedBluetoothDevice> i = mListValues.iterator();
            while (i.hasNext()) {

                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                // Compares the getDeviceName prefixes, so the candidate's final address byte may
                // differ from macAddress.
                if (targetDevice != null && getDeviceName(targetDevice.getAddress()).equals(getDeviceName(macAddress) )) {
                    if (testDevice.name != null && testDevice.name.toLowerCase().contains("dfu")) {
                        stopScan();
                        return targetDevice;
                    }

                }

            }

            i = mListBondedValues.iterator();
            while (i.hasNext()) {

                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                if (targetDevice != null && getDeviceName(targetDevice.getAddress()).equals(getDeviceName(macAddress) )) {
                    if (testDevice.name != null && testDevice.name.toLowerCase().contains("dfu")) {
                        stopScan();
                        return targetDevice;
                    }

                }

            }
            return null;
        }

    }

    /**
     * Matches on the address prefix alone, with no name test. The first scanned or bonded device
     * sharing the prefix is returned and the scan is stopped.
     */
    public BluetoothDevice getUpdateBluetoothDeviceI6(String macAddress) {

        BluetoothDevice targetDevice = null;
        synchronized (lock) {

            Iterator<ExtendedBluetoothDevice> i = mListValues.iterator();
            while (i.hasNext()) {

                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                if (targetDevice != null && getDeviceName(targetDevice.getAddress()).equals(getDeviceName(macAddress))) {

                    stopScan();
                    return targetDevice;


                }

            }

            i = mListBondedValues.iterator();
            while (i.hasNext()) {

                ExtendedBluetoothDevice testDevice = i.next();
                targetDevice = testDevice.device;
                if (targetDevice != null && getDeviceName(targetDevice.getAddress()).equals(getDeviceName(macAddress))) {

                    stopScan();
                    return targetDevice;


                }

            }
            return null;
        }

    }



    /**
     * Does nothing while a scan is running, so repeated calls do not empty the scanned list.
     */
    public void startDFUUpdate() {
        if (!mIsScanning) {
            startScan();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {
        // Calls after the first do nothing, because the flag is already cleared.
        if (mIsScanning) {
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
            mIsScanning = false;
        }
    }

    /**
     * Updates the RSSI of the bonded device.
     *
     * @param deviceAddress the device address
     * @param rssi          the new RSSI value received from the device
     */
    public void updateRssiOfBondedDevice(
            final String deviceAddress,
            final int rssi
    ) {
        // ArrayList.indexOf calls comparator.equals on each element, so the comparator's equals
        // decides whether a bonded entry has this address.
        comparator.address = deviceAddress;
        final int bondedIndex = mListBondedValues.indexOf(comparator);

        if (bondedIndex >= 0) {

            final ExtendedBluetoothDevice device = mListBondedValues
                    .get(bondedIndex);
            device.rssi = rssi;

        }

    }

    private final BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device,
                             final int rssi,
                             final byte[] scanRecord) {
            // Every non-null device updates bonded RSSI first, even when its advertisement then
            // fails the UUID filter.
            if (device != null) {

                // update RSSI of bonded devices
                updateScannedDevice(device, rssi);

                try {

                    // If the parser throws on a packet, the error is logged and the packet
                    // dropped; only the RSSI update already posted takes effect.
                    if (ScannerServiceParser.decodeDeviceAdvData(scanRecord, mUuid, mDiscoverableRequired)) {
                        String name = ScannerServiceParser.decodeDeviceName(scanRecord);

                        addScannedDevice(device, name, rssi, DEVICE_NOT_BONDED);
                    }
                } catch (Exception e) {
                    Logs.logPint(TAG, "Invalid data in Advertisement packet " + e.toString());
                }
            }
        }
    };
    /**
     * A static constant, so every DFUScanner instance synchronizes on the same monitor.
     */
    private static final String lock = "DFUScanner.lock";




}
