package com.lanvolia.heart.util.i6update;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The band's own firmware update over GATT (UpdateProfile):
 * connect, discover services, the screen collects the update characteristics and calls
 * startTransfer(): the status notifications are enabled, the update type is read from the version
 * characteristic and the start command (opcode 1, firmware size) is written to the control point.
 * When the band accepts (status 1/0) the screen begins the transfer (getTransfer().start()): the
 * firmware goes to the packet characteristic in packets of at most the max packet size; after every
 * packet count packets the band confirms with a receipt (opcode 3). At the end the validate
 * command (opcode 2) is written; the band's status 2/0 completes the update.
 * Results go to the subclass: connection state, update step, progress and errors.
 */
public abstract class FirmwareUpdater {
	/**
	 * The first byte of every control write and of every status notification. A status is (opcode,
	 * result), and result 0 means success.
	 */
	public static final byte OP_START = 1;
	public static final byte OP_VALIDATE = 2;
	public static final byte OP_RECEIPT = 3;

	/** Connection state after BluetoothProfile.STATE_CONNECTED: the services are discovered. */
	public static final int STATE_SERVICES_DISCOVERED = 10;

	public static final int STEP_ACCEPTED = 0;
	public static final int STEP_SEND = 1;
	public static final int STEP_SENT = 2;

	/** Error codes in the Nordic DFU numbering the screen shows. */
	public static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
	public static final int ERROR_FILE_NOT_FOUND = 0x1001;
	public static final int ERROR_FILE_IO_EXCEPTION = 0x1004;
	public static final int ERROR_SERVICE_NOT_FOUND = 0x1006;
	/**
	 * Remote errors are this bit ORed with the band's result or the GATT status, e.g. result 5
	 * gives 0x2005.
	 */
	public static final int ERROR_REMOTE_MASK = 0x2000;

	final Context context;
	public int updateType = 0;
	public final List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
	private int progress = 0;
	/**
	 * 20 bytes is one write's payload at the default ATT MTU of 23. Larger packets need a larger
	 * negotiated MTU.
	 */
	private int maxPacket = 20;
	private final Transfer transfer = new Transfer();
	private byte[] firmware;
	private BluetoothGatt gatt;

	protected FirmwareUpdater(Context context) {
		this.context = context;
	}

	protected abstract void onConnectionStateChanged(int state);

	protected abstract void onStep(int step);

	protected abstract void onProgress(int percent);

	protected abstract void onError(int error);

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setMaxPacket(int maxPacket) {
		this.maxPacket = maxPacket;
	}

	public Transfer getTransfer() {
		return transfer;
	}

	/**
	 * Reads the firmware file; false when it is missing or cannot be read.
	 */
	public boolean loadFirmware(String path) {
		File file = new File(path);
		// An empty file counts as missing, so a start command of size 0 never comes from a file
		// that was read here.
		if (!file.isFile() || file.length() == 0) {
			onError(ERROR_FILE_NOT_FOUND);
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole image is held in memory. The int cast limits it to files under 2 GiB.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int read;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// the stream ends. A stream that ends early makes this return false.
			while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
				offset += read;
			}
			firmware = data;
			return offset == data.length;
		} catch (IOException e) {
			e.printStackTrace();
			onError(ERROR_FILE_IO_EXCEPTION);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Connects to the band in update mode; the link is shared through GattHolder.
	 */
	public void connect(BluetoothDevice device) {
		// autoConnect false connects directly now rather than waiting for the band to appear.
		gatt = device.connectGatt(context, false, gattCallback);
		// Published so ConnectionStateReceiver can start service discovery on this link.
		GattHolder.setGatt(gatt);
	}

	public void startTransfer() {
		BluetoothGattCharacteristic status = find(UpdateProfile.STATUS_UUID);
		if (gatt == null || status == null || find(UpdateProfile.CONTROL_UUID) == null
				|| find(UpdateProfile.PACKET_UUID) == null) {
			onError(ERROR_SERVICE_NOT_FOUND);
			return;
		}
		// Notifications must be on before the start command, or the band's answer would be lost.
		// With the descriptor, the version read follows from onDescriptorWrite. Without it, the
		// read happens at once.
		gatt.setCharacteristicNotification(status, true);
		BluetoothGattDescriptor config = status.getDescriptor(UpdateProfile.CLIENT_CONFIG_UUID);
		if (config != null) {
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(config);
		} else {
			readUpdateType();
		}
	}

	public void release() {
		// The transfer is stopped first, so callbacks still in flight find it not running and send
		// nothing.
		transfer.running = false;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			// The shared link is cleared only if no newer connection has replaced it.
			if (GattHolder.getGatt() == gatt) {
				GattHolder.setGatt(null);
			}
			gatt = null;
		}
		characteristics.clear();
	}

	private BluetoothGattCharacteristic find(UUID uuid) {
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			if (uuid.equals(characteristic.getUuid())) {
				return characteristic;
			}
		}
		return null;
	}

	private void readUpdateType() {
		BluetoothGattCharacteristic version = find(UpdateProfile.VERSION_UUID);
		// With no version characteristic, or a read that cannot be queued, the start goes out at
		// once and updateType keeps its value.
		if (version == null || !gatt.readCharacteristic(version)) {
			writeStart();
		}
	}

	private void writeStart() {
		int size = firmware == null ? 0 : firmware.length;
		// The size follows the opcode as four little-endian bytes, e.g. 70000 (0x11170) gives 01
		// 70 11 01 00.
		writeControl(new byte[] { OP_START, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24) });
	}

	private void writeControl(byte[] value) {
		BluetoothGattCharacteristic control = find(UpdateProfile.CONTROL_UUID);
		// A write with response, so the band acknowledges each command.
		control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		control.setValue(value);
		// false means the write was not queued, for example while another GATT operation is
		// pending. It is reported as a disconnect.
		if (gatt == null || !gatt.writeCharacteristic(control)) {
			onError(ERROR_DEVICE_DISCONNECTED);
		}
	}

	private void onStatus(byte[] value) {
		// A status needs both opcode and result. Anything shorter is dropped, and unknown opcodes
		// fall through to default.
		if (value == null || value.length < 2) {
			return;
		}
		int result = value[1] & 0xff;
		switch (value[0]) {
		case OP_START:
			if (result == 0) {
				// Acceptance is only announced here. The screen starts sending later, through
				// DfuStartTask.
				onStep(STEP_ACCEPTED);
			} else {
				onError(ERROR_REMOTE_MASK | result);
			}
			break;
		// The receipt's result byte is not checked. Any receipt releases the next batch.
		case OP_RECEIPT:
			transfer.onReceipt();
			break;
		case OP_VALIDATE:
			// Validation ends the transfer whatever the result.
			transfer.running = false;
			if (result == 0) {
				onStep(STEP_SENT);
				onProgress(100);
			} else {
				onError(ERROR_REMOTE_MASK | result);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the firmware packets; the packet count is how many packets go out before the band's
	 * receipt is awaited.
	 */
	public class Transfer {
		/**
		 * 1 means a receipt is awaited after every packet.
		 */
		private int packetCount = 1;
		private int offset;
		private int pendingSize;
		private int sinceReceipt;
		/**
		 * volatile because GATT callbacks and release() change it outside the lock.
		 */
		volatile boolean running;

		public void setPacketCount(int packetCount) {
			this.packetCount = packetCount;
		}

		public synchronized void start() {
			if (firmware == null) {
				onError(ERROR_FILE_NOT_FOUND);
				return;
			}
			offset = 0;
			sinceReceipt = 0;
			// Every call starts again at offset 0, so a repeated start resends the image from the
			// beginning.
			running = true;
			sendNext();
		}

		synchronized void sendNext() {
			if (!running) {
				return;
			}
			// Past the end, the validate command is written instead of a packet. The band's status
			// 2 answer finishes the update.
			if (offset >= firmware.length) {
				writeControl(new byte[] { OP_VALIDATE });
				return;
			}
			BluetoothGattCharacteristic packet = find(UpdateProfile.PACKET_UUID);
			// The last packet may be shorter, e.g. 1005 bytes at 20 per packet gives 50 full
			// packets and one of 5.
			pendingSize = Math.min(maxPacket, firmware.length - offset);
			// Even without response, Android reports each local write through
			// onCharacteristicWrite. The next packet waits for that report, so only one packet is
			// queued at a time.
			packet.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			packet.setValue(Arrays.copyOfRange(firmware, offset, offset + pendingSize));
			if (gatt == null || !gatt.writeCharacteristic(packet)) {
				running = false;
				onError(ERROR_DEVICE_DISCONNECTED);
			}
		}

		synchronized void onPacketWritten() {
			if (!running) {
				return;
			}
			// pendingSize belongs to the packet just confirmed. The offset only advances here, so
			// a failed packet is never counted.
			offset += pendingSize;
			// long arithmetic keeps offset * 100 from overflowing on images over about 21 MB, e.g.
			// 35000 of 70000 gives 50.
			int percent = (int) ((long) offset * 100 / firmware.length);
			// 100 is left to the validate answer, so the screen reaches 100 only after the band
			// accepts the image. A percent equal to the value given to setProgress is skipped.
			if (percent != progress && percent < 100) {
				onProgress(percent);
			}
			sinceReceipt++;
			// After packetCount packets the next one waits for onReceipt. The final packet never
			// waits, so validation follows at once.
			if (sinceReceipt >= packetCount && offset < firmware.length) {
				// waits for the band's receipt
				return;
			}
			sendNext();
		}

		synchronized void onReceipt() {
			// A receipt opens the next batch of packetCount packets.
			sinceReceipt = 0;
			sendNext();
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
			Log.d("ScanActivity", "onConnectionStateChange " + status + " -> " + newState);
			// Every state is forwarded, connected and disconnected alike. The screen starts
			// discovery when it sees the connected state.
			onConnectionStateChanged(newState);
			// A disconnect is an error only while packets are being sent. Before start or after
			// validation it passes silently.
			if (newState == BluetoothProfile.STATE_DISCONNECTED && transfer.running) {
				transfer.running = false;
				onError(ERROR_DEVICE_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt discovered, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onConnectionStateChanged(STATE_SERVICES_DISCOVERED);
			} else {
				onError(ERROR_SERVICE_NOT_FOUND);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt written, BluetoothGattDescriptor descriptor, int status) {
			// Only the status descriptor moves the sequence on, and it does so whatever the write
			// status.
			if (UpdateProfile.STATUS_UUID.equals(descriptor.getCharacteristic().getUuid())) {
				readUpdateType();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt read, BluetoothGattCharacteristic characteristic, int status) {
			if (UpdateProfile.VERSION_UUID.equals(characteristic.getUuid())) {
				byte[] value = characteristic.getValue();
				if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
					updateType = value[0] & 0xff;
				}
				// The start command is written even after a failed read. updateType then keeps its
				// previous value.
				writeStart();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt written, BluetoothGattCharacteristic characteristic, int status) {
			if (UpdateProfile.PACKET_UUID.equals(characteristic.getUuid())) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					transfer.onPacketWritten();
				} else {
					transfer.running = false;
					// The GATT status lands in the remote-error range, e.g. status 133 (0x85)
					// gives 0x2085.
					onError(ERROR_REMOTE_MASK | status);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
			if (UpdateProfile.STATUS_UUID.equals(characteristic.getUuid())) {
				onStatus(characteristic.getValue());
			}
		}
	};
}
