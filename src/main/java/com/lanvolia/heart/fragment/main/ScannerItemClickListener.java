/*
 * Item click handler for the scanner list. It stops the scan and dismisses the dialog before
 * reporting the chosen device and its name to the fragment's listener. The adapter position is
 * used directly as the index, so the adapter's items must be ExtendedBluetoothDevice entries.
 */
package com.lanvolia.heart.fragment.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lanvolia.heart.model.ExtendedBluetoothDevice;

class ScannerItemClickListener implements AdapterView.OnItemClickListener {
    final ScannerFragment scannerFragment;
    final AlertDialog dialog;

    ScannerItemClickListener(ScannerFragment scannerFragment, AlertDialog dialog) {
        this.scannerFragment = scannerFragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        this.scannerFragment.stopScan();
        this.dialog.dismiss();
        ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) this.scannerFragment.deviceAdapter.getItem(i);
        this.scannerFragment.listener.onDeviceSelected(device.device, device.name);
    }
}
