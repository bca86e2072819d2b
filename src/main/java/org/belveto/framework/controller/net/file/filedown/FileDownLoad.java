/*
 * Downloads a URL into a file on a new thread per call. The download can resume from the existing
 * file length by sending a Range header. The response body goes through a FileEntityHandler that
 * writes the file and reports progress. Every callback, in order onStart, throttled onLoading,
 * then one onSuccess or onFailure, is posted to the main thread. The handler is returned at once
 * so the caller can stop it while it runs.
 */
package org.belveto.framework.controller.net.file.filedown;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.BasicHttpEntity;
import org.belveto.framework.controller.net.file.http.AjaxCallBack;
import org.belveto.framework.controller.net.file.http.entityhandler.EntityCallBack;
import org.belveto.framework.controller.net.file.http.entityhandler.FileEntityHandler;
import org.belveto.framework.controller.util.imp.log.Logs;

/**
 * 文件下载：在后台线程把地址的内容写到目标文件，回调在主线程进行。
 */
public class FileDownLoad {

    /**
     * Bound to the main looper so every callback runs on the UI thread, whatever thread started
     * the download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownLoad() {
    }

    /**
     * 下载文件
     *
     * @param url      地址
     * @param target   保存的文件路径
     * @param isResume 是否断点续传（从已有文件末尾继续）
     * @param callBack 回调
     * @return 写文件的处理器，setStop(true) 可停止下载
     */
    public FileEntityHandler download(final String url, final String target, final boolean isResume,
                                      final AjaxCallBack<File> callBack) {
        // Created before the thread starts and returned right away, so the caller holds it for the
        // whole download.
        final FileEntityHandler entityHandler = new FileEntityHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                // Stays 0 when failure happens before any response, so onFailure then reports
                // error number 0.
                int code = 0;
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    // Resumes only when asked and the file already exists; e.g. an existing
                    // 1024-byte file sends "Range: bytes=1024-".
                    long existing = isResume && file.exists() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (existing > 0) {
                        conn.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    code = conn.getResponseCode();
                    // 206 means the range was honored; a 200 is also accepted, the server then
                    // having sent the whole body.
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        throw new IOException("http response " + code);
                    }
                    BasicHttpEntity entity = new BasicHttpEntity();
                    entity.setContent(conn.getInputStream());
                    // getContentLength gives -1 when the length is unknown or too large for an
                    // int.
                    entity.setContentLength(conn.getContentLength());
                    // A one-element array so the anonymous callback can update the time of the
                    // last report.
                    final long[] lastTime = {0};
                    final File result = (File) entityHandler.handleEntity(entity, new EntityCallBack() {
                        @Override
                        public void callBack(final long length, final long back, boolean down) {
                            long now = System.currentTimeMillis();
                            // A report is posted at most once per getRate() milliseconds, e.g.
                            // every 1000 ms, unless down forces it; nothing is posted when
                            // isProgress() is false.
                            if (callBack.isProgress() && (down || now - lastTime[0] >= callBack.getRate())) {
                                lastTime[0] = now;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onLoading(length, back);
                                    }
                                });
                            }
                        }
                    }, target, code == HttpURLConnection.HTTP_PARTIAL);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    Logs.logE(e);
                    final int errorNo = code;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                } finally {
                    // Disconnects on both success and failure, after the final callback has been
                    // posted.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "FileDownLoad").start();
        return entityHandler;
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
