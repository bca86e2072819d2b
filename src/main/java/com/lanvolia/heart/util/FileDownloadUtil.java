/*
 * Downloads a URL to a local file path with HttpURLConnection, copying the body only when the
 * server answers 200.
 */
package com.lanvolia.heart.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadUtil {
    public static void downloadFile(String fileUrl, String fileDestination) {
        HttpURLConnection connection = null;
        Log.i("getStaticPageByBytes", fileUrl + ", " + fileDestination);
        File file = new File(fileDestination);
        InputStream input;
        FileOutputStream out;
        int read;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // getResponseCode already opens the connection, so the connect call below does
            // nothing. For any other status no file is written.
            if (200 == connection.getResponseCode()) {
                connection.connect();
                input = connection.getInputStream();
                out = new FileOutputStream(file);
                while (true) {
                    // Copies one byte per read call until the stream returns -1.
                    read = input.read();
                    if (read == -1) {
                        break;
                    }
                    out.write(read);
                }
                input.close();
                out.close();
            }
        } catch (MalformedURLException e) {
            // Malformed URLs and I/O errors are printed, not thrown, so callers cannot tell a
            // failed download from a finished one.
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path, including after an error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
