/*
 * Writes log lines to Logcat, and appends each one with a timestamp to log.txt under the directory
 * from BitmapUtils.getDiskCacheDir with "log". The file is written only when LogConfig.recodeAble
 * is set and the framework application exists. Each public method first checks LogConfig.Debug, so
 * with Debug off nothing is printed or recorded. record is synchronized, so concurrent calls write
 * their lines one at a time.
 */
package org.belveto.framework.controller.util.imp.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;

/**
 * 日志工具：LogConfig.Debug 打开时打印，LogConfig.recodeAble 打开时同时记录到缓存目录 log/log.txt
 */
public class Logs {

    /**
     * Logcat gets this tag when a caller passes null. record still receives the raw tag, so a null
     * tag is written to the file as the text null.
     */
    private static final String TAG = "FrameWork";

    /**
     * 打印信息
     *
     * @param tag 标签
     * @param msg 信息（字符串、参数表等，按 String.valueOf 打印）
     */
    public static void logPint(String tag, Object msg) {
        if (LogConfig.Debug) {
            // String.valueOf turns a null msg into the text null instead of throwing.
            String text = String.valueOf(msg);
            Log.i(tag == null ? TAG : tag, text);
            record(tag, text);
        }
    }

    /**
     * 打印异常
     */
    public static void logE(Throwable e) {
        if (LogConfig.Debug && e != null) {
            StringWriter sw = new StringWriter();
            // The whole stack trace is rendered into one string, so Logcat and the file get the
            // same text.
            e.printStackTrace(new PrintWriter(sw));
            Log.e(TAG, sw.toString());
            record(TAG, sw.toString());
        }
    }

    /**
     * 打印错误信息
     */
    public static void logError(String tag, String msg) {
        if (LogConfig.Debug) {
            Log.e(tag == null ? TAG : tag, String.valueOf(msg));
            record(tag, msg);
        }
    }

    private static synchronized void record(String tag, String msg) {
        // Returns before touching the disk when recording is off or when there is no application
        // to find the directory with.
        if (!LogConfig.recodeAble || FrameworkApplication.getFrameworkInstance() == null) {
            return;
        }
        File dir = BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "log");
        dir.mkdirs();
        FileWriter writer = null;
        try {
            // Opens in append mode. Each call opens the file, writes one line and closes it, so
            // the file grows across calls and runs.
            writer = new FileWriter(new File(dir, "log.txt"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // A write failure is only reported to Logcat and never thrown to the logging caller.
            Log.e(TAG, e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
