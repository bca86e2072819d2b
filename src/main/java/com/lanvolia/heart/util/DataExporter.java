/*
 * Finds Sport.db through the database path and melsavia_info.xml under the app's data directory,
 * and copies each one that exists into the Export folder named after the package. A missing file
 * is skipped. Any exception during the copy is printed and then swallowed, so the caller gets no
 * signal of success or failure.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Copies the local data (the database and the settings file) to
 * /Android/data/com.lanvolia.heart/Export on the external storage.
 */
public class DataExporter {
    private final Context context;

    public DataExporter(Context context) {
        this.context = context;
    }

    public void exportData() {
        try {
            File exportDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + context.getPackageName() + "/Export");
            File database = context.getDatabasePath("Sport.db");
            if (database.exists()) {
                FileUtils.copyFileToDirectory(database, exportDir);
            }
            // The settings file is located by hand as dataDir/shared_prefs/melsavia_info.xml, so
            // this name must match the one the settings are saved under.
            File prefs = new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), "melsavia_info.xml");
            if (prefs.exists()) {
                FileUtils.copyFileToDirectory(prefs, exportDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
