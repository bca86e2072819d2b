/*
 * Decodes packets from a BLE band into model objects. onData is the single entry point: it
 * switches on the command index, reads fields at fixed byte offsets with Arrays.copyOfRange, and
 * hands each decoded object to onResult. Most payloads start at byte 4. The constructor registers
 * this instance as the callback handler of the BleGattManager singleton. Several commands also
 * update the SyncManager singleton: command 8 fills its per-type counters through parseSyncData,
 * and commands 40, 41, 81 and 0x53 report to it, most passing a record index and whether the date
 * was all 0xff. Any exception while decoding becomes a result with index 255 and a null payload.
 */
package com.melsavia.android_melsavia_ble.connection;

import android.content.Context;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.util.BleLog;
import com.melsavia.android_melsavia_ble.util.ByteUtils;
import com.melsavia.android_melsavia_ble.util.HexUtils;
import com.melsavia.android_melsavia_ble.model.Alerm;
import com.melsavia.android_melsavia_ble.model.BandTime;
import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.CustomDevSettings;
import com.melsavia.android_melsavia_ble.model.DeviceSetting;
import com.melsavia.android_melsavia_ble.model.ECG_Data;
import com.melsavia.android_melsavia_ble.model.FMdeviceInfo;
import com.melsavia.android_melsavia_ble.model.GnssMinData;
import com.melsavia.android_melsavia_ble.model.HealthDailyData;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.HeartRateDetial;
import com.melsavia.android_melsavia_ble.model.HeartRateParams;
import com.melsavia.android_melsavia_ble.model.HeartWarning;
import com.melsavia.android_melsavia_ble.model.IndexTable;
import com.melsavia.android_melsavia_ble.model.KeyModel;
import com.melsavia.android_melsavia_ble.model.Power;
import com.melsavia.android_melsavia_ble.model.QuietModeInfo;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.ScheduleResult;
import com.melsavia.android_melsavia_ble.model.SedentaryInfo;
import com.melsavia.android_melsavia_ble.model.SportGoal;
import com.melsavia.android_melsavia_ble.model.SportType;
import com.melsavia.android_melsavia_ble.model.StoredDataInfoTotal;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.model.TB_v3_sleep_data;
import com.melsavia.android_melsavia_ble.model.TB_v3_sport_data;
import com.melsavia.android_melsavia_ble.model.UserInfo;

import java.util.Arrays;
import java.util.Calendar;

public class PacketParser extends BandMessageHandler {
    /**
     * Directory and file names passed to BleLog.write; the error file receives decode failures
     * from onData's catch block and the ble file receives the sync-table trace, both only when
     * AppConfig.debug.enabled is set.
     */
    private final String logDir = "Melsavia/";
    private final String errorLogFile = "error.txt";
    private final String writeLogFile = "write.txt";
    private final String notifyLogFile = "notify.txt";
    private final String bleLogFile = "ble.txt";

    /**
     * Kept so it can be passed to the model parsers that take a Context (sport type, heart-rate
     * detail, sleep, sport and current-data records).
     */
    private Context context;

    /**
     * Construction has a side effect: it hands this instance to the BleGattManager singleton as
     * its callback handler.
     */
    public PacketParser(Context context) {
        this.context = context;
        BleGattManager.getInstance(context).setCallbackHandler(this);
    }

    /**
     * Reads the storage table of a command-8 packet into SyncManager. After a 4-byte header, each
     * 7-byte entry holds a type byte, then range, start and end as two-byte fields at entry
     * offsets 1, 3 and 5. count = (length - 4) / 7 drops any trailing partial entry: a 26-byte
     * packet gives 3 entries covering bytes 4 to 24, and byte 25 is ignored.
     */
    private void parseSyncData(byte[] datas) {
        // A packet shorter than the header is logged when debugging and skipped, leaving
        // SyncManager untouched.
        if (datas.length < 4) {
            if (AppConfig.debug.enabled) {
                BleLog.write("08数据异常, 不再往下解析", bleLogFile, logDir);
            }
            return;
        }
        // The table is parsed only while SyncManager reports it is waiting for the data info;
        // otherwise it is logged and ignored, and reset is not called.
        if (SyncManager.getInstance().isSyncDataInfo()) {
            int count = (datas.length - 4) / 7;
            // Runs before any entry is stored, so a type missing from this packet keeps whatever
            // state reset leaves.
            SyncManager.getInstance().reset();
            for (int i = 0; i < count; i++) {
                // Entry i spans bytes 4 + 7i up to, but not including, 4 + 7(i + 1); entry 0 is
                // bytes 4..10.
                byte[] data = Arrays.copyOfRange(datas, (0 + 4) + (i * 7), (0 + 4) + (((i + 1) * 7)));
                // The type byte is sign-extended, so type bytes 0x80 and above become negative and
                // fall to default.
                int type = data[0];
                int range = ByteUtils.toInt(Arrays.copyOfRange(data, 1, 3));
                int start = ByteUtils.toInt(Arrays.copyOfRange(data, 3, 5));
                int end = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 7));
                // Only types 0x28, 0x51 and 0x53 are stored; these are the same values as the
                // command indices 40, 81 and 0x53 handled in onData.
                switch (type) {
                    case 0x28:
                        SyncManager.getInstance().setStart28(start);
                        SyncManager.getInstance().setRange28(range);
                        SyncManager.getInstance().setEnd28(end);
                        if (AppConfig.debug.enabled) {
                            BleLog.write("0x28-->start:" + start + "  end:" + end + "  range:" + range, bleLogFile, logDir);
                        }
                        break;
                    case 0x51:
                        SyncManager.getInstance().setStart51(start);
                        SyncManager.getInstance().setRange51(range);
                        SyncManager.getInstance().setEnd51(end);
                        if (AppConfig.debug.enabled) {
                            BleLog.write("0x51-->start:" + start + "  end:" + end + "  range:" + range, bleLogFile, logDir);
                        }
                        break;
                    case 0x53:
                        SyncManager.getInstance().setStart53(start);
                        SyncManager.getInstance().setRange53(range);
                        SyncManager.getInstance().setEnd53(end);
                        if (AppConfig.debug.enabled) {
                            BleLog.write("0x53-->start:" + start + "  end:" + end + "  range:" + range, bleLogFile, logDir);
                        }
                        break;
                    default:
                        break;

                }
                // Each 7-byte entry is dumped in hex when debugging, whatever its type.
                if (AppConfig.debug.enabled) {
                    BleLog.write("index : " + i + "  数据 : " + HexUtils.toHex(data), bleLogFile, logDir);
                }
            }
            // The three commits come after the loop, so they run once per table and only after
            // every setter has run.
            SyncManager.getInstance().commitPhase1();
            SyncManager.getInstance().commitPhase2();
            SyncManager.getInstance().commitPhase3();
        } else {
            if (AppConfig.debug.enabled) {
                BleLog.write("放弃解析08数据-->" + "mIsSyncDataInfo:" + SyncManager.getInstance().isSyncDataInfo(), bleLogFile, logDir);
            }
        }
    }

    /**
     * Only delegates to BandMessageHandler.
     */
    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
    }

    /**
     * Empty as written: every decoded object, and the 255 error signal from onData, ends here
     * unless a subclass overrides this method.
     */
    public void onResult(int nIndex, Result result) {
    }

    /**
     * Dispatches one packet by its command index nIndex. Arrays.copyOfRange pads with zero bytes
     * when a range runs past the end, but throws when its start is beyond the length. Such a
     * throw, like any other exception, is caught at the bottom and reported as index 255 with a
     * null result.
     */
    @Override
    public void onData(int nIndex, byte[] data) {
        try {
            switch (nIndex) {
                case 0:/// 读固件版本信息
                    // A packet whose first byte is 0x25 is not decoded here: its first 5 bytes are
                    // stripped and the rest goes to onRawPacket with the same index 0.
                    if (data[0] == (byte) 0x25) {
                        data = Arrays.copyOfRange(data, 5, data.length);
                        onRawPacket(nIndex, data);
                    } else {
                        FMdeviceInfo info = new FMdeviceInfo();
                        // Model is bytes 6..9 as ASCII. Software version is bytes 12..15, printed
                        // as four dotted signed byte values and also packed into one int by
                        // toIntLE. Bytes 16..21 become the address.
                        info.setModel(HexUtils.toAscii(Arrays.copyOfRange(data, 6, 10)));
                        // Combines bytes 10 and 11 as 255 * data[10] + data[11] using signed byte
                        // values; bytes 1 and 2 give 257.
                        info.setOadmode(255 * data[10] + data[11]);
                        StringBuilder sb = new StringBuilder();
                        sb.append(data[12]);
                        sb.append(".").append(data[13]).append(".").append(data[14]).append(".").append(data[15]);
                        info.setSwversion(sb.toString());
                        info.setIntSwversion(ByteUtils.toIntLE(Arrays.copyOfRange(data, 12, 16)));
                        info.setBleAddr(ByteUtils.toMac(Arrays.copyOfRange(data, 16, 22)));
                        onResult(nIndex, info);
                    }
                    break;
                case 1:/// 读取电池信息
                    // The level is the single byte at offset 4.
                    int level = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    onResult(nIndex, new Power(level));
                    break;
                case 6:// READ QUIET MODE INFO
                    QuietModeInfo info = null;
                    // Opened flag, start hour and minute, and end hour and minute come from bytes
                    // 4..8. A packet under 8 bytes is only logged, and null is reported.
                    if(4 <= data.length && 8 <= data.length) {
                        info = new QuietModeInfo();
                        int opened = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 4, 0 + 5));
                        info.setOpened(opened);

                        int startHour = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 5, 0 + 6));
                        info.setStartHour(startHour);

                        int startMin = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6, 0 + 7));
                        info.setStartMin(startMin);

                        int endHour = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 7, 0 + 8));
                        info.setEndHour(endHour);

                        int endMin = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 8, 0 + 9));
                        info.setEndMin(endMin);
                    }else{
                        BleLog.debug("06数据："+ data.length);
                    }
                    onResult(nIndex, info);
                    break;
                case 8:/// 读设备存储信息
                    // The storage summary is reported first. The same packet then feeds
                    // parseSyncData, but only while a sync is running; a throw there still lands
                    // in the catch after the result was delivered.
                    StoredDataInfoTotal info1 = new StoredDataInfoTotal();
                    info1 = info1.parse08Data(data);
                    onResult(nIndex, info1);
                    if (SyncManager.getInstance().isSyncing())
                        parseSyncData(data);
                    break;
                case 17:  /// 读取本地时间
                    BandTime time = new BandTime();
                    // Year, month and day are stored as offsets: the year byte plus 2000, and the
                    // month and day bytes plus 1, so a raw day 0 becomes 1. Hour, minute and
                    // second are taken as they are.
                    time.setYear(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5)) + 2000);
                    time.setMonth(ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6)) + 1);
                    time.setDay(ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)) + 1);
                    time.setHour(ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)));
                    time.setMinute(ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9)));
                    time.setSecond(ByteUtils.toInt(Arrays.copyOfRange(data, 9, 10)));
                    onResult(nIndex, time);
                    break;
                case 21:  /// 读取闹钟
                    Alerm alerm = new Alerm();
                    // Byte 3 selects the layout. When it is 4 there is no id byte: the id is set
                    // to 0, and flag, repeat, hour and minute shift one byte earlier to offsets
                    // 4..7. Any other value reads the id from byte 4 and the rest from bytes 5..8.
                    if (data[3] != 4) {
                        alerm.setId(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5)));
                        alerm.setFlag(ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6)));
                        alerm.setRepeat(ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)));
                        alerm.setHour(ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)));
                        alerm.setMin(ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9)));
                    } else if (data[3] == 4) {
                        alerm.setId(0);
                        alerm.setFlag(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5)));
                        alerm.setRepeat(ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6)));
                        alerm.setHour(ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)));
                        alerm.setMin(ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)));
                    }
                    onResult(nIndex, alerm);
                    break;
                case 23:
                    SedentaryInfo info2 = new SedentaryInfo();
                    // Each item occupies 6 bytes starting at 4 + 6i, and its steps field spans two
                    // bytes at item offsets 4..5; item 1 therefore starts at byte 10.
                    for (int i = 0; i < SedentaryInfo.CALLBACK_ITEM_COUNT; i++) {
                        SedentaryInfo.Item item = info2.new Item();
                        item.setType(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 4 + (i * 6), 0 + 5 + (i * 6))));
                        item.setStartHour(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 5 + (i * 6), 0 + 6 + (i * 6))));
                        item.setStartMinute(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6 + (i * 6), 0 + 7 + (i * 6))));
                        // The duration byte is scaled by 5, so a raw 6 gives 30.
                        item.setDuration(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 7 + (i * 6), 0 + 8 + (i * 6))) * 5);
                        item.setSteps(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 8 + (i * 6), 0 + 10 + (i * 6))));
                        info2.getList().add(item);
                    }
                    onResult(nIndex, info2);
                    break;
                case 25:
                    DeviceSetting deviceSetting = null;
                    // The layout is chosen by packet length, and each longer layout adds fields
                    // after the last one. Under 15 bytes stops at the screen-clock byte 11; 15
                    // adds bytes 12..14; 16 adds byte 15; 18 adds bytes 16..17; 19 adds byte 18;
                    // 20 adds byte 19. No branch reads byte 9. Lengths 17 and above 20 match no
                    // branch and report null.
                    if (data.length < 15) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock);
                    } else if (data.length == 15) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        int celsiusMode = ByteUtils.toInt(Arrays.copyOfRange(data, 12, 13));
                        int language = ByteUtils.toInt(Arrays.copyOfRange(data, 13, 14));
                        int displayOrientation = ByteUtils.toInt(Arrays.copyOfRange(data, 14, 15));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock, celsiusMode, language, displayOrientation);
                    } else if (data.length == 16) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        int celsiusMode = ByteUtils.toInt(Arrays.copyOfRange(data, 12, 13));
                        int language = ByteUtils.toInt(Arrays.copyOfRange(data, 13, 14));
                        int displayOrientation = ByteUtils.toInt(Arrays.copyOfRange(data, 14, 15));
                        int intAutoReadMailTEL = ByteUtils.toInt(Arrays.copyOfRange(data, 15, 16));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock, celsiusMode, language, displayOrientation, intAutoReadMailTEL);
                    } else if (data.length == 18) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        int celsiusMode = ByteUtils.toInt(Arrays.copyOfRange(data, 12, 13));
                        int language = ByteUtils.toInt(Arrays.copyOfRange(data, 13, 14));
                        int displayOrientation = ByteUtils.toInt(Arrays.copyOfRange(data, 14, 15));
                        int intAutoReadMailTEL = ByteUtils.toInt(Arrays.copyOfRange(data, 15, 16));
                        int longPressScreen = ByteUtils.toInt(Arrays.copyOfRange(data, 16, 17));
                        int adjustPrecise = ByteUtils.toInt(Arrays.copyOfRange(data, 17, 18));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock, celsiusMode, language, displayOrientation, intAutoReadMailTEL, longPressScreen, adjustPrecise);
                    } else if (data.length == 19) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        int celsiusMode = ByteUtils.toInt(Arrays.copyOfRange(data, 12, 13));
                        int language = ByteUtils.toInt(Arrays.copyOfRange(data, 13, 14));
                        int displayOrientation = ByteUtils.toInt(Arrays.copyOfRange(data, 14, 15));
                        int intAutoReadMailTEL = ByteUtils.toInt(Arrays.copyOfRange(data, 15, 16));
                        int longPressScreen = ByteUtils.toInt(Arrays.copyOfRange(data, 16, 17));
                        int adjustPrecise = ByteUtils.toInt(Arrays.copyOfRange(data, 17, 18));
                        int nightDoNotAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 18, 19));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock, celsiusMode, language, displayOrientation, intAutoReadMailTEL, longPressScreen, adjustPrecise, nightDoNotAlert);
                    } else if (data.length == 20) {
                        int intFlag = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                        int intScreenTime = ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6));
                        int intScreenPush = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7));
                        int intAutoHr = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8));
                        int intSitAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9));
                        int intEnglish = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                        int intScreenClock = ByteUtils.toInt(Arrays.copyOfRange(data, 11, 12));
                        int celsiusMode = ByteUtils.toInt(Arrays.copyOfRange(data, 12, 13));
                        int language = ByteUtils.toInt(Arrays.copyOfRange(data, 13, 14));
                        int displayOrientation = ByteUtils.toInt(Arrays.copyOfRange(data, 14, 15));
                        int intAutoReadMailTEL = ByteUtils.toInt(Arrays.copyOfRange(data, 15, 16));
                        int longPressScreen = ByteUtils.toInt(Arrays.copyOfRange(data, 16, 17));
                        int adjustPrecise = ByteUtils.toInt(Arrays.copyOfRange(data, 17, 18));
                        int nightDoNotAlert = ByteUtils.toInt(Arrays.copyOfRange(data, 18, 19));
                        int cameraControl = ByteUtils.toInt(Arrays.copyOfRange(data, 19, 20));
                        deviceSetting = new DeviceSetting(intFlag, intScreenTime, intScreenPush, intAutoHr, intSitAlert, intEnglish, intScreenClock, celsiusMode, language, displayOrientation, intAutoReadMailTEL, longPressScreen, adjustPrecise, nightDoNotAlert, cameraControl);
                    }
                    onResult(nIndex, deviceSetting);
                    break;
                case 26:
                    // Decoding is left to SportType.parse, with the stored context passed along.
                    SportType sportType = SportType.parse(data, context);
                    onResult(nIndex, sportType);
                    break;
                case 28:
                    SportGoal goal = new SportGoal();
                    // The object returned by parse0x1C is the one reported; the instance created
                    // above only serves as the receiver of the call.
                    goal = goal.parse0x1C(data);
                    onResult(nIndex, goal);
                    break;
                case 29:
                    // The byte at offset 4 is reported as the result value.
                    int count = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    ScheduleResult scheduleResult = new ScheduleResult();
                    scheduleResult.setResult(count);
                    onResult(nIndex, scheduleResult);
                    break;
                case 30:
                    // Type, runway and current are single bytes at offsets 4, 5 and 6.
                    int type = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 4, 0 + 5));
                    int runway = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 5, 0 + 6));
                    int current = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6, 0 + 7));
                    ScheduleResult schedule = new ScheduleResult(type, runway, current);
                    onResult(nIndex, schedule);
                    break;
                case 33:
                    UserInfo user = new UserInfo();
                    // Height, weight, gender and age are one byte each at offsets 4..7; the target
                    // is the two-byte field at 8..9.
                    user.setHeight(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 4, 0 + 5)));
                    user.setWeight(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 5, 0 + 6)));
                    user.setGender(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6, 0 + 7)));
                    user.setAge(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 7, 0 + 8)));
                    user.setTarget(ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 8, 0 + 10)));
                    onResult(nIndex, user);
                    break;
                case 36:
                    HeartWarning heartWarning = new HeartWarning();
                    heartWarning = heartWarning.parse(data);
                    onResult(nIndex, heartWarning);
                    break;
                case 79:
                    CustomDevSettings customDevSettings = new CustomDevSettings();
                    customDevSettings = customDevSettings.parseData(data);
                    onResult(nIndex, customDevSettings);
                    break;
                case 80:
                    HeartRateParams heartRateParams = new HeartRateParams();
                    heartRateParams.setHeartrateExist(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5)));
                    heartRateParams.setStrong(ByteUtils.toInt(Arrays.copyOfRange(data, 5, 6)));
                    heartRateParams.setTime(ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)));
                    heartRateParams.setStatue(ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)));
                    // The version is read from bytes 8..9 with toIntLE, unlike the single-byte
                    // fields before it.
                    heartRateParams.setVersion(ByteUtils.toIntLE(Arrays.copyOfRange(data, 8, 10)));
                    onResult(nIndex, heartRateParams);
                    break;
                case 81:/// 读取详细心率信息0x51
                    // HeartRateDetial.parse decodes the body. The date and index are then
                    // overwritten from the header: the index from bytes 4..5, and the date from
                    // bytes 6..8 with the usual +2000, +1, +1 offsets.
                    HeartRateDetial InfoOfChange = HeartRateDetial.parse(data, context);
                    BleLog.debug("心率数据" + InfoOfChange.toString());
                    int year = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
                    int month = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)) + 1;
                    int day = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9)) + 1;
                    // SyncManager is told the index and whether all three date bytes were 0xff. A
                    // raw 255 becomes year 2255, month 256 and day 256, which is why the check
                    // subtracts the offsets back out.
                    SyncManager.getInstance().onHeartRateData(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 6)), year - 2000 == 0xff && month - 1 == 0xff && day - 1 == 0xff);
                    InfoOfChange.setYear(year);
                    InfoOfChange.setMonth(month);
                    InfoOfChange.setDay(day);
                    InfoOfChange.setIndex(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 6)));
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, day);
                    int w = calendar.get(Calendar.WEEK_OF_YEAR);//获取这一天是第几周
                    // For the all-0xff date, the stored fields are reset to a raw 0xff instead of
                    // the offset values.
                    if (year - 2000 == 0xff && month - 1 == 0xff && day - 1 == 0xff) {
                        InfoOfChange.setYear(0xff);
                        InfoOfChange.setMonth(0xff);
                        InfoOfChange.setDay(0xff);
                    }
                    onResult(nIndex, InfoOfChange);
                    break;
                case 40:/// 读取详细睡眠信息0x28
                    // SyncManager receives the index and the all-0xff date flag as in command 81.
                    // Byte 9 then picks the record: 0 decodes a sleep record, and any other value
                    // decodes a sport record.
                    int sleep_year = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
                    int sleep_month = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)) + 1;
                    int sleep_day = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9)) + 1;
                    SyncManager.getInstance().onSleepSportData(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 6)), sleep_year - 2000 == 0xff && sleep_month - 1 == 0xff && sleep_day - 1 == 0xff);
                    if (data[9] == 0) {
                        TB_v3_sleep_data info500 = TB_v3_sleep_data.parse(data, context);
                        onResult(nIndex, info500);
                    } else {
                        int sport_year = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6, 0 + 7)) + 2000;
                        int sport_month = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 7, 0 + 8)) + 1;
                        int sport_day = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 8, 0 + 9)) + 1;

                        int sport_index = 10000;

                        Calendar sport_calendar = Calendar.getInstance();
                        sport_calendar.set(sport_year, sport_month - 1, sport_day);
                        int sport_week = sport_calendar.get(Calendar.DAY_OF_WEEK);
                        // The sport record is parsed with the fixed index 10000.
                        TB_v3_sport_data infov2 = TB_v3_sport_data.parse(data, context, sport_index);
                        onResult(nIndex, infov2);
                    }
                    break;
                case 41:
                    // beginCurrData is called on every packet. Only while SyncManager waits for
                    // the data info are the raw date bytes 4..6 read, without any offsets, and
                    // endCurrData called; a date of 255/255/255 then sets the state to 2. The
                    // record is parsed and reported either way.
                    SyncManager.getInstance().beginCurrData();
                    if (SyncManager.getInstance().isSyncDataInfo()) {
                        int year1 = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 4, 0 + 5));
                        int month1 = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 5, 0 + 6));
                        int day1 = ByteUtils.toInt(Arrays.copyOfRange(data, 0 + 6, 0 + 7));
                        SyncManager.getInstance().endCurrData();
                        if (year1 == 255 && month1 == 255 && day1 == 255) {
                            SyncManager.getInstance().setState(2);
                        }
                    }
                    CurrData_0x29 info3 = CurrData_0x29.parse(data, context);
                    onResult(nIndex, info3);
                    break;
                case 0x53:
                    // The date bytes and the hour at byte 9 are read before the length check. A
                    // packet shorter than 9 bytes throws into the catch; a 9-byte packet reads the
                    // hour as zero padding and then yields null, since it is under 10.
                    TB_v3_heartRate_data_hours info5_hours = null;
                    info5_hours = new TB_v3_heartRate_data_hours();
                    int _year = ByteUtils.toInt(Arrays.copyOfRange(data, 6, 7)) + 2000;
                    int _month = ByteUtils.toInt(Arrays.copyOfRange(data, 7, 8)) + 1;
                    int _day = ByteUtils.toInt(Arrays.copyOfRange(data, 8, 9)) + 1;
                    int hours = ByteUtils.toInt(Arrays.copyOfRange(data, 9, 10));
                    if (data.length < 6 || data.length < 10) {
                        BleLog.debug("53datas.length" + data.length);
                        info5_hours = null;
                    } else {
                        info5_hours.setIndex(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 6)));

                        Calendar calendar_hr_week = Calendar.getInstance();
                        calendar_hr_week.set(_year, _month - 1, _day);
                        int w_hour = calendar_hr_week.get(Calendar.WEEK_OF_YEAR);//获取这一天是第几周
                        info5_hours.setWeek(w_hour);

                        info5_hours.setHours(hours);
                        info5_hours.set_uploaded(0);
                        // The time stamp mixes the fields as hours + year * month + day * 25 +
                        // uid. With hours 3, year 2001, month 1, day 1 and uid 0, that is 3 + 2001
                        // + 25 = 2029.
                        info5_hours.setTime_stamp(hours + _year * _month + _day * 25 + info5_hours.getUid());

                        // Entries 0..58 come from bytes 11..69 and entry 59 from byte 10, so the
                        // byte right after the hour lands in the last slot. A packet shorter than
                        // 69 bytes makes a copy start past the end and throw.
                        Integer[] dataList = new Integer[60];
                        for (int o = 0; o < dataList.length; o++) {
                            if (o != dataList.length - 1) {
                                dataList[o] = ByteUtils.toInt(Arrays.copyOfRange(data, 11 + o, 12 + o));
                            } else {
                                dataList[59] = ByteUtils.toInt(Arrays.copyOfRange(data, 10, 11));
                            }
                        }
                        info5_hours.setDetail_data(dataList);

                        // For an all-0xff date, an extra record is reported first, carrying the
                        // same index and detail data but stamped with the phone's current year,
                        // month, day, hour and week. The original then keeps raw 0xff date fields.
                        if (_year - 2000 == 0xff && _month - 1 == 0xff && _day - 1 == 0xff) {
                            Calendar calendar4 = Calendar.getInstance();
                            TB_v3_heartRate_data_hours data_hours5 = new TB_v3_heartRate_data_hours();
                            data_hours5.setIndex(info5_hours.getIndex());
                            data_hours5.setDetail_data(info5_hours.getDetail_data());
                            data_hours5.setYear(calendar4.get(Calendar.YEAR));
                            data_hours5.setMonth(calendar4.get(Calendar.MONTH) + 1);
                            data_hours5.setDay(calendar4.get(Calendar.DAY_OF_MONTH));
                            data_hours5.setHours(calendar4.get(Calendar.HOUR_OF_DAY));
                            int we = calendar4.get(Calendar.WEEK_OF_YEAR);
                            data_hours5.setWeek(we);

                            // Reported under the literal 0x53, which equals nIndex in this case.
                            onResult(0x53, data_hours5);
                            info5_hours.setYear(0xff);
                            info5_hours.setMonth(0xff);
                            info5_hours.setDay(0xff);
                        } else {
                            info5_hours.setYear(_year);
                            info5_hours.setMonth(_month);
                            info5_hours.setDay(_day);
                        }
                    }

                    // SyncManager receives the index and the all-0xff flag even when info5_hours
                    // is null, and the possibly null record is reported after it.
                    SyncManager.getInstance().onHeartRateHours(ByteUtils.toInt(Arrays.copyOfRange(data, 4, 6)),
                            (_year - 2000 == 0xff && _month - 1 == 0xff && _day - 1 == 0xff));
                    onResult(nIndex, info5_hours);

                    break;
                case 0x60:
                    // HealthDailyData.parse decodes the whole packet.
                    HealthDailyData d01 = HealthDailyData.parse(data);
                    onResult(nIndex, d01);
                    break;
                case 0x61:
                    // Byte 4 is a sub-command for 0x61, 0x62 and 0x64: 0 parses an index table
                    // tagged with the command, 1 parses a record, and any other value reports
                    // nothing.
                    int cmd1 = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    if (cmd1 == 0) {
                        IndexTable index0x661 = new IndexTable();
                        index0x661 = index0x661.parseTable(0x61, data);
                        onResult(nIndex, index0x661);
                    } else if (cmd1 == 1) {
                        HealthMinData d611 = HealthMinData.parse(data);
                        onResult(nIndex, d611);
                    }
                    break;
                case 0x62:
                    int cmd2 = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    if (cmd2 == 0) {
                        IndexTable index0x662 = new IndexTable();
                        index0x662 = index0x662.parseTable(0x62, data);
                        onResult(nIndex, index0x662);
                    } else if (cmd2 == 1) {
                        GnssMinData d621 = new GnssMinData();
                        d621 = d621.parse(data);
                        onResult(nIndex, d621);
                    }
                    break;
                case 0x64:
                    int cmd3 = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    if (cmd3 == 0) {
                        IndexTable index0x661 = new IndexTable();
                        index0x661 = index0x661.parseTable(0x64, data);
                        onResult(nIndex, index0x661);
                    } else if (cmd3 == 1) {
                        ECG_Data ecgData = new ECG_Data();
                        ecgData = ecgData.parse(data);
                        onResult(nIndex, ecgData);
                    }
                    break;
                case 255:
                    // Index 255 with a null result is passed through unchanged; it is the same
                    // signal the catch block uses for a failed decode.
                    onResult(255, (Result) null);
                    break;
                case 64:
                    // The key code is the byte at offset 4.
                    int keyCode = ByteUtils.toInt(Arrays.copyOfRange(data, 4, 5));
                    onResult(nIndex, new KeyModel(keyCode));
                    break;
                // Indices without a case produce no result.
                default:
                    break;
            }
        } catch (Exception e) {
            // The failure is reported before logging, and logging sits in its own try, so a
            // logging error cannot stop the report. The log holds the packet length, a hex dump
            // and the thread name, then one line per stack frame.
            onResult(255, (Result) null);
            if (AppConfig.debug.enabled) {
                try {
                    BleLog.write("---" + data.length + "---" + HexUtils.toHex(data) + "    Thread:" + Thread.currentThread().getName(), errorLogFile, logDir);
                    StackTraceElement[] elements = e.getStackTrace();
                    for (StackTraceElement element : elements) {
                        BleLog.write(element.toString(), errorLogFile, logDir);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Empty as written: packets starting with 0x25, minus their 5-byte prefix, end here unless a
     * subclass overrides this method.
     */
    public void onRawPacket(int cmd, byte[] data) {
    }
}
