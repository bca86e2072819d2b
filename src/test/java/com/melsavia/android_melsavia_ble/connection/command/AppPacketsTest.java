/*
 * Checks the exact bytes BleGattManager builds for settings and profile packets, and what it puts
 * in the CommandManager queue for an alarm and a text alert.
 */
package com.melsavia.android_melsavia_ble.connection.command;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.util.SparseBooleanArray;

import com.melsavia.android_melsavia_ble.connection.BleGattManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Packets the app sends are framed as the band's own (head 0xAB, command, op 1 = write, length,
 * payload); the self-sending ones wait in the write queue while no band is connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPacketsTest {
	private Application app;
	private BleGattManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = BleGattManager.getInstance(app);
		// The queue is a singleton, so it is emptied first; the index checks below assume it
		// starts empty.
		CommandManager.getInstance().clear();
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	@Test
	public void settingsAndUserProfile() {
		SparseBooleanArray opts = new SparseBooleanArray();
		opts.put(0, true);
		opts.put(3, true);
		opts.put(7, false);
		opts.put(9, true);
		opts.put(10, true);
		// Keys 0 and 3 set bits 0 and 3 of the first byte (0x09), and keys 9 and 10 set bits 1 and
		// 2 of the next (0x06). Key 7 is false and sets nothing.
		assertArrayEquals(bytes(0xAB, 0x19, 1, 7, 0x09, 0x06, 0, 0, 2, 8, 5),
				manager.buildSettingsPacket(opts, 0, 0, 2, 8, 5));
		assertArrayEquals(bytes(0xAB, 0x21, 1, 6, 175, 70, 1, 38, 0x10, 0x27),
				manager.buildConfigPacket(175, 70, true, 38, 10000));
	}

	@Test
	public void alarmAndTextAlertAreQueued() {
		manager.writeAlarm(2, 0xFF, 7, 30, "  ");
		manager.sendText(app, 1, "SMS:Ann|hi");
		CommandManager queue = CommandManager.getInstance();
		assertArrayEquals(bytes(0xAB, 0x15, 1, 7, 2, 1, 0xFF, 7, 30, ' ', ' '), queue.queue.get(0).getData());
		// Length 11 is the leading 1 plus the ten characters of the text.
		assertArrayEquals(bytes(0xAB, 0x0C, 1, 11, 1, 'S', 'M', 'S', ':', 'A', 'n', 'n', '|', 'h', 'i'),
				queue.queue.get(1).getData());
	}
}
