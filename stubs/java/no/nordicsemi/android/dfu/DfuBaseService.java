// Stand-in for the Nordic DFU library's no.nordicsemi.android.dfu.DfuBaseService (the served
// releases broadcast through AndroidX, which the app's support-library receivers never hear). The
// band is a device; this plain stand-in for its firmware channel takes the start intent's extras
// (EXTRA_DEVICE_ADDRESS, EXTRA_FILE_PATH, ...), reads the firmware file in packets as an update
// would send it, and reports through the support LocalBroadcastManager as the app's receivers
// expect: BROADCAST_PROGRESS with EXTRA_DATA = state (-1 connecting, -2 starting, 0..100 percent,
// -4 validating, -5 disconnecting, -6 completed, -7 aborted when the service is stopped) and
// EXTRA_PART_CURRENT / EXTRA_PARTS_TOTAL, or BROADCAST_ERROR with EXTRA_DATA = an ERROR_* code
// (no.nordicsemi.android.a.a.b turns it into text). While it runs it shows a progress notification
// (id 283) that opens getNotificationTarget() when that is not null.
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DfuBaseService extends IntentService {
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";
    public static final String EXTRA_FILE_MIME_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE";
    public static final String EXTRA_FILE_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
    public static final String EXTRA_PARTS_TOTAL = "no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL";
    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";

    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;
    public static final int PROGRESS_ABORTED = -7;

    public static final int ERROR_MASK = 0x1000;
    public static final int ERROR_DEVICE_DISCONNECTED = ERROR_MASK;
    public static final int ERROR_FILE_NOT_FOUND = ERROR_MASK | 0x01;
    public static final int ERROR_FILE_IO_EXCEPTION = ERROR_MASK | 0x04;

    public static final int NOTIFICATION_ID = 283;
    static final int PACKET_SIZE = 20;
    private static final String CHANNEL_ID = "dfu";

    private volatile boolean aborted;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public void onDestroy() {
        aborted = true;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        aborted = false;
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        // Only EXTRA_FILE_PATH is read, and EXTRA_FILE_URI and EXTRA_FILE_TYPE are ignored, while
        // the Nordic service also accepts a firmware file given by URI.
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        progress(PROGRESS_CONNECTING);
        // No Bluetooth connection is made: the address only has to be well formed, and no device
        // is ever reached, unlike the Nordic service, which connects to the device before sending
        // anything.
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            error(ERROR_DEVICE_DISCONNECTED);
            return;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            error(ERROR_FILE_NOT_FOUND);
            return;
        }
        progress(PROGRESS_STARTING);
        long total = Math.max(1, file.length());
        long sent = 0;
        int lastPercent = -1;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] packet = new byte[PACKET_SIZE];
            int read;
            // The file is only read in 20-byte packets and is never sent anywhere or checked as
            // HEX or ZIP, so a file with any content runs through to completion.
            while ((read = in.read(packet)) > 0) {
                // Aborting comes only from onDestroy in this stub; the Nordic library's abort
                // request, sent as a broadcast action, is not handled.
                if (aborted) {
                    progress(PROGRESS_ABORTED);
                    cancelNotification();
                    return;
                }
                sent += read;
                int percent = (int) (sent * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress(percent);
                }
            }
        } catch (IOException e) {
            error(ERROR_FILE_IO_EXCEPTION);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // the file was read
                }
            }
        }
        progress(PROGRESS_VALIDATING);
        progress(PROGRESS_DISCONNECTING);
        progress(PROGRESS_COMPLETED);
        cancelNotification();
    }

    private void progress(int state) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, state);
        // Parts are always reported as 1 of 1, even where the Nordic service would report a second
        // part for a ZIP that holds two images.
        broadcast.putExtra(EXTRA_PART_CURRENT, 1);
        broadcast.putExtra(EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        showNotification(state);
    }

    private void error(int error) {
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DATA, error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        showNotification(PROGRESS_ABORTED);
    }

    @SuppressWarnings("deprecation")
    private void showNotification(int state) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "DFU", NotificationManager.IMPORTANCE_LOW));
            builder = new android.app.Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("DFU")
                .setOnlyAlertOnce(true)
                .setOngoing(state > PROGRESS_COMPLETED);
        if (state >= 0) {
            builder.setProgress(100, state, false).setContentText(state + "%");
        } else {
            builder.setProgress(100, 0, state != PROGRESS_COMPLETED && state != PROGRESS_ABORTED);
        }
        Class<? extends Activity> target = getNotificationTarget();
        if (target != null) {
            Intent open = new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
