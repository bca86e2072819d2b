/*
 * Abstract base for the Bluetooth service that only forwards its Android context to the BLE
 * library's PacketParser.
 */
package com.lanvolia.heart.service;

import android.content.Context;

import com.melsavia.android_melsavia_ble.connection.PacketParser;

public abstract class BluetoothBaseService extends PacketParser {
  public BluetoothBaseService(Context context) {
    super(context);
  }
}
