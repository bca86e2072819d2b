/*
 * Turns file-download events for DownService into Runnables posted to a Handler: success posts
 * DownloadSuccessTask, failure posts DownloadStopTask, and each loading callback posts
 * DownloadProgressTask with current and total counts.
 */
package com.lanvolia.heart.service;

import android.os.Handler;

import java.io.File;

import org.belveto.framework.controller.net.file.http.AjaxCallBack;

class DownloadCallback extends AjaxCallBack {
  final DownService service;

  DownloadCallback(DownService service) {
    this.service = service;
  }

  public void handleSuccess(File s) {
    super.onSuccess(s);
    // new Handler() uses the calling thread's Looper; a thread without one throws.
    Handler handler = new Handler();
    handler.post(new DownloadSuccessTask(this));
  }

  public void onFailure(Throwable t, int errorNo, String strMsg) {
    super.onFailure(t, errorNo, strMsg);
    Handler handler = new Handler();
    handler.post(new DownloadStopTask(this));
  }

  public void onLoading(long count, long current) {
    super.onLoading(count, current);
    Handler handler = new Handler();
    handler.post(new DownloadProgressTask(this, current, count));
  }

  public AjaxCallBack<File> progress(boolean progress, int rate) {
    return super.progress(progress, rate);
  }

  public void onStart() {
    super.onStart();
  }

  /**
   * Untyped library entry point; a non-File result fails the cast.
   */
  public void onSuccess(Object paramObject) {
    handleSuccess((File) paramObject);
  }
}
