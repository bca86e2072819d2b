/*
 * Feeds hand-built band frames into a PacketParser subclass and checks the models it hands back.
 * Each frame goes in as a what-4 Message carrying the command byte and the whole frame. The main
 * looper is then idled so the handler runs at once, and Recorder keeps every command and result in
 * arrival order. One test instead cuts a long frame into 20-byte pieces, pushes them through
 * BleGattManager and expects a single parsed result.
 */
package com.melsavia.android_melsavia_ble.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.melsavia.android_melsavia_ble.model.CurrData_0x29;
import com.melsavia.android_melsavia_ble.model.FMdeviceInfo;
import com.melsavia.android_melsavia_ble.model.HealthMinData;
import com.melsavia.android_melsavia_ble.model.Power;
import com.melsavia.android_melsavia_ble.model.Result;
import com.melsavia.android_melsavia_ble.model.TB_v3_heartRate_data_hours;
import com.melsavia.android_melsavia_ble.util.HexUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frames as the band sends them (head, command, op, length, payload) reach PacketParser as
 * Message(4, {command, frame}) and come out as the matching models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketParserTest {

	/**
	 * Overrides onResult so each parsed model is kept for the test to inspect.
	 */
	static class Recorder extends PacketParser {
		/**
		 * Parallel to results: entry n of each list comes from the same onResult call.
		 */
		final List<Integer> cmds = new ArrayList<Integer>();
		final List<Result> results = new ArrayList<Result>();

		Recorder(Application app) {
			super(app);
		}

		@Override
		public void onResult(int cmd, Result result) {
			cmds.add(cmd);
			results.add(result);
		}
	}

	private Recorder parser;

	@Before
	public void setUp() {
		parser = new Recorder(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds head 0xAB, command, a zero op byte and a one-byte length, then the payload. Each int
	 * is cast to byte, so 0xAA keeps its bit pattern. The length byte holds only 0 to 255, so
	 * payloads stay within that.
	 */
	private static byte[] frame(int cmd, int... payload) {
		byte[] f = new byte[4 + payload.length];
		f[0] = (byte) 0xAB;
		f[1] = (byte) cmd;
		f[3] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
		}
		return f;
	}

	/**
	 * Message.obtain takes a Handler, so the parser is posted to directly. Idling the main looper
	 * makes handleMessage run before this returns. The last recorded result is returned, and if
	 * none was recorded, get(-1) throws.
	 */
	private Result band(byte[] frame) {
		Message.obtain(parser, 4, new Object[]{frame[1], frame}).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		return parser.results.get(parser.results.size() - 1);
	}

	@Test
	public void deviceInfoAndBattery() {
		FMdeviceInfo info = (FMdeviceInfo) band(frame(0x00, 0, 0, 'I', '6', 'H', 'R', 0, 1, 1, 2, 3, 4,
				0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF));
		assertEquals("I6HR", info.getModel());
		assertEquals(1, info.getOadmode());
		assertEquals("1.2.3.4", info.getSwversion());
		assertEquals("AABBCCDDEEFF", info.getBleAddr());

		// 0x5A is 90, which this model reports through getKeyCode.
		Power power = (Power) band(frame(0x01, 0x5A));
		assertEquals(90, power.getKeyCode());
		// Both frames went through band(), so the list shows commands 0 then 1 in order.
		assertEquals(Arrays.asList(0, 1), parser.cmds);
	}

	@Test
	public void dailyTotalsAndMinuteRecord() {
		CurrData_0x29 day = (CurrData_0x29) band(frame(0x29, 26, 2, 4, 1, 0, 0, 0x05, 0xA0, 0, 3, 0, 45,
				0, 0, 0x30, 0x39, 0, 0, 0x11, 0xD7, 0, 0, 0x1F, 0x40, 0, 0, 0x0B, 0xB8, 0, 0, 0x15, 0xE0));
		assertEquals(2026, day.getYear());
		assertEquals(3, day.getMonth());
		assertEquals(5, day.getDay());
		assertEquals(1440, day.getEndTime());
		assertEquals("12345", day.getTotalSteps());
		assertEquals("456.7", day.getTotalCalories());
		assertEquals("8000", day.getSportSteps());
		assertEquals("5600.0", day.getSportDistances());

		byte[] record = frame(0x61, 1, 0x01, 0x02, 26, 2, 4, 13, 5, 0, 0x11, 0, 0, 100, 0, 15, 0, 80, 0, 0,
				60, 90, 72, 1, 0, 40, 0, 0, 0, 0, 0, 0, 72, 120, 80, 72, 25, 3);
		HealthMinData min = (HealthMinData) band(record);
		assertEquals(0x61, (int) parser.cmds.get(1));
		// The bytes 0x01, 0x02 after the leading 1 give 258 = 0x0102, high byte first.
		assertEquals(258, min.getSeq());
		assertEquals(2026, min.getYear());
		assertEquals(13 * 60 + 5, min.getHour() * 60 + min.getMin());
		assertEquals(0x11, min.getData_type());
		assertEquals(100, min.getStep());
		assertEquals(1.5f, min.getCalorie(), 0.001f);
		assertEquals(72, min.getAvg_bpm());
		assertEquals(120, min.getSbp());
		assertEquals(3, min.getPre_minutes());
		// getCmd keeps the whole incoming frame as hex, header included.
		assertEquals(HexUtils.toHex(record), min.getCmd());
	}

	@Test
	public void hourlyHeartRateArrivesInNotifiedPieces() {
		int[] payload = new int[66];
		payload[1] = 7;
		payload[2] = 26;
		payload[3] = 2;
		payload[4] = 4;
		payload[5] = 9;
		payload[6] = 77;
		for (int i = 0; i < 59; i++) {
			payload[7 + i] = 60 + i;
		}
		// 66 payload bytes plus the 4-byte header make a 70-byte frame.
		byte[] whole = frame(0x53, payload);
		BleGattManager manager = BleGattManager.getInstance(RuntimeEnvironment.getApplication());
		// Sends pieces of 20, 20, 20 and 10 bytes.
		for (int off = 0; off < whole.length; off += 20) {
			manager.receive(Arrays.copyOfRange(whole, off, Math.min(whole.length, off + 20)));
		}
		shadowOf(Looper.getMainLooper()).idle();

		// Only one result arrives, so the pieces are joined into one frame before parsing.
		assertEquals(Arrays.asList(0x53), parser.cmds);
		TB_v3_heartRate_data_hours hours = (TB_v3_heartRate_data_hours) parser.results.get(0);
		assertEquals(7, hours.getIndex());
		assertEquals(2026, hours.getYear());
		assertEquals(9, hours.getHours());
		Integer[] bpm = hours.getDetail_data();
		// payload[7 + i] = 60 + i fills bpm[0] = 60 through bpm[58] = 118. bpm[59] is expected to
		// hold 77, the value placed at payload[6].
		assertArrayEquals(new Integer[]{60, 118, 77}, new Integer[]{bpm[0], bpm[58], bpm[59]});
	}
}
