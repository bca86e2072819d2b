// Stand-in for the MediaTek FOTA (firmware-over-the-air) controller, which the app names only by
// its renamed name com.mediatek.ctrl.b.a.a. The band is a device; this plain stand-in for its
// firmware channel reads the firmware file the app names and passes it on in packets while the
// manager com.mediatek.wearable.g is connected, reporting to the callbacks (d) as it goes:
// c(percent) for progress, then a(STATUS_SENT). A file that cannot be read gives
// a(STATUS_FILE_ERROR), no connection a(STATUS_NOT_CONNECTED), a link lost during the transfer
// a(STATUS_LINK_LOST); connection state changes are passed on as d.b(state).
// a(Context) is the instance, a(d) / b(d) add / remove a callback, a(int type, String path) sends.
package com.mediatek.ctrl.b.a;

import android.content.Context;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.g;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a extends Controller {
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FILE_ERROR = -1;
    public static final int STATUS_LINK_LOST = -2;
    public static final int STATUS_NOT_CONNECTED = -5;

    static final int PACKET_SIZE = 512;

    private static a instance;

    private final List<d> callbacks = new CopyOnWriteArrayList<d>();

    private a() {
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
            g.a().a(instance);
        }
        return instance;
    }

    public void a(d callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void b(d callback) {
        callbacks.remove(callback);
    }

    /** Sends the firmware file at path as an update of the given type. */
    public void a(int type, String path) {
        long sentBytes = 0;
        if (!g.a().h()) {
            status(STATUS_NOT_CONNECTED);
            return;
        }
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            status(STATUS_FILE_ERROR);
            return;
        }
        long total = file.length();
        int lastPercent = -1;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] packet = new byte[PACKET_SIZE];
            int read;
            while ((read = in.read(packet)) > 0) {
                if (!g.a().h()) {
                    status(STATUS_LINK_LOST);
                    return;
                }
                sentBytes += read;
                int percent = (int) (sentBytes * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    for (d callback : callbacks) {
                        callback.c(percent);
                    }
                }
            }
        } catch (IOException e) {
            status(STATUS_FILE_ERROR);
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
        status(STATUS_SENT);
    }

    private void status(int status) {
        for (d callback : callbacks) {
            callback.a(status);
        }
    }

    @Override
    protected void onConnectionStateChange(int state) {
        for (d callback : callbacks) {
            callback.b(state);
        }
    }
}
