/*
 * Connects the app's notification bus to a Bluetooth wristband through a single shared controller.
 * dispatchNotification maps numeric notification types to handler methods, and most handlers build
 * a packet with the BLE manager from getCommandSender and queue it on CommandManager. Callbacks
 * from that manager (onWristBand, onFlag, onStart, onResult) change the connection state this
 * class shares: connectedBand, scannedAddresses, dataChannelReady, deviceParams and the sync
 * timer. The three index-table methods cut each day's sequence range down to what is not yet
 * stored and hand the rest to IndexSyncManager. connectBracelet fills deviceParams, and
 * updateDeviceInfoAfterConnect reads it later.
 */
package com.lanvolia.heart.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.lanvolia.heart.R;
import com.lanvolia.heart.dao.BraceletDeviceDao;
import com.lanvolia.heart.dao.EcgDao;
import com.lanvolia.heart.dao.EcgIndexDao;
import com.lanvolia.heart.dao.HealthDataSyncer;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.model.entry.GpsToolModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.GpsStore;
import com.lanvolia.heart.util.SettingsJsonHelper;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.IndexSyncManager;
import com.lanvolia.heart.util.DateUtils;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;
import com.melsavia.android_melsavia_ble.connection.command.BleCommand;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;
import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.model.IndexTable;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.WristBand;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class BandController extends BluetoothBaseService {
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static BandController instance;
    /**
     * Created on first use by getSoundPool and released and nulled by release.
     */
    private SoundPool soundPool;
    /**
     * Cached system vibrator, filled lazily by getVibrator and cleared by release.
     */
    private Vibrator vibrator;
    /**
     * Device names already announced from scan results, so onWristBand announces each name once
     * per scan; toggleScan and stopScanAndClear empty it.
     */
    private ArrayList<String> scannedAddresses;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Last wristband reported by a scan, nulled on disconnect and when a connection is started so
     * the next scan result is announced again.
     */
    private WristBand connectedBand;
    /**
     * Set in onStart once the data channel is up and cleared in disconnectBracelet.
     */
    boolean dataChannelReady = false;
    /**
     * A single worker thread, so results from onResult are handled one at a time in the order they
     * arrive.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Time of the last index request in syncIfDue, in milliseconds; 0 lets the first call through.
     */
    long lastSyncTime = 0;
    /**
     * The timer and task are replaced together by startSyncTimer and cancelled by release.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    int elapsedSeconds = 0;
    /**
     * Connection parameters ("device_id", "device_name") saved by connectBracelet for
     * updateDeviceInfoAfterConnect.
     */
    HashMap<String, String> deviceParams;


    /**
     * Private so that instances only come from getInstance.
     */
    private BandController(Context context) {
        super(context);
    }

    /**
     * Makes sure the current user and bound device have at least one sport group, asking
     * SportGroupManager for a default one when the lookup gives null or an empty list.
     */
    final void checkSportGroups() {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        List<TbV3SportGroupModel> sportGroups = SportGroupManager.getInstance().findAllByDevice(String.valueOf(session.getUid()), session.getBluetoothDeviceId());
        if (sportGroups == null || sportGroups.size() == 0) {
            SportGroupManager.getInstance().createDefaultGroup();
        }
    }

    /**
     * Sends type 1048620, which dispatchNotification routes to requestDayData, then posts a
     * ProjectNotifyTask to the main looper one second later.
     */
    final void announceStart() {
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048620, Boolean.valueOf(true)));
        new Handler(Looper.getMainLooper()).postDelayed(new ProjectNotifyTask(this), 1000);
    }

    /**
     * Gives the current year minus the first part of a three-part dash-separated date, so
     * "1987-08-30" yields the current year minus 1987. Input without a dash, or with a part count
     * other than three, gives 0. A non-numeric year part makes Integer.parseInt throw.
     */
    private int calcAge(String birth) {
        int age = 0;
        String[] str_birth;
        if (birth.contains("-")) {
            str_birth = birth.split("-");
            if (str_birth.length == 3) {
                age = DateUtils.getCurrentYear() - Integer.parseInt(str_birth[0]);
            }
        }
        return age;
    }

    /**
     * Lazy singleton with no locking; the context is used only on the first call and ignored
     * afterwards.
     */
    public static BandController getInstance(final Context context) {
        if (BandController.instance == null) {
            BandController.instance = new BandController(context);
        }
        return BandController.instance;
    }

    /**
     * Hands one day's range to IndexSyncManager twice: offered as a map of type code and item, and
     * added as an entity with the same type. The type is 97, 98 or 100, matching the day, GNSS and
     * ECG table methods.
     */
    private void storeIndexItem(int type, IndexTable.IndexItem item) {
        Map map = new HashMap();
        map.put("key", type);
        map.put("value", item);
        IndexSyncManager.getInstance().offerData(map);
        IndexSyncManager.getInstance().addEntity(item, type);
    }

    /**
     * Builds the profile map from the session and sends it as type 1048580, which
     * dispatchNotification routes to writeUserProfile. The keys here must match the ones
     * writeUserProfile reads. Any exception is printed and dropped.
     */
    void sendUserProfile(Session session) {
        try {
            Logs.logPint("8888", "手环切换了....重新设置体重等信息");
            final HashMap params = new HashMap();
            params.put("height", BraceletUtils.getTargetValue(MelsaviaMyApplication.getInstance(), session, 10000));
            params.put("weight", BraceletUtils.getTargetValue(MelsaviaMyApplication.getInstance(), session, 10001));
            // Stored as a boolean: true when the session's sex parses to 0, which includes text
            // that will not parse because 0 is the fallback.
            params.put("sex", BraceletUtils.parseIntOr(session.getSex(), 0) == 0);
            params.put("age", BraceletUtils.defaultIfEmpty(session.getBirth(), "1987-08-30"));
            params.put("goal", session.getTargetSteps() + "");
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048580, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveEcgIndex(IndexTable.IndexItem item) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        // Joins year, padded month and padded day into a digit string that is parsed to a long and
        // stored as the record's sequence key.
        String sequence = new StringBuilder().append(item.getYear()).append(DateUtils.padZero(item.getMonth()))
                .append(DateUtils.padZero(item.getDay())).toString();
        TbV3ECGIndexModel ecgIndex = new TbV3ECGIndexModel(session.getBluetoothDeviceId(), String.valueOf(session.getUid()),
                item.getYear(), item.getMonth(), item.getDay(), item.getStartSeq(),
                item.getEndSeq(), Long.parseLong(sequence), 100);
        EcgIndexDao.getInstance().save(ecgIndex);
    }

    /**
     * Vibrates for 5000 ms.
     */
    private void vibrateLong() {
        this.getVibrator().vibrate(5000);
    }

    /**
     * Both posts go to the calling thread's looper, so the caller must be on a thread that has
     * one. The sound is loaded at once and played 500 ms later so loading can finish first.
     */
    private void startFindAlert() {
        try {
            new Handler(Looper.myLooper()).post(new LoadSoundTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.myLooper()).postDelayed(new PlaySoundTask(this), 500);
    }

    /**
     * Creates the list on first use so callers never get null.
     */
    private ArrayList<String> getScannedAddresses() {
        if (this.scannedAddresses == null) {
            this.scannedAddresses = new ArrayList();
        }
        return this.scannedAddresses;
    }

    /**
     * Requests the three index tables at most once every 6 seconds and never while
     * IndexSyncManager reports a sync in progress. Math.abs keeps the window working if the clock
     * moves backwards. Example: lastSyncTime 0 lets the first call through, and a second call 4 s
     * later is skipped.
     */
    private void syncIfDue() {
        if (Math.abs(System.currentTimeMillis() - this.lastSyncTime) > 6000 && !IndexSyncManager.getInstance().isSyncing()) {
            this.enableLiveData();
            this.requestDayIndex();
            this.requestEcgIndex();
            this.requestGnssIndex();
            // Stamped only after all requests are issued, so a skipped call leaves the window
            // unchanged.
            this.lastSyncTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends flag true straight away through the BLE manager, without going through the
     * CommandManager queue.
     */
    private void enableLiveData() {
        this.getCommandSender().sendFlag(true);
    }

    /**
     * Code 97 is the same type that sendDayIndexTable uses for its items; 100 and 98 below match
     * the ECG and GNSS tables.
     */
    private void requestDayIndex() {
        this.getCommandSender().deleteTasks(new int[]{97});
    }

    private void requestEcgIndex() {
        this.getCommandSender().deleteTasks(new int[]{100});
    }

    private void requestGnssIndex() {
        this.getCommandSender().deleteTasks(new int[]{98});
    }

    /**
     * Called from onFlag(true). Stops any scan, clears the binding flag that connectBracelet set,
     * restarts the one-second sync timer and posts a SourceNotifyTask 3.5 s later on the main
     * looper.
     */
    private void resumeConnection() {
        if (getCommandSender().isScanning()) {
            getCommandSender().stopScan();
        }
        // Clearing this flag lets a later connectBracelet call go ahead.
        MelsaviaMyApplication.getInstance().getBluetoothState().setIsBinding(false);
        startSyncTimer();
        new Handler(Looper.getMainLooper()).postDelayed(new SourceNotifyTask(this), 3500);
    }

    /**
     * Handler for type 1048655, the type that flushCommands and connectBracelet send. It clears
     * the command queue and stops IndexSyncManager only when getCommandSender returns a manager.
     */
    private void cleanupQueue() {
        if (this.getCommandSender() != null) {
            CommandManager.getInstance().clear();
            IndexSyncManager.getInstance().stop();
            Log.d("hinteen", "disconnectClean: clearQueue ");
        }
    }


    /**
     * Reached from onFlag(false) and from type 1048612. It marks the app as disconnected,
     * disconnects the manager and sends type 1048626.
     */
    final void disconnectBracelet() {
        try {
            MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(false);
            flushCommands();
            Logs.logPint("8888", "已和手环断开...");
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048626, ""));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectedBand = null;
            this.dataChannelReady = false;
            if (getCommandSender().isScanning()) {
                getCommandSender().stopScan();
            }
        }
    }

    private void flushCommands() {
        if (this.getCommandSender() != null) {
            int i = 0;
            while (i < 10) {
                getCommandSender().disconnect();
                Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048655, ""));
                ++i;
            }
        }
    }

    /**
     * Copies deviceParams, filled by connectBracelet, into the session and saves it. It returns
     * early when there are no params or no session. A missing "device_id" makes toString throw,
     * which the catch prints and drops.
     */
    final void updateDeviceInfoAfterConnect() {
        Log.d("hinteen", "updateDeviceAfterConnectDevice: ");
        try {
            Session session = MelsaviaMyApplication.getInstance().getSession();
            if (BraceletUtils.isNull(this.deviceParams) || session == null) {
                return;
            }
            String device_name;
            // When the name is empty the string resource R.string.unknow is used instead.
            if (BraceletUtils.isNull(deviceParams.get("device_name"))) {
                device_name = MelsaviaMyApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknow);
            } else {
                device_name = BraceletUtils.defaultIfEmpty(deviceParams.get("device_name"), "");
            }
            Log.d("hinteen", "updateDeviceAfterConnectDevice: " + device_name);
            Logs.logPint("8888", "设备已连接,正在设置蓝牙参数:" + device_name + ",地址:" + BraceletUtils.defaultIfEmpty(deviceParams.get("device_id").toString(), ""));
            session.setBluetoothDeviceId(BraceletUtils.defaultIfEmpty(deviceParams.get("device_id"), ""));
            session.setBluetoothDeviceName(BraceletUtils.defaultIfEmpty(device_name, ""));
            SharedPrefUtil.putObject(MelsaviaMyApplication.getInstance(), "PARAM_SESSION", session);
            // Writes 214375, the value onWristBand requires in "from_where" before it will
            // auto-connect.
            SharedPrefUtil.putInt2(MelsaviaMyApplication.getInstance(), "from_where", 214375);
            MelsaviaMyApplication.getInstance().setSession(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the saved device list in line with the session's device. An unknown device is saved as
     * a new enabled record after every enabled record is disabled. A known device is enabled and
     * every other record is disabled. Nothing happens when the session has no device id, and
     * exceptions are printed and dropped.
     */
    final void syncBraceletBinding() {
        try {
            Session mSession = MelsaviaMyApplication.getInstance().getSession();
            // Looks up the device by the session's user id and device id.
            if (!BraceletUtils.isEmptyString(mSession.getBluetoothDeviceId())) {
                TbV3BraceletDeviceModel devModel = BraceletDeviceDao.getInstance().findByDeviceId(String.valueOf(mSession.getUid()), mSession.getBluetoothDeviceId());
                if (devModel == null) {
                    List<TbV3BraceletDeviceModel> bindModels = BraceletDeviceDao.getInstance().findAll();
                    for (TbV3BraceletDeviceModel model : bindModels) {
                        if (BraceletUtils.parseIntOr(model.getEnable(), 0) == 1) {
                            model.setEnable(String.valueOf(0));
                            BraceletDeviceDao.getInstance().update(model.getUid(), model.getBluetoothDeviceId(), model);
                        }
                    }
                    devModel = new TbV3BraceletDeviceModel(mSession.getBluetoothDeviceName(), mSession.getBluetoothDeviceId(), "", "", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"), String.valueOf(mSession.getUid()), String.valueOf(1));
                    devModel.setOriginalDeviceName(mSession.getBluetoothDeviceName());
                    BraceletDeviceDao.getInstance().save(devModel);
                } else {
                    // Compares each stored record with the found one by device id; the match is
                    // set to "1" and every other record to "0".
                    List<TbV3BraceletDeviceModel> bindModels = BraceletDeviceDao.getInstance().findAll();
                    for (TbV3BraceletDeviceModel model : bindModels) {
                        if (model.getBluetoothDeviceId().equals(devModel.getBluetoothDeviceId())) {
                            model.setEnable(String.valueOf(1));
                            BraceletDeviceDao.getInstance().update(String.valueOf(mSession.getUid()), model.getBluetoothDeviceId(), model);
                        } else {
                            model.setEnable(String.valueOf(0));
                            BraceletDeviceDao.getInstance().update(String.valueOf(mSession.getUid()), model.getBluetoothDeviceId(), model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload must be an Integer sport type, otherwise the cast throws. It is packed into a type-2
     * data request with fixed value 6 and queued. A null payload does nothing.
     */
    private void sendCommandByIntValue(INotification notification) {
        if (notification.getObj() != null) {
            int sportType = (Integer) notification.getObj();
            byte[] data = getCommandSender().buildDataRequestPacket(2, sportType, 6, null);
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        }
    }


    /**
     * A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and a new one
     * is made. The old task is cancelled too, elapsedSeconds is reset, and SyncTimerTask runs at
     * once and then every 1000 ms.
     */
    private void startSyncTimer() {
        try {
            if (this.timer == null) {
                this.timer = new Timer();
            } else {
                this.timer.cancel();
                this.timer = new Timer();
            }
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }
            elapsedSeconds = 0;
            this.timerTask = new SyncTimerTask(this);
            this.timer.schedule(this.timerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Payload must be an ArrayList<Byte>, cast unchecked. It is sent as a type-3 data request with
     * both numeric fields at 0.
     */
    private void sendArrayCommand(INotification notification) {
        if (notification.getObj() != null) {

            ArrayList<Byte> payload = (ArrayList<Byte>) notification.getObj();
            byte[] data = getCommandSender().buildDataRequestPacket(3, 0, 0, payload);
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        }
    }

    /**
     * Gets the system vibrator service on first use and caches it.
     */
    public Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) MelsaviaMyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * Passes the six values straight to the BLE manager, bypassing the CommandManager queue.
     */
    public void sendSettingsPacket(int command, int enable, int sportType, int flag, int start, int end) {
        getCommandSender().sendScheduleSlot(command, enable, sportType, flag, start, end);
    }

    /**
     * Calls the base handler, then moves result handling to the single-thread executor so the BLE
     * callback thread does not wait on it.
     */
    @Override
    public void onResult(int type, Result result) {
        super.onResult(type, result);
        executor.execute(new SyncResultTask(this, type, result));
    }

    @Override
    public void onData(int type, byte[] data) {
        super.onData(type, data);
    }


    /**
     * Turns the device's day-data index into ranges still to fetch. Items are walked from the last
     * to the first. Each range is cut to start after the last sequence HealthDataSyncer has
     * stored. Empty or already-stored days are skipped, and the rest are stored with type 97. A
     * null table only logs, and exceptions are printed and dropped.
     */
    public void sendDayIndexTable(IndexTable table) {

        try {
            if (table == null) {
                Log.i("hinteen1", "sendCmdByIndex:"
                        + " index  null ");
                return;
            } else {
                HealthDataSyncer.getInstance().queryRecentDays(97);
                List<IndexTable.IndexItem> items = table.getTableItems();
                for (int i = 0; i < items.size(); i++) {
                    // Reads the list backwards: i = 0 takes the last item.
                    IndexTable.IndexItem item = items.get(items.size() - 1 - i);
                    // The stored sequence is looked up before the numbers below are adjusted; -1
                    // means the day is skipped.
                    int seq = HealthDataSyncer.getInstance().findLastSeq(item);
                    Log.i("hinteen1", "IndexTable: date " + item.getMonth() + " " + item.getDay() + " ------ " + item.getStartSeq() + "--" + item.getEndSeq() + " 97");
                    // Numbers above 4095 are reduced by 4096, so 4100 becomes 4.
                    if (item.getStartSeq() > 4095) {
                        item.setStartSeq(item.getStartSeq() - 4096);
                    }
                    if (item.getEndSeq() > 4095) {
                        item.setEndSeq(item.getEndSeq() - 4096);
                    }
                    if (seq == -1) {
                        continue;
                    }
                    // With stored data the range starts one after it: start 10, end 50 and a
                    // stored seq of 30 give 31..50. A seq of 0 keeps the device's own start.
                    if (seq > 0) {
                        int b = seq + 1;
                        item.setStartSeq(b);
                    }
                    Log.i("hinteen1", "sendCmdByIndex: item " + item.getStartSeq() + "--" + item.getEndSeq() + " 97");
                    // Equal start and end counts as nothing to fetch.
                    if (item.getStartSeq() == item.getEndSeq()) {
                        continue;
                    }
                    storeIndexItem(97, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles each scanned band. A band is announced (type 1048596) when none is tracked, or when
     * its name differs from the tracked band and is not yet in scannedAddresses. Afterwards it may
     * ask to auto-connect.
     */
    @Override
    public void onWristBand(WristBand band) {
        super.onWristBand(band);
        if (band != null) {
            System.out.println("TEST 扫描到设备dev：" + band.getMacAddress() + "; RSSI:" + band.getDeviceType() + "; Address:" + band.getDeviceName() + "");
            // The name is recorded so later scan results for it are not announced again until the
            // list is cleared.
            if (connectedBand == null || (connectedBand != null && !connectedBand.getDeviceName().equals(band.getDeviceName()) && !this.getScannedAddresses().contains(band.getDeviceName()))) {
                Logs.logPint("8888", "扫描成功了...." + band.getMacAddress());
                getScannedAddresses().add(band.getDeviceName());
                Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048596, band));
            }
            // The latest scanned band is always tracked, announced or not.
            this.connectedBand = band;
            Session mSession = MelsaviaMyApplication.getInstance().getSession();
            String deviceId = mSession.getBluetoothDeviceId();
            // Auto-connect needs a saved device id, the "isbind" preference set to true and
            // "from_where" equal to 214375, which is also the default when it is unset.
            int from_where = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance(), "from_where", 214375);
            if (!BraceletUtils.isEmptyString(deviceId) && SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false) && from_where == 214375) {
                Logs.logPint("8888", "扫描成功后,正在开始自动连接" + band.getMacAddress());

                System.out.println("bluetoothDeviceId == " + deviceId);
                System.out.println("address == " + band.getDeviceName());
                boolean is = deviceId.equals(band.getDeviceName());
                System.out.println(is);
                // Only the saved device triggers a connect request (type 1048597, routed to
                // connectBracelet), and only when no binding is already under way.
                if (deviceId.equals(band.getDeviceName()) && !MelsaviaMyApplication.getInstance().getBluetoothState().isBinding()) {
                    Map map = new HashMap<>();
                    map.put("device_id", deviceId);
                    map.put("device_name", MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName());
                    Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048597, map));
                }
            }
        }
    }

    /**
     * Cancels whichever of the given timer and task are non-null; exceptions are printed and
     * dropped.
     */
    public void cancelTimers(Timer mTimer, TimerTask mTimerTask) {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes each notification type to one handler; unlisted types are ignored. Types that share a
     * handler are stacked as shared case labels.
     */
    public void dispatchNotification(INotification notification) {
        switch (notification.getType()) {
            // Re-sends the profile from the session, which comes back as 1048580 to
            // writeUserProfile.
            case 256:
                sendUserProfile(MelsaviaMyApplication.getInstance().getSession());
                break;
            case 10000:
                setDrinkReminder(notification);
                break;
            case 1048576:
                toggleScan(notification);
                break;
            case 1048577:
                requestSegmentData(notification);
                break;
            // Both types lead to the same day-data request; announceStart sends 1048620.
            case 1048578:
            case 1048620:
                requestDayData(notification);
                break;
            case 1048579:
                syncTime(notification);
                Log.d("hinteen", "handleBraceletDataResult: " + notification.getMediatorName());
                break;
            case 1048580:
                writeUserProfile(notification);
                break;
            case 1048581:
                setCommonControl(notification);
                break;
            case 1048582:
                setSitReminder(notification);
                break;
            case 1048583:
                setAlarm(notification);
                break;
            case 1048584:
                setCalendarAlarm(notification);
                break;
            case 1048585:
                cancelAlarm(notification);
                break;
            case 1048592:
                setPhotoMode(notification);
                break;
            case 1048593:
            case 1048622:
            case 1048623:
                sendPushMessage(notification);
                break;
            case 1048595:
                onFindPhone(notification);
                break;
            case 1048597:
                connectBracelet(notification);
                break;
            case 1048610:
                sendWeather(notification);
                break;
            case 1048611:
                stopScan(notification);
                break;
            case 1048612:
                disconnectBracelet();
                break;
            case 1048616:
                stopScanAndClear(notification);
                break;
            case 1048617:
                requestSdkVersion();
                break;
            case 1048618:
                requestBaseInfo();
                break;
            case 1048621:
                requestFirmwareUpgrade();
                break;
            case 1048628:
                requestSupportedSports(notification);
                break;
            case 1048629:
                sendSportGroups(notification);
                break;
            case 1048630:
                requestHeartSync(notification);
                break;
            case 1048631:
                setHeartParams(notification);
                break;
            case 1048632:
                requestBattery();
                break;
            case 1048633:
                requestSportTarget();
                break;
            case 1048644:
                requestHourlyHeart(notification);
                break;
            case 1048646:
                sendArrayCommand(notification);
                break;
            case 1048647:
                sendCommandByIntValue(notification);
                break;
            case 1048655:
                cleanupQueue();
                break;
            // Any other type is ignored.
            default:
                break;
        }
    }

    /**
     * true means the link is usable and starts resumeConnection; false tears it down through
     * disconnectBracelet.
     */
    @Override
    public void onFlag(boolean flag) {
        super.onFlag(flag);
        if (flag) {
            resumeConnection();
        } else {
            disconnectBracelet();
        }
    }

    /**
     * Created on first use with room for at most 5 streams at once; release frees it.
     */
    public SoundPool getSoundPool() {
        if (soundPool == null) {
            soundPool = new SoundPool(5, 1, 5);
        }
        return soundPool;
    }


    /**
     * Turns the GNSS index into ranges still to fetch, using stored records from HealthDataSyncer
     * for type 98. Each day with a matching stored record has its start moved past the stored
     * sequence, or is skipped when already covered. Each remaining range is queued under type 98
     * and also saved as a GpsToolModel for the session's device.
     */
    public void sendGnssIndexTable(IndexTable table) {
        Session session = MelsaviaMyApplication.getInstance().getSession();
        try {
            if (table == null) {
                Log.i("hinteen1", "sendCmdByIndex:"
                        + " index  null ");
                return;
            } else {
                List<DbModel> list = HealthDataSyncer.getInstance().queryRecentDays(98);
                List<IndexTable.IndexItem> items = table.getTableItems();
                int seq = 0;
                nextItem:
                for (int i = 0; i < items.size(); i++) {
                    // Walked from the last item to the first, like the day table.
                    IndexTable.IndexItem itemAll = items.get(items.size() - 1 - i);
                    Log.i("hinteen1", "IndexTable Index: date " + itemAll.getMonth() + " " + itemAll.getDay() + " ---- " + itemAll.getStartSeq() + "--" + itemAll.getEndSeq() + " 98");
                    // Above 2047 the value is reduced by 2047: 2050 becomes 3.
                    if (itemAll.getStartSeq() > 2047) {
                        itemAll.setStartSeq(itemAll.getStartSeq() - 2047);
                    }
                    if (itemAll.getEndSeq() > 2047) {
                        itemAll.setEndSeq(itemAll.getEndSeq() - 2047);
                    }
                    // A null list from queryRecentDays means no day is trimmed.
                    if (list != null) {
                        for (DbModel model : list) {
                            seq = model.getInt("seq");
                            int year = model.getInt("year");
                            int month = model.getInt("month");
                            int day = model.getInt("day");
                            // Only a record for the same year, month and day applies; the break
                            // below stops at the first one.
                            if (itemAll.getYear() == year && itemAll.getMonth() == month && itemAll.getDay() == day) {
                                Log.i("hinteen1", "sendGNSSByIndex: seq " + seq);
                                // Already stored up to (almost) the device's last sequence: skip this day
                                if (Math.abs(itemAll.getEndSeq() - seq) < 2) {
                                    continue nextItem;
                                }
                                // Example: end 40 and stored seq 20 give start 21. When the stored
                                // seq is 2 or more above the end, e.g. end 5 and seq 30, the start
                                // stays as it is.
                                if (Math.abs(itemAll.getEndSeq() - seq) >= 2 && itemAll.getEndSeq() >= seq) {
                                    itemAll.setStartSeq(seq + 1);
                                }
                                break;
                            }
                        }
                    }
                    Log.i("hinteen1", "sendCmdByIndex: item " + itemAll.getStartSeq() + "--" + itemAll.getEndSeq() + " 98");
                    // Equal start and end counts as nothing to fetch.
                    if (itemAll.getStartSeq() == itemAll.getEndSeq()) {
                        continue;
                    }
                    storeIndexItem(98, itemAll);
                    // Builds the date as a long from the year digits followed by padded month and
                    // day.
                    long date = Long.parseLong(itemAll.getYear() + BraceletUtils.padTwoDigits(itemAll.getMonth()) + BraceletUtils.padTwoDigits(itemAll.getDay()));
                    GpsToolModel model = new GpsToolModel(itemAll.getStartSeq(), itemAll.getEndSeq(), date, session.getBluetoothDeviceId(), false, System.currentTimeMillis());
                    GpsStore.getInstance().saveGpsTool(model, MelsaviaMyApplication.getInstance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles types 1048593, 1048622 and 1048623. The payload map needs "key" and "data_value";
     * key falls back to 1 if it will not parse. Text is sent only when it does not contain the
     * R.string.push_shield string.
     */
    public void sendPushMessage(INotification notification) {
        Logs.logPint("8888", "带字库版本...发送通知...");
        if (notification.getObj() instanceof HashMap) {
            HashMap map = (HashMap) notification.getObj();
            int key = BraceletUtils.parseIntOr(map.get("key").toString(), 1);
            String content = BraceletUtils.defaultIfEmpty(map.get("data_value").toString(), "");
            if (!content.contains(MelsaviaMyApplication.getInstance().getResources()
                    .getString(R.string.push_shield))) {
                getCommandSender().sendText(MelsaviaMyApplication.getInstance(), key, content);
            }
        }
    }

    /**
     * Caches the default adapter, which is null on devices without Bluetooth.
     */
    @TargetApi(5)
    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }


    /**
     * Works out which ECG ranges are still missing. IndexSyncManager's counters are reset first,
     * then every item is saved as an ECG index record with its raw range. Incomplete ones are
     * counted into IndexSyncManager's total and queued under type 100. A null table only logs.
     */
    public void sendEcgIndexTable(IndexTable table) {
        if (table == null) {
            Log.i("hinteen1", "sendCmdByIndex:"
                    + " index  null ");
            return;
        } else {
            List<IndexTable.IndexItem> items = table.getTableItems();
            // Reset before the loop, so totals from an earlier table are not added to this one.
            IndexSyncManager.getInstance().reset();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    IndexTable.IndexItem itemAll = items.get(items.size() - 1 - i);
                    // Saved before the end is adjusted below, so the stored record keeps the
                    // device's raw numbers.
                    saveEcgIndex(itemAll);
                    Log.i("hinteen1", "sendCmdByIndex:  itemAll " + itemAll.getStartSeq() + "--" + itemAll.getEndSeq() + " 100");
                    // Only the end is reduced, by 1279; the start is left as it is.
                    if (itemAll.getEndSeq() > 1279) {
                        itemAll.setEndSeq(itemAll.getEndSeq() - 1279);
                    }
                    if (itemAll.getStartSeq() == itemAll.getEndSeq()) {
                        continue;
                    }
                    String seuence = itemAll.getYear() + DateUtils.padZero(itemAll.getMonth()) + DateUtils.padZero(itemAll.getDay());
                    // Days EcgDao already has in full for this range and date string are skipped
                    // and add nothing to the total.
                    boolean completion = EcgDao.getInstance().isDataComplete(itemAll.getStartSeq(), itemAll.getEndSeq(), seuence);
                    if (completion) {
                        continue;
                    }
                    // When the end is not above the start the count wraps by 1279: start 1200 and
                    // end 50 give 50 - 1200 + 1279 = 129.
                    int total = (itemAll.getEndSeq() - itemAll.getStartSeq() > 0) ? (itemAll.getEndSeq() - itemAll.getStartSeq()) : (itemAll.getEndSeq() - itemAll.getStartSeq() + 1279);
                    IndexSyncManager.getInstance().addTotal(total);
                    storeIndexItem(100, itemAll);
                }
            }
        }
    }

    /**
     * Payload must be a Boolean; it is built into an enable packet and queued. A null payload does
     * nothing.
     */
    public void setPhotoMode(INotification notification) {
        if (notification.getObj() != null) {
            boolean status = (Boolean) notification.getObj();
            Logs.logPint("8888", "触发拍照模式开启...." + status);
            byte[] data = this.getCommandSender().buildEnablePacket(status);
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        }
    }

    /**
     * Every call fetches the shared BLE manager and registers this controller as its callback
     * again. Any call therefore keeps callbacks coming here, and it creates this controller if
     * none exists yet.
     */
    public BleGattManager getCommandSender() {
        BleGattManager gattManager = BleGattManager.getInstance(MelsaviaMyApplication.getInstance());
        gattManager.setCallback(getInstance(MelsaviaMyApplication.getInstance()));
        return gattManager;
    }

    /**
     * Plays the alert sound and vibrates for 5 seconds; the notification payload is not used.
     */
    public void onFindPhone(INotification notification) {
        Logs.logPint("8888", "触发找手机功能....");
        this.startFindAlert();
        this.vibrateLong();
    }

    public void requestSdkVersion() {
        Logs.logPint("8888", "获取sdk版本号...");
        HexUtils.getSdkVersion();
    }

    /**
     * Reads the device's stored display and behaviour settings, keyed by its id or "" when there
     * is none, and queues one settings packet. A null payload sends nothing.
     */
    public void setCommonControl(INotification notification) {
        if (notification.getObj() != null) {
            Logs.logPint("8888", "触发设置通用控制....");
            Session session = MelsaviaMyApplication.getInstance().getSession();
            // Most settings fall back to isSettingEnabled's own default; "target_sleep" and
            // "TARGET_FORMAT" default to true.
            boolean TARGET_LIGHT = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_light");
            boolean TARGET_GESTURE = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_gesture");
            boolean TARGET_CHECK_SPORT = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_check_sport");
            boolean mOfflineStatus = SettingsJsonHelper.getSettingBoolean(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_sleep", true);
            boolean mTimeStatus24 = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_hour");
            boolean TARGET_YINGZHI = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_yingzhi");
            boolean TARGET_COLORSCREEN = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_colorscreen");
            boolean TARGET_LANGUAGE = SettingsJsonHelper.isSettingEnabled(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "target_language");
            // Stored language code, defaulting to 5 on P1J2 models and 255 otherwise.
            int mLanguageState = SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance(), "target_language", BraceletUtils.isP1J2Model() ? 5 : 255);
            boolean TARGET_FORMAT = SettingsJsonHelper.getSettingBoolean(MelsaviaMyApplication.getInstance(), BraceletUtils.defaultIfEmpty(session.getBluetoothDeviceId(), ""), "TARGET_FORMAT", true);
            // Codes are mapped to 0 for models that cannot use them. 255 becomes 0 unless the
            // model is I6; otherwise 2 becomes 0 on P1J2. Example: a non-I6 model with the default
            // 255 sends 0.
            if (!BraceletUtils.isI6Model() && mLanguageState == 255) {
                mLanguageState = 0;
            } else if (BraceletUtils.isP1J2Model() && mLanguageState == 2) {
                mLanguageState = 0;
            }
            // Checked separately, so 5 also becomes 0 on any model outside F1, P1 and P2.
            if (!BraceletUtils.isF1OrP1OrP2Model() && mLanguageState == 5) {
                mLanguageState = 0;
            }
            // Sets the library's global settings flag before the packet is built.
            AppConfig.sendingSettings = true;
            // The slot number is each option's position for buildSettingsPacket; slot 7 is always
            // false and slot 9 always true.
            SparseBooleanArray bleCheckedOptions = new SparseBooleanArray();
            bleCheckedOptions.put(0, TARGET_LIGHT);
            bleCheckedOptions.put(1, TARGET_GESTURE);
            bleCheckedOptions.put(2, TARGET_YINGZHI);
            bleCheckedOptions.put(3, mTimeStatus24);
            bleCheckedOptions.put(4, mOfflineStatus);
            bleCheckedOptions.put(5, TARGET_COLORSCREEN);
            bleCheckedOptions.put(6, TARGET_LANGUAGE);
            bleCheckedOptions.put(7, false);
            bleCheckedOptions.put(8, TARGET_FORMAT);
            bleCheckedOptions.put(9, true);
            bleCheckedOptions.put(10, TARGET_CHECK_SPORT);
            byte[] data = getCommandSender().buildSettingsPacket(bleCheckedOptions, 0, 0, mLanguageState, 8, 5);
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        }
    }

    /**
     * Queues the packet from buildPacket0_0; the reply comes back through the BLE callbacks.
     */
    public void requestBaseInfo() {
        Logs.logPint("8888", "获取手环基本信息...");
        byte[] data = this.getCommandSender().buildPacket0_0();
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }

    /**
     * Queues a mode-1 packet, then lets syncIfDue request the index tables if 6 seconds have
     * passed. The notification is not read.
     */
    public void requestDayData(INotification notification) {
        Logs.logPint("8888", "触发读取日数据手环数据....");
        byte[] data = this.getCommandSender().buildModePacket(1);
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
        // The index requests are throttled; the mode packet above is queued on every call.
        this.syncIfDue();
    }


    /**
     * Queues the packet from buildRequestInfoPacket.
     */
    public void requestFirmwareUpgrade() {
        Logs.logPint("8888", "下发固件升级命令...");
        byte data[] = this.getCommandSender().buildRequestInfoPacket();
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }

    /**
     * Queues a flag packet built with 1, true and 0; the notification is not read.
     */
    public void requestSegmentData(INotification notification) {
        Logs.logPint("8888", "触发读取分段手环数据....");
        byte[] data = this.getCommandSender().buildFlagPacket(1, true, 0);
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }

    /**
     * Queues the packet from buildPacket0_1.
     */
    public void requestBattery() {
        Logs.logPint("8888", "获取手环电量信息...");
        byte[] data = this.getCommandSender().buildPacket0_1();
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }

    /**
     * Queues the time sync packet the BLE manager builds; the notification is not read.
     */
    public void syncTime(INotification notification) {
        Logs.logPint("8888", "触发同步手环和设备的时间命令....");
        byte[] data = this.getCommandSender().buildSyncTimePacket();
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }


    /**
     * Queues the packet from buildRequestPacket(3); exceptions are printed and dropped.
     */
    public void requestSportTarget() {
        try {
            Logs.logPint("8888", "获取某一个运动目标...");
            ArrayList<Byte> payloads = new ArrayList<>();
            payloads.add(0, Byte.valueOf((byte) 1));
            payloads.add(Byte.valueOf((byte) 16));
            payloads.add(Byte.valueOf((byte) 39));
            payloads.add(Byte.valueOf((byte) 1));
            byte[] data = getCommandSender().buildRequestPacket(3);
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A running scan is stopped and started again, otherwise a new scan is started.
     */
    public void toggleScan(INotification notification) {
        if (getCommandSender().isScanning()) {
            getCommandSender().stopScan();
            Logs.logPint("8888", "停止扫描了....马上开始");
            getCommandSender().startScan();
        } else {
            getCommandSender().startScan();
            Logs.logPint("8888", "开始扫描了....");
        }
        // Emptied so onWristBand announces every device again during the new scan.
        getScannedAddresses().clear();
    }

    /**
     * The base class handles the call first; then the data channel is marked ready.
     */
    @Override
    public void onStart() {
        super.onStart();
        dataChannelReady = true;
        Logs.logPint("8888", "数据通道建立成功,准备下发数据....");
    }

    /**
     * Stops a running scan and forgets announced devices; the notification is not read.
     */
    public void stopScanAndClear(INotification notification) {
        if (getCommandSender().isScanning()) {
            getCommandSender().stopScan();
        }
        getScannedAddresses().clear();
    }

    /**
     * Cancels vibration, frees the sound pool and cancels the timer and task. The getters create
     * new ones on next use.
     */
    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        cancelTimers(timer, timerTask);
    }

    /**
     * The payload map must hold "alerm_week_day", "START_HOUR" and "END_HOUR", or toString throws.
     * Values that will not parse fall back to 0, 8 and 23, and the reminder is sent directly
     * rather than queued.
     */
    public void setSitReminder(INotification notification) {
        if (notification.getObj() != null) {
            HashMap map = (HashMap) notification.getObj();
            int week_day = BraceletUtils.parseIntOr(map.get("alerm_week_day").toString(), 0);
            int start_hour = BraceletUtils.parseIntOr(map.get("START_HOUR").toString(), 8);
            int end_hour = BraceletUtils.parseIntOr(map.get("END_HOUR").toString(), 23);
            Logs.logPint("8888", "触发就坐闹钟提醒....week:" + week_day + ",startHour:" + start_hour + ",endHour:" + end_hour);
            getCommandSender().sendConfig(week_day, start_hour, end_hour);
        }
    }

    /**
     * The payload map must hold "alermId", "alerm_week_day", "ALERM_HOUR" and "ALERM_MINUE".
     * Values that will not parse fall back to 0, except the hour.
     */
    public void setAlarm(INotification notification) {
        if (notification.getObj() != null) {
            Calendar cal = Calendar.getInstance();
            HashMap map = (HashMap) notification.getObj();
            int alermId = BraceletUtils.parseIntOrZeroDot(map.get("alermId").toString(), 0);
            int week = BraceletUtils.parseIntOrZeroDot(map.get("alerm_week_day").toString(), 0);
            // An hour that will not parse defaults to the current hour of day.
            int startHour = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_HOUR").toString(), cal.get(Calendar
                    .HOUR_OF_DAY));
            int startMinute = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_MINUE").toString(), 0);
            Log.d("8888", "触发闹钟设置....alarmId:" + alermId + ",week:" + week + ",time:" + startHour + ":" + startMinute);
            getCommandSender().writeAlarm(alermId, week, startHour, startMinute, "  ");
        }
    }

    /**
     * Payload must be an Integer alarm id; its week, hour and minute are written as 0.
     */
    public void cancelAlarm(INotification notification) {
        if (notification.getObj() != null) {
            int alermId = (Integer) notification.getObj();
            getCommandSender().writeAlarm(alermId, 0, 0, 0, "  ");
        }
    }

    /**
     * Needs all six ALERM_ keys in the payload map, including ALERM_CONTENT. A date part that will
     * not parse becomes 0, and an hour that will not parse becomes the current hour.
     */
    public void setCalendarAlarm(INotification notification) {
        if (notification.getObj() != null) {
            Calendar cal = Calendar.getInstance();
            HashMap map = (HashMap) notification.getObj();
            int startHour = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_HOUR").toString(), cal.get(Calendar
                    .HOUR_OF_DAY));
            int startMinute = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_MINUE").toString(), 0);
            int year = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_YEAR").toString(), 0);
            int month = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_MONTH").toString(), 0);
            int day = BraceletUtils.parseIntOrZeroDot(map.get("ALERM_DAY").toString(), 0);
            String content = map.get("ALERM_CONTENT").toString();
            Logs.logPint("8888", "触发日程设置....alermId:" + "," + "year:" + year + "," + "time:" + startHour + ":" + startMinute + "");
            getCommandSender().setSchedule(year, month, day, startHour, startMinute, content);
        }
    }

    /**
     * Reads four whole numbers from the payload map, each 0 when it will not parse, and passes
     * them to buildReminderConfigPacket. Any exception, such as a missing key, is printed and
     * dropped.
     */
    public void sendWeather(INotification notification) {
        try {
            if (notification.getObj() != null) {
                HashMap map = (HashMap) notification.getObj();
                int unitType = BraceletUtils.parseIntOr(map.get("unitType").toString(), 0);
                int temperature = BraceletUtils.parseIntOr(map.get("temperature").toString(), 0);
                int weather = BraceletUtils.parseIntOr(map.get("weather").toString(), 0);
                int pm = BraceletUtils.parseIntOr(map.get("pm").toString(), 0);
                Logs.logPint("8888", "天气推送....:" + "," + "unitType:" + unitType + "," + "temperature:" + temperature + "：" +
                        "weather:" + weather + "：" + "pm:" + pm);
                Log.d("8888", "addWeatherMsg: 天气推送");
                getCommandSender().buildReminderConfigPacket(unitType, temperature, weather, pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload must be a TbV3DrinkModel; its date and time are passed to addTask.
     */
    public void setDrinkReminder(INotification notification) {
        if (notification.getObj() != null) {
            Calendar.getInstance();
            TbV3DrinkModel model = (TbV3DrinkModel) notification.getObj();
            int startHour = model.getHour();
            int startMinute = model.getMinute();
            int year = model.getYear();
            int month = model.getMonth();
            int day = model.getDay();
            model.getPushContent();
            Logs.logPint("8888", "触发日程设置....alermId:" + "," + "year:" + year + "," + "time:" + startHour + ":" + startMinute + "");
            getCommandSender().addTask(year, month, day, startHour, startMinute);
        }
    }

    /**
     * Reads the map built by sendUserProfile and queues one config packet. Height defaults to 150
     * and weight to 60 when they will not parse, and both are cut to whole numbers. Goal defaults
     * to 10000. A null map sends nothing.
     */
    public void writeUserProfile(INotification notification) {
        HashMap map = (HashMap) notification.getObj();
        if (!BraceletUtils.isNull(map)) {
            Logs.logPint("8888", "触发向手环写入个人信息....");
            int height = (int) BraceletUtils.parseLocalizedDouble(map.get("height").toString(), 150);
            int weight = (int) BraceletUtils.parseLocalizedDouble(map.get("weight").toString(), 60);
            boolean sex = (Boolean) map.get("sex");
            String age = BraceletUtils.defaultIfEmpty(map.get("age").toString(), "1987-08-30");
            int goal = BraceletUtils.parseIntOr(map.get("goal").toString(), 10000);
            // The birth date string becomes a year count through calcAge; the log below prints the
            // raw string.
            byte[] data = getCommandSender().buildConfigPacket(height, weight, sex, calcAge(age), goal);
            Logs.logPint("身高和体重设置---->", "height:" + height + ",weight:" + weight + "," + "sex:" + (sex ? "male" : "female") + "," + "age:" + age + "," + "goal:" + goal + "");
            BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
            CommandManager.getInstance().addCommand(command);
        }
    }


    /**
     * Starts a connection to the band in the payload map ("device_id", "device_name"). The map is
     * saved in deviceParams for updateDeviceInfoAfterConnect. The binding flag blocks a second
     * attempt until resumeConnection or ClearBindingTask clears it.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(5)
    public void connectBracelet(INotification notification) {
        // Any scan is stopped first; stopScan does not read its argument, so null is fine.
        stopScan(null);
        Logs.logPint("8888", "主动发起连接手环:" + notification.getObj());
        if (notification.getObj() != null) {
            Logs.logPint("8888", "==============连接手环中1==============");
            if (!BraceletUtils.isNull(notification.getObj())) {
                Logs.logPint("8888", "==============连接手环中2==============");
                this.deviceParams = (HashMap) notification.getObj();
                Logs.logPint("8888", "==============连接手环中3==============");
                String mac_address = this.deviceParams.get("device_id").toString();
                String device_name = this.deviceParams.get("device_name").toString();
                if (mac_address == null) {
                    return;
                }
                Logs.logPint("8888", "==============连接手环中4==============");
                // When a binding is already under way nothing is sent and only a log line is
                // written.
                if (!MelsaviaMyApplication.getInstance().getBluetoothState().isBinding()) {
                    MelsaviaMyApplication.getInstance().getBluetoothState().setIsBinding(true);
                    // 12 is BluetoothAdapter.STATE_ON; in any other state no connect is tried, but
                    // the delayed task is still posted.
                    switch (this.getBluetoothAdapter().getState()) {
                        case 12: {
                            final WristBand band = new WristBand();
                            band.setDeviceName(mac_address);
                            band.setMacAddress(device_name);
                            // The old link is dropped and 1048655 is sent (the cleanupQueue type),
                            // then the thread sleeps 500 ms before the new connect. The stored
                            // "sdk_version" is reset to 0.
                            if (getCommandSender() != null) {
                                getCommandSender().disconnect();
                                Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048655, ""));
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getCommandSender().connect(band);
                                SharedPrefUtil.putInt2(MelsaviaMyApplication.getInstance().getApplicationContext(), "sdk_version", 0);
                            }
                            BleGattManager gattManager = this.getCommandSender();
                            // If the manager is not yet connected, the band is also stored on it.
                            if (!gattManager.isConnected()) {
                                gattManager.setWristBand(band);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Posted to the calling thread's looper 10 seconds after every attempt that
                    // gets past the binding check.
                    new Handler().postDelayed(new ClearBindingTask(this), 10000);
                } else {//已经在绑定中
                    Logs.logPint("8888", "============正在绑定中，停止再次连接===========");
                }
                // Cleared so the next scan result is announced again.
                this.connectedBand = null;
                Logs.logPint("8888", "==============连接手环中5=======状态=======" + this.getBluetoothAdapter().getState());
            } else {
                return;
            }
        }
    }

    /**
     * Stops a scan only when one is running; the notification is not read and may be null.
     */
    public void stopScan(INotification notification) {
        if (getCommandSender().isScanning()) {
            getCommandSender().stopScan();
            Logs.logPint("8888", "停止扫描了....");
        }
    }

    /**
     * Sends one packet per group in the payload map of group id to models. Each packet starts with
     * the group id byte. Three bytes follow per model: the target's low byte, its high byte and
     * the sport type. A null list sends a packet with only the id byte.
     */
    public void sendSportGroups(INotification notification) {
        if (notification.getObj() instanceof HashMap) {
            HashMap<String, List<TbV3SportGroupModel>> modelMap = (HashMap) notification.getObj();
            if (modelMap != null && !modelMap.isEmpty()) {
                Set<String> keys = modelMap.keySet();
                for (String groupId : keys) {
                    ArrayList<Byte> payloads = new ArrayList<>();
                    // A group id that will not parse becomes 0; the cast keeps only the low 8
                    // bits.
                    payloads.add(0, Byte.valueOf((byte) BraceletUtils.parseIntOr(groupId, 0)));
                    if (modelMap.get(groupId) != null) {
                        List<TbV3SportGroupModel> sportGroups = modelMap.get(groupId);
                        for (TbV3SportGroupModel model : sportGroups) {
                            int steps = 0;
                            // Sport type 1 uses the step target; any other type uses the monthly
                            // calorie goal, cut to a whole number.
                            if (model.getSportType() == 1) {
                                steps = model.getSportSteps();
                            } else {
                                steps = (int) model.getMonGoalCal();
                            }
                            // Low byte first: 10000 is 0x2710, so 0x10 is sent and then 0x27.
                            // Targets above 65535 lose their upper bits.
                            payloads.add(Byte.valueOf((byte) (steps & 0xFF)));//数据L
                            payloads.add(Byte.valueOf((byte) (steps >>> 8)));//数据H
                            payloads.add(Byte.valueOf((byte) model.getSportType()));//运动ID
                            System.out.println("sportType:" + model.getSportType() + ",target:" + steps);
                        }
                    }
                    byte[] data = getCommandSender().buildType11Packet(payloads);
                    BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
                    CommandManager.getInstance().addCommand(command);
                }
            }
        }
    }


    /**
     * Queues the packet from buildPacket1_10; the notification is not read.
     */
    public void requestSupportedSports(INotification notification) {
        Logs.logPint("8888", "获取手环支持的运动类型...");
        byte[] data = this.getCommandSender().buildPacket1_10();
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }


    /**
     * Queues the packet from buildPacket5_1(1); the notification is not read.
     */
    public void requestHeartSync(INotification notification) {
        Logs.logPint("8888", "心率同步了哦...............");
        byte[] data = this.getCommandSender().buildPacket5_1(1);
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }

    /**
     * Queues the packet from buildPacket5_3(1); the notification is not read.
     */
    public void requestHourlyHeart(INotification notification) {
        Logs.logPint("8888", "小时心率同步了哦...............");
        byte[] data = this.getCommandSender().buildPacket5_3(1);
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }


    /**
     * Queues a dual packet with fixed values 0, 0 and 1; the notification is not read.
     */
    public void setHeartParams(INotification notification) {
        Logs.logPint("8888", "心率参数设置了哦...............");
        byte[] data = this.getCommandSender().buildDualPacket(0, 0, 1);
        BleCommand command = new BleCommand(MelsaviaMyApplication.getInstance(), data);
        CommandManager.getInstance().addCommand(command);
    }


}
