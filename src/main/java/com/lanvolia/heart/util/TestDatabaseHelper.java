package com.lanvolia.heart.util;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Test mode: puts the test database of the assets ("test/Sport.db") in place of the app's
 * database before the tables are checked.
 */
public class TestDatabaseHelper {
    private static final String TEST_DATABASE = "test/Sport.db";
    private final Context context;

    public TestDatabaseHelper(Context context) {
        this.context = context;
    }

    /** The bytes of the test database, or null when the assets hold none. */
    public byte[] getTestData() {
        InputStream in = null;
        // Any failure, a missing asset included, gives null. closeQuietly also copes with in still
        // being null when open failed.
        try {
            in = context.getAssets().open(TEST_DATABASE);
            return IOUtils.toByteArray(in);
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public void writeTestData(byte[] data) {
        // Null, as getTestData gives for a missing asset, leaves the app's database as it is.
        if (data == null) {
            return;
        }
        try {
            File database = context.getDatabasePath("Sport.db");
            // Replaces the whole Sport.db file and creates missing parent folders; a failed write
            // is only logged.
            FileUtils.writeByteArrayToFile(database, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
