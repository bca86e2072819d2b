package com.lanvolia.heart.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanvolia.heart.receiver.SmsContentObserver;
import com.lanvolia.heart.util.MelsaviaMyApplication;

/**
 * Watches the SMS content provider, including child URIs, and stores the observer on the service
 * so it can be unregistered later. Callbacks are delivered on the main looper.
 */
class SmsObserverRegistrar implements Runnable {
  final BluetoothService service;

  SmsObserverRegistrar(BluetoothService service) {
    this.service = service;
  }

  public void run() {
    this.service.smsObserver = new SmsContentObserver(MelsaviaMyApplication.getInstance(), new Handler(Looper.getMainLooper()));
    Uri uri = Uri.parse("content://sms");
    this.service.getContentResolver().registerContentObserver(uri, true, this.service.smsObserver);
  }
}
