/*
 * Static helpers for the app's HTTP backend and local files. Request bodies come from
 * buildEntryJson and are posted under baseUrl by one of several postFor* or postWithCallback
 * variants. Callers either wait for the result through a single-thread executor (requestSync,
 * requestSyncString) or start a new thread whose outcome arrives as a Handler message.
 * checkFirmware stores the server's firmware version in the Session and, when it is newer, hands
 * the path to startTask. downloadFirmware and writeStreamToFileNotify save a file into the dfu
 * cache directory and report success as a Boolean message.
 */
package com.lanvolia.heart.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvolia.heart.R;
import com.lanvolia.heart.model.BluetoothDeviceModel;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.entry.HttpEntryModel;
import com.lanvolia.heart.model.entry.HttpResultEntryModel;
import com.lanvolia.heart.model.entry.SportEntryModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.belveto.framework.controller.net.bitmap.tsz.utils.BitmapUtils;
import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.controller.util.imp.SDCardUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口访问类
 */
public class NetworkUtils {

    /** 数据服务器的地址 */
    public static String baseUrl = "http://api.example/";

    /**
     * 打印日志
     *
     * @param message 日志内容
     * @param fileName 文件名
     */
    public static void appendLogToPictures(String message, String fileName) {
        // 写入到SD卡
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Linksmart";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath(), fileName);
        BufferedWriter writer = null;
        try {
            // Append mode keeps earlier lines, and each call adds one line ending in CRLF;
            // exceptions are only printed, not thrown.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(message + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存文件
     *
     * @param dir         目标路径
     * @param fileName    文件名
     * @param fileContent 文件内容
     */
    public static void writeTextFile(String fileContent, String dir, String fileName) {
        // Arguments come in the order (content, dir, fileName); dir is a sub-path under
        // getSleepFileDir() and is created with its parents if missing.
        File dirFile = new File(getSleepFileDir() + "/" + dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile.getAbsolutePath(), fileName);
        // Deleting any existing file first makes the append-mode stream below start empty, so each
        // call replaces the whole content.
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(fileContent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 数据睡眠文件夹
     */
    public static String getSleepFileDir() {
        // Returns what BitmapUtils.getDiskCacheDir gives for the framework application and the
        // name sleepFile; writeTextFile builds its paths on this.
        File file = BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "sleepFile");
        return file.getAbsolutePath();
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return boolean 有网络:true 无网络：false
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline instead of failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return boolean 有网络:true 无网络：false
     */
    public static boolean isNetworkConnected(Context context) {

        // Unlike isNetworkAvailable, this needs a non-null context and returns true only when the
        // active network reports both isConnected and state CONNECTED; sendInBackground relies on
        // it.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * deviceModel must not be null because equals is called on it. Exact names are tested before
     * the contains checks, so order matters: P1J2 stays P1J2 instead of falling into the P1
     * branch, F1 maps to P1, and a name such as XP1 becomes P1. A name matching no branch gives
     * JSON with no Model key.
     */
    public static String buildDeviceInfo(Context context, String deviceModel) throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("Company", "ExampleCo");
        deviceInfo.put("App_name", context.getResources().getString(R.string.app_name));
        if (deviceModel.equals("I7S")) {
            deviceInfo.put("Model", "I7");
        } else if (deviceModel.equals("I7S2")) {
            deviceInfo.put("Model", "I72");
        } else if (deviceModel.equals("I5+5")) {
            deviceInfo.put("Model", "I5");
        } else if (deviceModel.equals("V6")) {
            deviceInfo.put("Model", "V6");
        } else if (deviceModel.equals("I6HR")) {
            deviceInfo.put("Model", "I6HR");
        } else if (deviceModel.equals("I6H9")) {
            deviceInfo.put("Model", "I6H9");
        } else if (deviceModel.equals("I6NH")) {
            deviceInfo.put("Model", "I6NH");
        } else if (deviceModel.equals("F1")) {
            deviceInfo.put("Model", "P1");
        } else if (deviceModel.equals("P1J2")) {
            deviceInfo.put("Model", "P1J2");
        } else if (deviceModel.contains("P1")) {
            deviceInfo.put("Model", "P1");
        } else if (deviceModel.contains("P2")) {
            deviceInfo.put("Model", "P2");
        } else if (deviceModel.contains("I5H")) {
            deviceInfo.put("Model", "I5H");
        }
        return deviceInfo.toString();
    }

    /**
     * The server code goes into arg1, and what and obj pass through unchanged; code is unboxed, so
     * it must not be null.
     */
    void sendResult(Integer code, int what, Object obj, Handler handler) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    /**
     * True only for sport_type 1 with activity below 10 and calorie below 20. For example,
     * activity 5, calorie 12 and type 1 give true, but calorie 20 gives false.
     */
    public boolean isLowActivitySport(SportEntryModel sportData) {
        if (sportData == null) {
            return false;
        } else {
            boolean isLowActivityData = sportData.getActivity() < 10 & sportData.getCalorie() < 20;
            return isLowActivityData && sportData.getSport_type() == 1;
        }
    }

    /**
     * Compares dot-separated parts in order using BraceletUtils.parseIntOr with fallback 0. It
     * returns true at the first larger part and false at the first smaller one. Equal versions,
     * differing part counts and empty inputs give false. If the parts parse as integers, 1.2.10
     * against 1.2.9 is true, while 1.3 against 1.2.9 is false because the lengths differ.
     */
    static boolean isVersionNewer(String newVersion, String oldVersion) {
        if (!BraceletUtils.isEmptyString(newVersion) && !BraceletUtils.isEmptyString(oldVersion)) {
            String[] newVerSplit = newVersion.split("\\.");
            String[] oldVerSplit = oldVersion.split("\\.");
            if (newVerSplit.length != oldVerSplit.length) {
                return false;
            } else {
                int index;
                for (index = 0; index < newVerSplit.length; ++index) {
                    String newStr = newVerSplit[index];
                    String oldStr = oldVerSplit[index];
                    if (BraceletUtils.parseIntOr(newStr, 0) > BraceletUtils.parseIntOr(oldStr, 0)) {
                        return true;
                    }
                    if (BraceletUtils.parseIntOr(newStr, 0) < BraceletUtils.parseIntOr(oldStr, 0)) {
                        return false;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The path is built from the session's stored firmware file name inside the dfu cache
     * directory. It is empty when no SD card is reported, when the stored name is empty, or when
     * any step throws.
     */
    public String getFirmwarePath(String file) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        String path = "";
        try {
            if(SDCardUtils.sdIsAvailable()) {
                file = session.getFirmwareFileName();
                if(!BraceletUtils.isEmptyString(file)) {
                    path = BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "dfu").getAbsolutePath() + File.separator + file;
                }
            }
        } catch (Exception e) {
            path = "";
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Blocks the calling thread for the POST. A null result, which requestSync gives on any
     * request failure or non-200 status, clears both firmware fields. Otherwise the version is
     * stored, and only a newer version also stores the getFileName-derived name and calls
     * startTask. Exceptions, such as a null model name, are only printed.
     */
    public static void checkFirmware(Session session, BluetoothDeviceModel deviceModel) {

        try {

            HttpResultEntryModel result = NetworkUtils.requestSync(
                    "linksmart_firmcheck",
                    buildDeviceInfo(
                            MelsaviaMyApplication.getInstance(),
                            deviceModel.getDeviceModel()
                    )
            );
            if (result == null) {
                session.setFirmwareFileName("");
                session.setFirmware("");
                return;
            }

            session.setFirmware(result.getVersion());
            if (NetworkUtils.isVersionNewer(result.getVersion(), deviceModel.getDeviceVersion())) {
                session.setFirmwareFileName(getFileName(result.getPath()));
                startTask(result.getPath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When isNetworkConnected is false this returns without sending any Handler message; otherwise
     * SendDataTask runs on a new thread and reports through this instance's sendResult.
     */
    public void sendInBackground(String method, String content, Object obj, int what, Handler handler) {
        if(!NetworkUtils.isNetworkConnected(MelsaviaMyApplication.getInstance())) {
            return;
        }

        Thread thread = new Thread(new SendDataTask(this, method, content, what, obj, handler));
        thread.start();
    }

    /**
     * Starts a new thread running DataCollector with this instance, the device and the handler;
     * nothing is awaited.
     */
    public void checkFirmwareInBackground(BluetoothDeviceModel deviceModel, Handler handler) {
        Thread thread = new Thread(new DataCollector(this,  deviceModel, handler));
        thread.start();
    }

    /**
     * Returns at once, with no network check and no reply to the caller.
     */
    public static void postInBackground(String method, String content) {
        Thread thread = new Thread(new BackgroundPostTask(method, content));
        thread.start();
    }

    /**
     * Null when the lookup throws NameNotFoundException or the package has no versionName.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null != packageInfo && null != packageInfo.versionName) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    /**
     * checkFirmware calls this with the firmware path from the server.
     */
    public static void startTask(String url) {
        TrackHandler trackHandler = new TrackHandler(url);
        trackHandler.start();
    }

    public static void startTaskWithHandler(String result, Handler handler) {
        RouteCallback callback = new RouteCallback(result, handler);
        callback.start();
    }

    /**
     * Uses the connection's default GET and streams the body into the file at path result.
     * writeStreamToFileNotify sends handler exactly one Boolean message; errors while opening the
     * connection are thrown instead and send no message.
     */
    public static void downloadToFile(String url, final String result, final Handler handler) throws IOException {
        URL uurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)uurl.openConnection();
        InputStream inputStream = conn.getInputStream();
        writeStreamToFileNotify(inputStream, result, handler);
        inputStream.close();
    }

    public static void postWithCallbackInBackground(String url, String entry, Handler handler, int what) {
        new Thread(new PostCallbackTask(url, entry, handler, what)).start();
    }

    /** Posts method and content to backend B off the calling thread; the answer goes to handler under what. */
    public static void downloadAsync(String method, String content, Handler handler, int what) {
        // The entry, including its timestamp and auth hash, is built on the calling thread before
        // the background thread starts.
        postWithCallbackInBackground(baseUrl + "linksmart_v2/index.php/Api/api", buildEntryJson(method, content), handler, what);
    }

    /**
     * Like downloadToFile, but there is no Handler; writeStreamToFile rethrows copy errors, so
     * every failure reaches the caller as an exception.
     */
    public static void downloadFile(String url, final String result) throws IOException {
        URL uurl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection)uurl.openConnection();
        InputStream inputStream = conn.getInputStream();
        writeStreamToFile(inputStream, result);
        inputStream.close();
    }

    /**
     * The target is named by getFileName(url) in the dfu cache directory. If the file already
     * exists, it counts as downloaded: handler gets obj true and nothing is fetched.
     */
    public static void downloadFirmware(String url, final Handler handler) {
        final File file = new File(BitmapUtils.getDiskCacheDir(FrameworkApplication.getFrameworkInstance(), "dfu").getAbsolutePath(), NetworkUtils.getFileName(url));
        if(file == null) {
            return;
        }

        if(!file.exists()) {
            try {
                NetworkUtils.downloadToFile(url, file.getAbsolutePath(), handler);
            } catch (Exception e) {
                Session session = MelsaviaMyApplication.getInstance().getSession();

                if(file.exists()) {
                    file.delete();
                }

                session.setFirmwareFileName("");
                MelsaviaMyApplication.getInstance().setSession(session);
            }

        } else {
            Message m = Message.obtain();
            m.obj = true;
            handler.sendMessage(m);
        }
    }

    /**
     * Returns the count FileInputStream.available reports for an existing file; a missing file is
     * created empty and 0 is returned.
     */
    static long fileSize(File file) throws IOException {
        FileInputStream fis = null;
        long size = 0L;
        if(file.exists()) {
            fis = new FileInputStream(file);
            size = (long)fis.available();
        } else {
            file.createNewFile();
            Log.d("NetLog", "获取文件大小不存在!");
        }

        return size;
    }

    /**
     * Copies the stream in 1 KB chunks after creating parent directories. The finally block closes
     * both streams, deletes the target unless the copy finished, and sends handler the Boolean
     * outcome, so handler must not be null.
     */
    public static void writeStreamToFileNotify(InputStream inputStream, final String result, final Handler handler) {
        FileOutputStream fos = null;
        boolean ok = false;
        try {
            File e = new File(result);
            if (e == null) {
                return;
            }
            // A path with no parent makes getParentFile null; the exception is caught and counted
            // as failure.
            e.getParentFile().mkdirs();
            e.createNewFile();
            fos = new FileOutputStream(e);
            byte[] buffer = new byte[1024];

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.flush();
            // ok becomes true only after every byte is written and flushed, so a partial copy is
            // deleted below.
            ok = true;
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            if (!ok) {
                new File(result).delete();
            }
            final Message m = Message.obtain();
            m.obj = ok;
            handler.sendMessage(m);
        }

    }

    /**
     * The same copy as writeStreamToFileNotify, but failures are rethrown after printing and the
     * target is not deleted, so partly written data can remain.
     */
    public static void writeStreamToFile(InputStream is, String file) throws IOException {
        FileOutputStream os = null;
        try {
            File e = new File(file);
            if (e == null) {
                return;
            }
            e.getParentFile().mkdirs();
            e.createNewFile();
            os = new FileOutputStream(e);
            byte[] buffer = new byte[1024];

            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With more than three slash-separated parts, the last three are joined with dots; otherwise
     * the last part is returned. For example, a/b/c/d.bin gives b.c.d.bin, a/x.bin gives x.bin,
     * and an empty path gives an empty string.
     */
    public static String getFileName(String path) {
        String[] parts = path.split("/");
        String fileName = "";
        if (parts.length > 3) {
            fileName = parts[parts.length - 3] + "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
        } else {
            fileName = parts[parts.length - 1];
        }

        return fileName;
    }

    //判断当前对象实例是否为空
    public static NetworkUtils getInstance() {
        // Created on the first call and kept in the static instance field.
        if (null == instance) {
            instance = new NetworkUtils();
        }

        return instance;
    }

    /**
     * The auth value is MD5 hex applied twice to the time in milliseconds, the method and a fixed
     * suffix, joined by |. The same time value is also stored in the entry's time field.
     */
    static String buildEntryJson(String method, String content) {
        HttpEntryModel entry = new HttpEntryModel();
        Long time = System.currentTimeMillis();
        entry.setAuth(BraceletUtils.md5Hex(BraceletUtils.md5Hex(time + "|" + method + "|AUTH_SALT_PLACEHOLDER")));
        entry.setMethod(method);
        entry.setTime(time);
        entry.setContent(content);
        return entry.toString();
    }

    /**
     * Posts with 4.5-second timeouts. A non-200 status gives null. A 200 reply gives a model
     * carrying the JSON code, and version, serial and path are filled in only when that code is 0.
     * A missing key throws JSONException, and a non-integer code throws ClassCastException.
     */
    static HttpResultEntryModel postForModel(String url, String entry) throws IOException, JSONException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)requestUrl.openConnection();
        httpURLConnection.setReadTimeout(4500);
        httpURLConnection.setConnectTimeout(4500);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
        out.print(entry);
        out.flush();
        out.close();
        if (200 == httpURLConnection.getResponseCode()) {
            StringBuffer response = new StringBuffer();
            new String();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }

            reader.close();
            System.err.println(response.toString());
            JSONObject obj = new JSONObject(response.toString());
            System.err.println(response.toString());
            HttpResultEntryModel resultModel = new HttpResultEntryModel();
            resultModel.setCode((Integer)obj.get("code"));
            if(resultModel.getCode() == 0) {
                resultModel.setVersion((String)obj.get("version"));
                resultModel.setSerial((String)obj.get("serial"));
                resultModel.setPath((String)obj.get("path"));

            }
            return resultModel;
        } else {
            return null;
        }
    }

    /**
     * Uses 6-second timeouts and sends the body to handler under what instead of returning it: a
     * 200 reply sends the text, any other status sends an empty string, and I/O errors are thrown
     * with no message.
     */
    static void postWithCallback(String url, String entry, Handler handler, int what) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)requestUrl.openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        httpURLConnection.setConnectTimeout(6000);
        httpURLConnection.setReadTimeout(6000);
        PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
        out.print(entry);
        out.flush();
        out.close();
        if (200 == httpURLConnection.getResponseCode()) {
            StringBuilder response = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }

            reader.close();
            Message message = Message.obtain();
            message.what = what;
            message.obj = response.toString();
            handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = what;
            message.obj = "";
            handler.sendMessage(message);
        }
    }

    /**
     * Returns the raw body of a 200 reply with 4.5-second timeouts, or an empty string for any
     * other status.
     */
    static String postForString(String url, String entry) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)requestUrl.openConnection();
        httpURLConnection.setReadTimeout(4500);
        httpURLConnection.setConnectTimeout(4500);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
        out.print(entry);
        out.flush();
        out.close();
        if (200 == httpURLConnection.getResponseCode()) {
            StringBuffer response = new StringBuffer();
            new String();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }

            reader.close();
            System.err.println(response.toString());
            String body = response.toString();
            return body;
        } else {
            return "";
        }
    }

    /**
     * Returns the JSON code of a 200 reply, or -1 for any other status; SendDataTask treats any
     * non-zero value as a failed attempt.
     */
    static Integer postForCode(String url, String entry) throws IOException, JSONException {
        HttpURLConnection connection = openPostConnection(url, entry);
        Integer code = -1;
        if (200 == connection.getResponseCode()) {
            StringBuffer response = new StringBuffer();
            new String();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append("\n");
            }

            reader.close();
            System.err.println(response.toString());
            JSONObject json = new JSONObject(response.toString());
            System.err.println(response.toString());
            code = (Integer)json.get("code");
            Log.i("NetLog1", "sendPost: reason " + response.toString());
            return code;
        } else {
            Log.i("NetLog1", "sendPost: reason " + code);
            return code;
        }
    }

    /**
     * Writes entry as the body with 4-second timeouts; the caller reads the status and response
     * from the returned connection.
     */
    private static HttpURLConnection openPostConnection(String url, String entry) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection)requestUrl.openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Charsert", "UTF-8");
        httpURLConnection.setConnectTimeout(4000);
        httpURLConnection.setReadTimeout(4000);
        PrintWriter out = new PrintWriter(httpURLConnection.getOutputStream());
        out.print(entry);
        out.flush();
        out.close();
        return httpURLConnection;
    }

    /**
     * An empty method returns null with no request. Otherwise the caller blocks until
     * PostResultTask finishes on a fresh single-thread pool; shutdown only stops new submissions,
     * so the task still runs. PostResultTask catches its own exceptions, so network failures come
     * back as null rather than as ExecutionException.
     */
    public static HttpResultEntryModel requestSync(String method, String content) throws InterruptedException, ExecutionException {

        if(BraceletUtils.isEmptyString(method)) {
            return null;
        }

        ExecutorService service = Executors.newFixedThreadPool(1);
        Future<HttpResultEntryModel> future = service.submit(new PostResultTask(method, content));
        service.shutdown();
        HttpResultEntryModel result = future.get();
        return result;
    }

    /**
     * The same blocking pattern for PostStringTask, without the empty-method check; failures come
     * back as an empty string.
     */
    public static String requestSyncString(String method, String content) throws InterruptedException, ExecutionException {

        ExecutorService service = Executors.newFixedThreadPool(1);
        Future<String> future = service.submit(new PostStringTask(method, content));
        service.shutdown();
        String result = future.get();
        return result;
    }

    /**
     * Backs getInstance and stays null until its first call.
     */
    private static NetworkUtils instance;
}
