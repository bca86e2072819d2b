package com.lanvolia.heart.util;

import android.os.Handler;

import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.entry.HttpResultEntryModel;

/**
 * Firmware check for the connected band, off the calling thread. The latest version is kept in
 * the session; when it is newer than the band's, the file is downloaded and the handler gets a
 * message with obj true once it is on disk.
 */
class DataCollector implements Runnable {

    final NetworkUtils owner;
    final BluetoothDeviceModel deviceModel;
    final Handler handler;

    DataCollector(NetworkUtils owner, BluetoothDeviceModel deviceModel, Handler handler) {
        this.owner = owner;
        this.deviceModel = deviceModel;
        this.handler = handler;
    }

    public void run() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        try {
            HttpResultEntryModel result = NetworkUtils.requestSync("linksmart_firmcheck",
                    NetworkUtils.buildDeviceInfo(MelsaviaMyApplication.getInstance(), deviceModel.getDeviceModel()));
            // A null answer empties both firmware fields, so the session keeps nothing from an
            // earlier check.
            if (result == null) {
                session.setFirmwareFileName("");
                session.setFirmware("");
                return;
            }
            // The latest version is stored whether or not it is newer than the band's.
            session.setFirmware(result.getVersion());
            // When the band is already current, the stored file name is left as it was.
            if (NetworkUtils.isVersionNewer(result.getVersion(), deviceModel.getDeviceVersion())) {
                session.setFirmwareFileName(NetworkUtils.getFileName(result.getPath()));
                NetworkUtils.downloadFirmware(result.getPath(), handler);
            }
        } catch (Exception e) {
            // Failures are only printed, and this method sends the handler nothing.
            e.printStackTrace();
        }
    }

}
