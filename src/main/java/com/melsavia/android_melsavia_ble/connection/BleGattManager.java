package com.melsavia.android_melsavia_ble.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.melsavia.android_melsavia_ble.config.AppConfig;
import com.melsavia.android_melsavia_ble.connection.command.BleCommand;
import com.melsavia.android_melsavia_ble.connection.command.CommandManager;
import com.melsavia.android_melsavia_ble.model.WristBand;
import com.melsavia.android_melsavia_ble.util.BleLog;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Scans for bands, holds the GATT connection to one, and builds the frames the app sends.
 *
 * Frame (both ways): head 0xAB, command, op (0 read / request, 1 write), payload length, payload.
 * Numbers in the payloads written here go low byte first; dates as year-2000, month-1, day-1.
 * Incoming frames are put together from the notified pieces and handed to the callback handler
 * as Message(4, {Byte command, byte[] frame}); scan results as Message(1, {WristBand}); the data
 * channel being ready as Message(2) followed by Message(3, {true}); a lost connection as
 * Message(3, {false}); the result of service discovery as Message(6, {Integer status}).
 */
public class BleGattManager {
	static final byte HEAD = (byte) 0xAB;
	static final int OP_READ = 0;
	static final int OP_WRITE = 1;

	static final int CMD_DEVICE_INFO = 0x00;
	static final int CMD_BATTERY = 0x01;
	static final int CMD_STORED_INFO = 0x08;
	static final int CMD_UPGRADE = 0x0A;
	static final int CMD_WEATHER = 0x0B;
	static final int CMD_TEXT = 0x0C;
	static final int CMD_TIME = 0x11;
	static final int CMD_ALARM = 0x15;
	static final int CMD_SEDENTARY = 0x17;
	static final int CMD_SETTINGS = 0x19;
	static final int CMD_SPORT_TYPES = 0x1A;
	static final int CMD_SPORT_GOAL = 0x1C;
	static final int CMD_SCHEDULE = 0x1D;
	static final int CMD_USER = 0x21;
	static final int CMD_SEGMENT = 0x28;
	static final int CMD_DAY = 0x29;
	static final int CMD_CAMERA = 0x40;
	static final int CMD_VIBRATION = 0x45;
	static final int CMD_HR_PARAMS = 0x50;
	static final int CMD_HR = 0x51;
	static final int CMD_HR_HOURS = 0x53;
	static final int CMD_DAILY_HEALTH = 0x60;

	/** Schedule (0x1D) sub-commands. */
	static final int SCHEDULE_ADD = 1;
	static final int SCHEDULE_DELETE = 2;
	static final int SCHEDULE_CLEAR = 3;

	/**
	 * The scan stops itself after 10 s through scanTimeout.
	 */
	private static final long SCAN_PERIOD = 10000;
	private static final long DISCOVER_DELAY = 600;
	/** A frame whose next piece does not come within this time is dropped. */
	private static final long PIECE_TIMEOUT = 1000;
	/**
	 * The standard Client Characteristic Configuration descriptor; writing it turns notifications
	 * on.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleGattManager instance;

	/** Connection stage: 1 connecting, 3 connected, 2 handshake queued. */
	int pendingCount;
	/** Bytes of the incoming frame collected so far. */
	int taskIndex;
	Context context;

	private BandMessageHandler callbackHandler;
	/**
	 * GATT callbacks post their state changes and incoming pieces here, so receive and disconnect
	 * run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeCharacteristic;
	private WristBand wristBand;
	private boolean scanning;
	private boolean connected;
	private byte[] frame;
	private final Runnable scanTimeout = new InvokeTask(this);
	private final Runnable resetFrame = new ResetCounterTask(this);

	private BleGattManager(Context context) {
		// Uses the application context, so the singleton does not hold an activity; it falls back
		// to the given context when there is none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter stays null without a Bluetooth service, and then scan and connect return at
		// once.
		adapter = manager != null ? manager.getAdapter() : null;
	}

	public static synchronized BleGattManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new BleGattManager(ctx);
		}
		return instance;
	}

	/** The instance if one was created, else null. */
	public static BleGattManager getExistingInstance() {
		return instance;
	}

	public void setCallbackHandler(BandMessageHandler h) {
		callbackHandler = h;
	}

	public void setCallback(BandMessageHandler h) {
		setCallbackHandler(h);
	}

	/** True once notifications of the connected band are on. */
	public boolean isConnected() {
		return connected;
	}

	public boolean isScanning() {
		return scanning;
	}

	public void startScan() {
		if (adapter == null || !adapter.isEnabled()) {
			return;
		}
		// scanning is true only if the scan really started. The timeout is armed only then, and
		// re-armed on a repeat call.
		scanning = adapter.startLeScan(scanCallback);
		if (scanning) {
			handler.removeCallbacks(scanTimeout);
			handler.postDelayed(scanTimeout, SCAN_PERIOD);
		}
	}

	public void stopScan() {
		handler.removeCallbacks(scanTimeout);
		scanning = false;
		if (adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
	}

	/** Connects to the band whose address getDeviceName() holds. */
	public void connect(WristBand band) {
		if (adapter == null || band == null || band.getDeviceName() == null) {
			return;
		}
		wristBand = band;
		// getRemoteDevice throws on a malformed address.
		BluetoothDevice device = adapter.getRemoteDevice(band.getDeviceName());
		pendingCount = 1;
		// With autoConnect false, this makes a direct connection attempt.
		gatt = device.connectGatt(context, false, gattCallback);
	}

	public void setWristBand(WristBand band) {
		wristBand = band;
	}

	/** Address of the band the data comes from ("" when none is set). */
	public String getSource() {
		return wristBand != null && wristBand.getDeviceName() != null ? wristBand.getDeviceName() : "";
	}

	/** Closes the connection; no Message(3) follows, the caller knows. */
	public void disconnect() {
		connected = false;
		pendingCount = 0;
		writeCharacteristic = null;
		if (gatt != null) {
			// gatt is cleared here, so the STATE_DISCONNECTED that follows fails the g != gatt
			// check and does not post Message(3) again.
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		handler.removeCallbacks(resetFrame);
		// The reset is posted, not done here, so it runs after the pieces already queued on the
		// main thread.
		handler.post(resetFrame);
	}

	/** Writes one piece to the band's write characteristic; false if it could not be started. */
	public boolean write(byte[] piece) {
		if (gatt == null || writeCharacteristic == null) {
			return false;
		}
		writeCharacteristic.setValue(piece);
		// Completion comes back through onCharacteristicWrite, which moves CommandManager on.
		boolean ok = gatt.writeCharacteristic(writeCharacteristic);
		if (AppConfig.config.enabled) {
			BleLog.writeLog(HexUtils.toHex(piece), "write.txt", "Melsavia/");
		}
		return ok;
	}

	// ---- frames ----

	static byte[] frame(int cmd, int op, byte[] payload) {
		// The length byte keeps only the low 8 bits, so a payload must stay at 255 bytes or fewer.
		// For example, frame(0x51, 0, 2) gives AB 51 00 01 02.
		byte[] out = new byte[4 + payload.length];
		out[0] = HEAD;
		out[1] = (byte) cmd;
		out[2] = (byte) op;
		out[3] = (byte) payload.length;
		System.arraycopy(payload, 0, out, 4, payload.length);
		return out;
	}

	static byte[] frame(int cmd, int op, int... values) {
		byte[] payload = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each value keeps its low 8 bits: 300 goes as 0x2C, and -5 as 0xFB.
			payload[i] = (byte) values[i];
		}
		return frame(cmd, op, payload);
	}

	/** Values as bytes, then the text in UTF-8, cut (at a character) so the payload fits 255. */
	static byte[] withText(int[] values, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int v : values) {
			// write(int) keeps the low 8 bits of each value.
			out.write(v);
		}
		String t = text == null ? "" : text;
		byte[] b = t.getBytes(Charset.forName("UTF-8"));
		// Drops one char at a time and re-encodes, so the cut falls between characters. For
		// example, 2 values leave 253 bytes, and 90 three-byte characters shrink to 84 (252
		// bytes). Null text sends the values only.
		while (b.length > 255 - values.length) {
			t = t.substring(0, t.length() - 1);
			b = t.getBytes(Charset.forName("UTF-8"));
		}
		out.write(b, 0, b.length);
		return out.toByteArray();
	}

	private void send(byte[] data) {
		// build* methods return the frame for the caller to send; the other senders here queue it
		// through CommandManager.
		CommandManager.getInstance().add(new BleCommand(context, data));
	}

	/** 0x00: firmware / device info. */
	public byte[] buildPacket0_0() {
		return frame(CMD_DEVICE_INFO, OP_READ);
	}

	/** 0x01: battery. */
	public byte[] buildPacket0_1() {
		return frame(CMD_BATTERY, OP_READ);
	}

	/** 0x08: stored-data info (ranges of 0x28, 0x51, 0x53). */
	byte[] buildPacket0_8() {
		return frame(CMD_STORED_INFO, OP_READ);
	}

	/** 0x1A: supported sports. */
	public byte[] buildPacket1_10() {
		return frame(CMD_SPORT_TYPES, OP_READ);
	}

	/** 0x51: heart-rate segments. */
	public byte[] buildPacket5_1(int type) {
		return frame(CMD_HR, OP_READ, type);
	}

	/** 0x53: hourly heart rate. */
	public byte[] buildPacket5_3(int type) {
		return frame(CMD_HR_HOURS, OP_READ, type);
	}

	/** 0x50: heart-rate parameters, in the order the band reports them: on, strength, minutes. */
	public byte[] buildDualPacket(int strength, int minutes, int type) {
		// type goes first, whatever the argument order. For example, buildDualPacket(2, 10, 1)
		// gives AB 50 01 03 01 02 0A.
		return frame(CMD_HR_PARAMS, OP_WRITE, type, strength, minutes);
	}

	/** 0x40: camera-control mode on/off. */
	public byte[] buildEnablePacket(boolean on) {
		return frame(CMD_CAMERA, OP_WRITE, on ? 1 : 0);
	}

	/** 0x28: segment (sleep/sport) data from index on. */
	public byte[] buildFlagPacket(int value, boolean flag, int index) {
		// The index goes low byte first: 300 is sent as 2C 01.
		return frame(CMD_SEGMENT, OP_READ, value, flag ? 1 : 0, index & 0xFF, (index >> 8) & 0xFF);
	}

	/** 0x29: daily totals. */
	public byte[] buildModePacket(int value) {
		return frame(CMD_DAY, OP_READ, value);
	}

	/** 0x1C write: sport targets of one weekday group, payload as the app lays it out. */
	public byte[] buildType11Packet(ArrayList<Byte> payload) {
		byte[] b = new byte[payload.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = payload.get(i);
		}
		return frame(CMD_SPORT_GOAL, OP_WRITE, b);
	}

	/** 0x1C read: sport targets of one weekday group. */
	public byte[] buildRequestPacket(int week) {
		return frame(CMD_SPORT_GOAL, OP_READ, week);
	}

	/**
	 * Vibration modes: type, mode index, number, then per list entry (a map of index, number,
	 * type) those three bytes; plain numbers in the list go as one byte each.
	 */
	public byte[] buildDataRequestPacket(int type, int modeIndex, int num, ArrayList list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		out.write(modeIndex);
		out.write(num);
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Map) {
					Map m = (Map) o;
					out.write(toInt(m.get("index")));
					out.write(toInt(m.get("number")));
					out.write(toInt(m.get("type")));
				} else if (o instanceof Number) {
					out.write(((Number) o).intValue());
				}
			}
		}
		return frame(CMD_VIBRATION, OP_WRITE, out.toByteArray());
	}

	private static int toInt(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return o == null ? 0 : Integer.parseInt(o.toString().trim());
	}

	/**
	 * 0x19 write: the options 0..15 as bits (2 bytes), backlight start and end hour, language,
	 * raise-to-wake start and end hour.
	 */
	public byte[] buildSettingsPacket(SparseBooleanArray opts, int blStart, int blEnd, int language, int wristStart, int wristEnd) {
		int bits = 0;
		for (int i = 0; i < 16; i++) {
			if (opts.get(i)) {
				bits |= 1 << i;
			}
		}
		// Option i sets bit i. For example, options 0 and 9 on give 0x0201, sent as 01 02.
		return frame(CMD_SETTINGS, OP_WRITE, bits & 0xFF, (bits >> 8) & 0xFF, blStart, blEnd, language, wristStart, wristEnd);
	}

	/** 0x21 write: height (cm), weight (kg), gender (1 male, 0 female), age, step goal (2). */
	public byte[] buildConfigPacket(int heightCm, int weightKg, boolean male, int age, int goalSteps) {
		// The step goal goes low byte first: 10000 (0x2710) is sent as 10 27. Only 16 bits are
		// sent.
		return frame(CMD_USER, OP_WRITE, heightCm, weightKg, male ? 1 : 0, age, goalSteps & 0xFF, (goalSteps >> 8) & 0xFF);
	}

	/** 0x11 write: the phone's clock, laid out as the band reports its time. */
	public byte[] buildSyncTimePacket() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is already 0-based, so only the day needs the -1. For example, March
		// (Calendar value 2) is sent as 2, and day 5 as 4.
		return frame(CMD_TIME, OP_WRITE, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** Puts the band into its firmware-upgrade mode. */
	public byte[] buildRequestInfoPacket() {
		return frame(CMD_UPGRADE, OP_WRITE);
	}

	/** Weather, sent at once: unit, temperature (signed), weather code, PM2.5 (2). */
	public void buildReminderConfigPacket(int unitType, int temperature, int weather, int pm) {
		// The temperature keeps its low 8 bits, so -5 goes as 0xFB. PM2.5 goes low byte first.
		send(frame(CMD_WEATHER, OP_WRITE, unitType, temperature, weather, pm & 0xFF, (pm >> 8) & 0xFF));
	}

	/** 0x60 write: live daily-health reports on/off. */
	public void sendFlag(boolean on) {
		send(frame(CMD_DAILY_HEALTH, OP_WRITE, on ? 1 : 0));
	}

	/** Asks for the index tables (ctrl 0) of the given data types (0x61, 0x62, 0x64). */
	public void deleteTasks(int[] dataTypes) {
		for (int type : dataTypes) {
			// Each data type is itself the command byte of its frame, with ctrl 0 as the only
			// payload byte.
			send(frame(type, OP_READ, 0));
		}
	}

	/**
	 * Asks for the records (ctrl 1) of one index-table item: its day (yyyyMMdd), the item's start
	 * and end, and the part of it wanted (startIndex to endIndex).
	 */
	public void sendScheduleSlot(int date, int startTime, int endTime, int startIndex, int endIndex, int dataType) {
		// For example, 20310715 splits into 2031, 7 and 15, which are sent as 31, 6 and 14.
		int year = date / 10000;
		int month = date / 100 % 100;
		int day = date % 100;
		send(frame(dataType, OP_READ, 1, year - 2000, month - 1, day - 1,
				startTime & 0xFF, (startTime >> 8) & 0xFF, endTime & 0xFF, (endTime >> 8) & 0xFF,
				startIndex & 0xFF, (startIndex >> 8) & 0xFF, endIndex & 0xFF, (endIndex >> 8) & 0xFF));
	}

	/** 0x17 write: sedentary reminder on the weekdays given, from startHour to endHour. */
	public void sendConfig(int week, int startHour, int endHour) {
		send(frame(CMD_SEDENTARY, OP_WRITE, week, startHour, endHour));
	}

	/** 0x15 write: alarm id, on (bit 7 of week, the alarm's enabled bit), weekdays, hour, minute, then its text. */
	public void writeAlarm(int id, int week, int hour, int minute, String text) {
		// The on byte copies bit 7, and week is still sent whole with that bit. For example, 0x83
		// gives on 1 and week 0x83.
		send(frame(CMD_ALARM, OP_WRITE, withText(new int[]{id, (week & 0x80) != 0 ? 1 : 0, week, hour, minute}, text)));
	}

	/** 0x1D write: adds a schedule reminder at the given time with its text. */
	public void setSchedule(int year, int month, int day, int hour, int minute, String text) {
		send(frame(CMD_SCHEDULE, OP_WRITE, withText(new int[]{SCHEDULE_ADD, year - 2000, month - 1, day - 1, hour, minute}, text)));
	}

	/** 0x1D write: deletes the schedule reminder at the given time. */
	public void addTask(int year, int month, int day, int hour, int minute) {
		send(frame(CMD_SCHEDULE, OP_WRITE, SCHEDULE_DELETE, year - 2000, month - 1, day - 1, hour, minute));
	}

	/** 0x1D write: deletes all schedule reminders. */
	public void clearAllSchedules() {
		send(frame(CMD_SCHEDULE, OP_WRITE, SCHEDULE_CLEAR));
	}

	/** Text alert (call, SMS, app message): kind, then the text. */
	public void sendText(Context ctx, int type, String text) {
		CommandManager.getInstance().add(new BleCommand(ctx, frame(CMD_TEXT, OP_WRITE, withText(new int[]{type}, text))));
	}

	// ---- incoming ----

	/** Adds one notified piece to the frame being collected and hands over complete frames. */
	void receive(byte[] piece) {
		if (AppConfig.config.enabled) {
			BleLog.writeLog(HexUtils.toHex(piece), "notify.txt", "Melsavia/");
		}
		if (taskIndex == 0) {
			// 0x25 is checked only at the start of a frame; inside a frame the same byte is
			// payload.
			if (piece.length > 0 && piece[0] == (byte) 0x25) {
				// Firmware's raw packets come whole and are handed over under command 0.
				deliver((byte) 0, piece);
				return;
			}
			// While no frame is open, a piece that does not start one is dropped.
			if (piece.length < 4 || piece[0] != HEAD) {
				return;
			}
			// The size comes from the length byte. For example, AB 51 00 0A needs 14 bytes in all,
			// collected over as many pieces as it takes.
			frame = new byte[4 + (piece[3] & 0xFF)];
		}
		// Bytes past the frame's end in the last piece are dropped and not kept for the next
		// frame.
		int n = Math.min(piece.length, frame.length - taskIndex);
		System.arraycopy(piece, 0, frame, taskIndex, n);
		taskIndex += n;
		// Each piece restarts the timeout, so only a gap of 1 s between pieces drops the partial
		// frame.
		handler.removeCallbacks(resetFrame);
		if (taskIndex >= frame.length) {
			// State is cleared before delivery, so the next piece opens a new frame.
			byte[] done = frame;
			taskIndex = 0;
			frame = null;
			deliver(done[1], done);
		} else {
			handler.postDelayed(resetFrame, PIECE_TIMEOUT);
		}
	}

	private void deliver(byte cmd, byte[] data) {
		post(4, new Object[]{Byte.valueOf(cmd), data});
	}

	private void post(int what, Object[] obj) {
		// With no callback handler set, messages are dropped.
		if (callbackHandler != null) {
			callbackHandler.obtainMessage(what, obj).sendToTarget();
		}
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			WristBand band = new WristBand();
			// The address goes into deviceName, the name into macAddress and the rssi into
			// deviceType; connect() reads the address from deviceName.
			band.setDeviceName(device.getAddress());
			band.setMacAddress(device.getName());
			band.setDeviceType(rssi);
			post(1, new Object[]{band});
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				handler.post(new ConnectedStateTask(BleGattManager.this));
				// Service discovery starts 600 ms after the connect, on the main handler.
				handler.postDelayed(new DiscoverServicesTask(BleGattManager.this, g), DISCOVER_DELAY);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Ignores a disconnect of an older gatt, or one after disconnect() cleared
						// it, so Message(3, false) is posted once.
						if (g != gatt) {
							return;
						}
						disconnect();
						post(3, new Object[]{Boolean.FALSE});
					}
				});
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			// The status is posted before the check, so failures reach the callback too; nothing
			// else happens on failure.
			post(6, new Object[]{Integer.valueOf(status)});
			if (status != BluetoothGatt.GATT_SUCCESS) {
				return;
			}
			BluetoothGattCharacteristic notify = null;
			BluetoothGattCharacteristic write = null;
			// The band's data service is the one offering both a notify and a write
			// characteristic (generic access / attribute services left aside).
			for (BluetoothGattService service : g.getServices()) {
				String uuid = service.getUuid().toString();
				if (uuid.startsWith("00001800-") || uuid.startsWith("00001801-")) {
					continue;
				}
				// Reset for each service, so a notify from one service is never paired with a
				// write from another.
				notify = null;
				write = null;
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					// The first notify and the first write characteristic of the service are
					// taken.
					if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						notify = c;
					}
					if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						write = c;
					}
				}
				if (notify != null && write != null) {
					break;
				}
			}
			// Without such a service the link stays up, but isConnected stays false and write()
			// returns false.
			if (notify == null || write == null) {
				return;
			}
			// This is set before notifications are on, so write() can start even before
			// isConnected is true.
			writeCharacteristic = write;
			g.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
			// Without this descriptor onDescriptorWrite never comes, and connected stays false.
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				g.writeDescriptor(descriptor);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			// Only a successful write of the notification descriptor completes the connection.
			if (status != BluetoothGatt.GATT_SUCCESS || !CLIENT_CONFIG.equals(descriptor.getUuid())) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					connected = true;
					post(2, null);
					// Posted, so the queued commands start only after this runnable has sent
					// Message(3, true).
					handler.post(new SendCommandsTask(BleGattManager.this));
					post(3, new Object[]{Boolean.TRUE});
				}
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Every completion moves the command queue on, whatever its status.
					CommandManager.getInstance().onWritten();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			// The bytes are taken here and passed on, so the main thread works on this
			// notification's value.
			final byte[] value = characteristic.getValue();
			if (value == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Posted in arrival order, so receive sees the pieces in the order the band
					// sent them.
					receive(value);
				}
			});
		}
	};
}
