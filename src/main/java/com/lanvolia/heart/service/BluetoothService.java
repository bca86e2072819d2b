/*
 * Runs a long-lived foreground service that watches the link to a bound wristband. On each start
 * it posts the foreground notification, restarts a 15-second ScanTask timer, and launches
 * GpsService and IndexSyncManager. A registered MelsaviaReceiver turns the
 * "COM.ACTION.TIMESERVICE" broadcast into checkBandConnection, which restarts a BandController
 * scan only while a device is bound but neither connected nor binding. Framework notifications
 * named RES_PROJECT_PUBLIC are forwarded to BandController. Connection state lives in the
 * application's shared BluetoothState; it is read here and overwritten by correctConnectState.
 */
package com.lanvolia.heart.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.lanvolia.heart.R;
import com.lanvolia.heart.activity.common.SplshAct;
import com.lanvolia.heart.receiver.DrinkReminder;
import com.lanvolia.heart.receiver.SmsContentObserver;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.IndexSyncManager;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.belveto.framework.controller.util.imp.log.Logs;
import org.belveto.framework.model.controlMode.interf.INotification;

public class BluetoothService extends BluetoothAbsService {
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created and registered once in registerTimeReceiver; onDestroy unregisters it only when it
     * is non-null.
     */
    private MelsaviaReceiver receiver;
    DrinkReminder scanReceiver;
    /**
     * Created lazily in acquireWakeLock and set back to null after release, so the next acquire
     * builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;
    SmsContentObserver smsObserver;

    /**
     * Registered by registerTimeReceiver for four actions, but onReceive acts only on the
     * time-service action and the timezone change; connect and disconnect broadcasts reach it and
     * have no effect.
     */
    public class MelsaviaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // sendScanBroadcast sends this same action, so each such broadcast leads to one
            // connection check.
            if ("COM.ACTION.TIMESERVICE".equals(action)) {
                checkBandConnection();
            }

            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {//手机系统时区变化
                // A timezone change is passed on only while the band is connected. The Handler
                // binds to the thread running onReceive, which is the main thread for a receiver
                // registered without a handler, and ReceiverNotifyTask runs one second later.
                if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()) {
                    new Handler().postDelayed(new ReceiverNotifyTask(this), 1000);
                }
            }
        }
    }

    private void startGpsService() {
        Intent intent = new Intent(BluetoothService.this,GpsService.class);
        startService(intent);
    }

    /**
     * Builds the ongoing notification, which opens SplshAct when tapped, and promotes the service
     * to the foreground under a fixed id, so repeated calls replace one notification instead of
     * adding more. Before that, it may publish the stored device id and name to the framework as a
     * CMD_PROJECT_PUBLIC notification. This happens when a device id is stored, the "isbind" flag
     * is true, and "from_where" comes back as the 0x34567 default passed to getInt2.
     */
    private void showForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        Intent nfIntent = new Intent(this, SplshAct.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, nfIntent, 0);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher_alpha);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.app_name));
        builder.setContentTitle(getResources().getString(R.string.server_name));
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        int fromWhere = SharedPrefUtil.getInt2(BluetoothService.this, "from_where", 0x34567);
        String bluetoothDeviceId = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId();
        if (!BraceletUtils.isEmptyString(bluetoothDeviceId)) {
            if (SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "isbind", false)) {
                if (fromWhere == 0x34567) {
                    String connectedeviceid = bluetoothDeviceId;
                    String connectedevicename = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("device_id", connectedeviceid);
                    hashMap.put("device_name", MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceName());
                    sendNotification(new org.belveto.framework.model.controlMode.imp.Notification("CMD_PROJECT_PUBLIC", mediatorName, 1048597, hashMap));
                }
            }
        }
        // Reached on every path, after the optional device notification above.
        startForeground(0x123456, notification);
    }

    /**
     * One Timer is kept for the service's life. Any earlier task is cancelled before a new
     * ScanTask is scheduled to run at once and then every 15000 ms, so repeated onStartCommand
     * calls do not leave two scan tasks running.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new ScanTask(this);
        timer.schedule(timerTask, 0, 15000L);
    }

    /** 已绑定设备时发送扫描广播 */
    final void sendScanBroadcast() {
        String connectedDeviceId = MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId();
        // Nothing is broadcast until a device id is stored in the session.
        if (!BraceletUtils.isEmptyString(connectedDeviceId)) {
                sendBroadcast(new Intent("COM.ACTION.TIMESERVICE"));
                Logs.logPint("8888", "15秒后发出扫描连接...");
        }
    }

    /** 注册扫描广播 */
    private void registerTimeReceiver() {
        if (receiver == null) {
            receiver = new MelsaviaReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.WRISTBAND_CONNECT");
            filter.addAction("com.WRISTBAND_DISCONNECT");
            filter.addAction("COM.ACTION.TIMESERVICE");
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);             //时区改变广播
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Scans only when the app state shows neither connected nor binding and the "isbind"
     * preference is true; otherwise it does nothing past the first check. If a scan is already
     * running it is stopped and started again, so each check begins a fresh scan.
     */
    private void checkBandConnection() {
        // This step runs only while the "is038update" preference is false.
        if (com.mediatek.wearable.g.a().h() && !SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance(), "is038update", false)) {
            com.mediatek.wearable.g.a().c();
        }

        if (MelsaviaMyApplication.getInstance().getBluetoothState().isConnect()
                || MelsaviaMyApplication.getInstance().getBluetoothState().isBinding()
                || SharedPrefUtil.getBoolean2(MelsaviaMyApplication.getInstance().getApplicationContext(), "isbind", false) == false) {

        } else {
            Logs.logPint("8888", "检测到手环未连接,正在扫描可用设备...");
            if (BandController.getInstance(BluetoothService.this).getCommandSender().isScanning()) {
                BandController.getInstance(BluetoothService.this).getCommandSender().stopScan();
                BandController.getInstance(BluetoothService.this).getCommandSender().startScan();
            } else {
                BandController.getInstance(BluetoothService.this).getCommandSender().startScan();
            }
        }
    }

    /*
     * 修正连接状态
     */
    public void correctConnectState() {
        // The BleGattManager result wins: the app-level BluetoothState is overwritten with it,
        // whatever value it held before, after the log line records both values.
        boolean connect = BleGattManager.getInstance(MelsaviaMyApplication.getInstance()).isConnected();
        Log.i("Tracer3", "correctConnectState: sdk " + connect + " -- apk " + MelsaviaMyApplication.getInstance().getBluetoothState().isConnect());
        if (connect) {
            MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(true);
        } else {
            MelsaviaMyApplication.getInstance().getBluetoothState().setConnect(false);
        }
    }

    /**
     * On first use, creates a partial wake lock tagged "ATSS" and acquires it with no timeout, so
     * the CPU stays awake until releaseWakeLock runs.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager)
                    this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK |
                            PowerManager.ON_AFTER_RELEASE, "ATSS");
        }
        wakeLock.acquire();
        Logs.logPint(getClass().getSimpleName(), "----->已经申请锁....");
    }

    public void releaseWakeLock() {
        // Releasing only when held avoids the exception PowerManager throws for an unheld release;
        // the reference is then dropped.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        Logs.logPint(getClass().getSimpleName(), "----->锁已经释放....");
    }

    @Override
    public void handNotification(INotification notifac) {
        // Only RES_PROJECT_PUBLIC, the single name returned by listNotificationInterests, is
        // passed on to BandController.
        if ("RES_PROJECT_PUBLIC".equals(notifac.getName())) {
            BandController.getInstance(this).dispatchNotification(notifac);
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logs.logPint("8888", "BlueoothService被创建了,并注册了广播....");
        registerTimeReceiver();

        // SmsObserverRegistrar runs 1.5 seconds after creation, on the main thread.
        new Handler().postDelayed(new SmsObserverRegistrar(this), 1500);
    }

    @Override
    public void onDestroy() {
        // Teardown releases the wake lock, the SMS observer, the foreground notification and the
        // receiver before calling BandController's release and cancelTimers with this service's
        // timer and task.
        releaseWakeLock();
        if (smsObserver != null)
            getContentResolver().unregisterContentObserver(smsObserver);
        stopForeground(true);
        if (receiver != null)
            unregisterReceiver(receiver);
        BandController.getInstance(this).release();
        BandController.getInstance(this).cancelTimers(timer, timerTask);
        Logs.logPint("8888", "BlueoothService被销毁了....");
        super.onDestroy();
        // The service starts itself again once it is destroyed.
        startService(new Intent(BluetoothService.this, BluetoothService.class));

    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start re-posts the foreground notification and restarts the scan timer. The GPS
        // service and index sync start inside a try block, so an exception there is printed and
        // the call still returns super's result.
        showForegroundNotification();
        System.out.println("tracer onStartCommand被执行了 1");
        Logs.logPint("8888", "onStartCommand被执行了....");
        startTimer();
        System.out.println("tracer onStartCommand被执行了 2");
        try {
            startGpsService();
            IndexSyncManager.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, a one-shot PendingIntent for this same service is set on
        // an ELAPSED_REALTIME alarm one second ahead, which starts the service again. That alarm
        // type does not wake a sleeping device.
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000, restartServicePI);
    }
}
