/*
 * Applies one parsed result from the band for BandController. Each run marks the controller's data
 * channel ready, which is the flag SyncTimerTask polls to finish connecting. It also stores
 * LastSyncTime and then dispatches on the numeric type. Device info, power, segment, day, key,
 * heart-rate, health, GNSS and ECG records go to the DeviceDataHandler singleton, while day, GNSS
 * and ECG index tables go back to the controller's send methods.
 */
package com.lanvolia.heart.service;

import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.FMdeviceInfo;
import com.melsavia.android_melsavia_ble.model.GnssMinData;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.HeartRateDetial;
import com.melsavia.android_melsavia_ble.model.HeartRateParams;
import com.melsavia.android_melsavia_ble.model.IndexTable;
import com.melsavia.android_melsavia_ble.model.KeyModel;
import com.melsavia.android_melsavia_ble.model.Power;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.SportType;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;
import com.melsavia.android_melsavia_ble.model.TB_v3_sport_data;

class SyncResultTask implements Runnable {
  final BandController owner;
  final int type;
  final Result result;
  SyncResultTask(BandController owner, int t, Result r) {
    this.owner = owner;
    this.type = t;
    this.result = r;
  }
  public void run() {
    // Set before the switch, so any result, even of an unhandled type, counts as proof that the
    // data channel works.
    owner.dataChannelReady = true;
    FMdeviceInfo fMdeviceInfo = null;
    Power power = null;
    TB_v3_sport_data v3_sport_data = null;
    CurrData_0x29 currData_0x29 = null;
    KeyModel keyModel = null;
    HeartRateParams heartRateParams = null;
    SportType sportType;
    HeartRateDetial heartRateDetial;
    TB_v3_sleep_data v3_sleep_data;
    TB_v3_heartRate_data_hours heartRate_data_hours_temp;
    IndexTable indexTable;
    // Prefix for the segment log lines, built from the current time.
    String notifyData = "Sync:" + DateUtils.format(System.currentTimeMillis(),
            "yyyyMMdd hh:mm") + " ";
    // LastSyncTime is rewritten on every result, including unlisted types, with a day-first
    // pattern unlike the log prefix.
    SharedPrefUtil.putString2(MelsaviaMyApplication.getInstance().getApplicationContext(),
            "LastSyncTime", DateUtils.format(System
                    .currentTimeMillis(), "dd-MM-yyyy hh:mm"));
    // Each case casts to one fixed class, so a type code paired with another class throws
    // ClassCastException; types not listed only update the flag and the timestamp.
    switch (type) {
      case 0:
        fMdeviceInfo = (FMdeviceInfo) result;
        DeviceDataHandler.getInstance().handleFirmwareInfo(fMdeviceInfo);
        break;
      case 1:
        power = (Power) result;
        DeviceDataHandler.getInstance().handlePower(power);
        break;
      // Sport type results are cast but not stored or forwarded.
      case 26:
        sportType = (SportType) result;
        break;
      case 40:
        // Type 40 carries either a sleep or a sport segment; each is saved and appended to its own
        // log file, and any other class is ignored.
        if (result instanceof TB_v3_sleep_data) {
          v3_sleep_data =
                  (TB_v3_sleep_data) result;
          DeviceDataHandler.getInstance().saveSleepData(result);
          NetworkUtils.appendLogToPictures(notifyData + v3_sleep_data.toString(), "CMD_SEGMENT_DATA_SlEEP.txt");
        } else if (result instanceof TB_v3_sport_data) {
          v3_sport_data = (TB_v3_sport_data) result;
          DeviceDataHandler.getInstance().saveSportData(result);
          notifyData += v3_sport_data.toString();
          NetworkUtils.appendLogToPictures(notifyData, "CMD_SEGMENT_DATA_SPORT.txt");
        }
        break;
      case 41:
        currData_0x29 = (CurrData_0x29) result;
        DeviceDataHandler.getInstance().saveDaySportData(currData_0x29);
        break;
      case 64:
        keyModel = (KeyModel) result;
        DeviceDataHandler.getInstance().handleKeyEvent(keyModel);
        break;
      case 80:
        heartRateParams = (HeartRateParams) result;
        DeviceDataHandler.getInstance().onHeartRateParams(heartRateParams);
        break;
      case 81:
        heartRateDetial = (HeartRateDetial) result;
        DeviceDataHandler.getInstance().saveHeartRate(heartRateDetial);
        break;
      case 83:
        heartRate_data_hours_temp = (TB_v3_heartRate_data_hours) result;
        DeviceDataHandler.getInstance().saveHeartRateHours(heartRate_data_hours_temp);
        break;
      case 96:
        // Daily health is passed on uncast, so the handler receives whatever Result arrived.
        DeviceDataHandler.getInstance().saveDailyHealth(result);
        break;
      case 97:
        // Types 97 and 98 branch on class: an IndexTable goes back to the controller, minute data
        // is saved, and anything else is ignored.
        if (result instanceof IndexTable) {
          indexTable = (IndexTable) result;
          owner.sendDayIndexTable(indexTable);
        } else if (result instanceof HealthMinData) {
          DeviceDataHandler.getInstance().saveMinHealth(result);
        }
        break;
      case 98:
        if (result instanceof IndexTable) {
          indexTable = (IndexTable) result;
          owner.sendGnssIndexTable(indexTable);
        } else if (result instanceof GnssMinData) {
          DeviceDataHandler.getInstance().saveGnssData(result);
        }
        break;
      case 100:
        // Unlike types 97 and 98, every non-IndexTable result here goes to the ECG save without a
        // class check.
        if (result instanceof IndexTable) {
          indexTable = (IndexTable) result;
          owner.sendEcgIndexTable(indexTable);
        } else {
          DeviceDataHandler.getInstance().saveEcgData(result);
        }
        break;
    }
  }
}
