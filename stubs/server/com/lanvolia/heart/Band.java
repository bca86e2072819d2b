// Stand-in for the wristband (a device), for the start and the tests: it plays the band over
// Robolectric's Bluetooth shadows, through the app's own GATT code.
package com.lanvolia.heart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import android.view.ViewGroup;

import com.lanvolia.heart.activity.common.DeviceBindNewAct;
import com.lanvolia.heart.service.BandController;
import com.lanvolia.heart.service.BluetoothService;
import com.lanvolia.heart.util.SharedPrefUtil;
import com.melsavia.android_melsavia_ble.connection.BleGattManager;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The wristband, played over Robolectric's Bluetooth shadows for the app's real BleGattManager.
 *
 * {@link #on()} switches the phone's Bluetooth on and puts a band (ADDRESS / NAME) in range: every
 * LE scan the app starts gets one onLeScan of it; a GATT connect to it goes through connection,
 * service discovery (one service with a notify characteristic + 0x2902 descriptor and a write
 * characteristic) and the descriptor write, so BleGattManager reports connected (Message 2 and
 * Message 3 {true}). Each piece the app writes is acknowledged (onCharacteristicWrite) and
 * collected into whole frames ({@link #frames()}, {@link #lastFrame(int)}); {@link #send} notifies
 * a frame to the app in 20-byte pieces. {@link #bindAndConnect()} binds the band through the app's
 * own bind screen (DeviceBindNewAct: scan, bubble, confirm) and waits for the bind to succeed.
 *
 * on() also drops the SDK's singletons (BleGattManager, CommandManager, BandController) left by
 * earlier tests in this JVM, since they hold the previous test's adapter, queue and state: so call
 * on() first in a test, before the app starts (AppHost.start/open). Several bands: call on(address,
 * name) for each. BluetoothService is only recorded by Robolectric's startService: bind() and
 * {@link #startBluetoothService()} create it.
 * The band's scan watcher re-posts itself on the main looper every 200 ms: idle with
 * idleFor/idle, never runToEndOfTasks.
 */
public final class Band {
	public static final String ADDRESS = "AA:BB:CC:DD:EE:FF";
	public static final String NAME = "I6HR";
	static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final BluetoothAdapter adapter;
	public final BluetoothDevice device;
	private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<BluetoothAdapter.LeScanCallback> seen = new HashSet<BluetoothAdapter.LeScanCallback>();
	private final List<byte[]> frames = new ArrayList<byte[]>();
	private static BluetoothService service;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private byte[] partial;
	private int filled;
	private volatile boolean inRange = true;

	private Band(String address, String name) {
		resetSdk();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		set(BleGattManager.getInstance(RuntimeEnvironment.getApplication()), "adapter", adapter);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			ShadowBluetoothGatt shadow = shadowOf(g);
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(notify);
			app = shadow.getGattCallback();
			shadow.setGattCallback(new Recorder());
			main.post(g::connect); // the band accepts: onConnectionStateChange(0, CONNECTED)
		});
		main.post(this::watchScans);
	}

	/** Bluetooth on and the band (ADDRESS, NAME) in range. */
	public static Band on() {
		return new Band(ADDRESS, NAME);
	}

	/** Bluetooth on and a band with this address and name in range. */
	public static Band on(String address, String name) {
		return new Band(address, name);
	}

	/** As on(), then binds the band the way a user does on DeviceBindNewAct; returns once bound and connected. */
	public static Band bindAndConnect() throws Exception {
		Band band = on();
		Activity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), DeviceBindNewAct.class));
		band.bind(screen);
		return band;
	}

	/**
	 * On an open DeviceBindNewAct: waits for the band's bubble, taps it, confirms, and waits (up to
	 * 20 s) until the app has stored isbind; fails if it does not.
	 */
	public void bind(Activity screen) throws Exception {
		startBluetoothService();
		final ViewGroup bubbles = screen.findViewById(R.id.layout);
		if (!await(() -> bubbles.getChildCount() > 0, 8000)) {
			throw new AssertionError("no band bubble on the bind screen");
		}
		bubbles.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_confirm).performClick();
		if (!await(() -> SharedPrefUtil.getBoolean2(RuntimeEnvironment.getApplication(), "isbind", false) && connected(), 20000)) {
			throw new AssertionError("the band did not get bound");
		}
	}

	/** Creates and starts BluetoothService if the app asked for it (Robolectric only records startService). */
	public static void startBluetoothService() {
		if (service != null && service.getApplication() == RuntimeEnvironment.getApplication()) {
			return;
		}
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent() != null && BluetoothService.class.getName().equals(i.getComponent().getClassName())) {
				service = Robolectric.buildService(BluetoothService.class, i).create().startCommand(0, 1).get();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** True once BleGattManager has the band connected (notifications on). */
	public boolean connected() {
		return BleGattManager.getInstance(RuntimeEnvironment.getApplication()).isConnected();
	}

	/**
	 * Until cond holds, at most ms of real time: runs the main looper 50 ms on and sleeps 50 ms, so
	 * the app's Timer threads (real time) and its Handlers (looper time) move on together.
	 */
	public static boolean await(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cond.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		return cond.getAsBoolean();
	}

	/** Every whole frame the app wrote so far, in order (0xAB, cmd, op, len, payload). */
	public List<byte[]> frames() {
		synchronized (frames) {
			return new ArrayList<byte[]>(frames);
		}
	}

	/** The last frame the app wrote with this command, or null. */
	public byte[] lastFrame(int cmd) {
		List<byte[]> all = frames();
		for (int i = all.size() - 1; i >= 0; i--) {
			if ((all.get(i)[1] & 0xFF) == cmd) {
				return all.get(i);
			}
		}
		return null;
	}

	/** The band notifies the frame 0xAB, cmd, 0, payload length, payload (in 20-byte pieces). */
	public void send(int cmd, byte... payload) {
		byte[] frame = new byte[4 + payload.length];
		frame[0] = (byte) 0xAB;
		frame[1] = (byte) cmd;
		frame[3] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 4, payload.length);
		sendRaw(frame);
	}

	/** The band notifies these bytes as they are, in 20-byte pieces. */
	public void sendRaw(byte[] frame) {
		for (int at = 0; at < frame.length; at += 20) {
			byte[] piece = java.util.Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20));
			notify.setValue(piece);
			// The app's callback runs here on the calling thread, and the main looper is idled
			// after each piece. Android instead delivers onCharacteristicChanged on a Binder
			// thread.
			app.onCharacteristicChanged(gatt, notify);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The band goes out of range: the app gets a disconnect (onConnectionStateChange DISCONNECTED). */
	public void leave() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/** The band is seen now by every LE scan the app has running (one onLeScan each). */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback c : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
			// Each scan gets a fixed RSSI of -60 and an empty scan record, while Android passes
			// the measured signal strength and the advertisement bytes the device sent. watchScans
			// does the same.
			c.onLeScan(device, -60, new byte[0]);
		}
	}

	/**
	 * Out of range (false), the app's scans do not see the band; back in range (true), each scan
	 * running then sees it once within 200 ms (looper time).
	 */
	public void inRange(boolean in) {
		inRange = in;
	}

	/** Every 200 ms: one onLeScan of the band to each scan callback newly registered with the adapter. */
	private void watchScans() {
		Set<BluetoothAdapter.LeScanCallback> now = new HashSet<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks());
		seen.retainAll(now);
		for (BluetoothAdapter.LeScanCallback c : now) {
			if (inRange && seen.add(c)) {
				c.onLeScan(device, -60, new byte[0]);
			}
		}
		main.postDelayed(this::watchScans, 200);
	}

	/** Stands between the shadow GATT and the app's callback, collecting written frames. */
	private final class Recorder extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
			app.onConnectionStateChange(g, status, state);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			collect(c.getValue());
			app.onCharacteristicWrite(g, c, status);
		}
	}

	private void collect(byte[] piece) {
		if (piece == null || piece.length == 0) {
			return;
		}
		if (partial == null) {
			if (piece[0] != (byte) 0xAB || piece.length < 4) {
				return;
			}
			partial = new byte[4 + (piece[3] & 0xFF)];
			filled = 0;
		}
		int n = Math.min(piece.length, partial.length - filled);
		System.arraycopy(piece, 0, partial, filled, n);
		filled += n;
		if (filled == partial.length) {
			synchronized (frames) {
				frames.add(partial);
			}
			partial = null;
		}
	}

	/** Drops the SDK singletons left by earlier tests (their adapter, queue and timers belong to those). */
	private static void resetSdk() {
		Object old = get(BandController.class, null, "instance");
		if (old != null) {
			((BandController) old).cancelTimers((java.util.Timer) get(BandController.class, old, "timer"),
					(java.util.TimerTask) get(BandController.class, old, "timerTask"));
		}
		set(BandController.class, "instance", null);
		set(BleGattManager.class, "instance", null);
		set(CommandManager.class, "instance", null);
	}

	private static Object get(Class<?> type, Object target, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object target, String name, Object value) {
		try {
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target instanceof Class ? null : target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
