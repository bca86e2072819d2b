package com.melsavia.android_melsavia_ble.connection.command;

import android.os.Handler;
import android.os.Looper;

import com.melsavia.android_melsavia_ble.connection.BleGattManager;

import java.util.LinkedList;

/**
 * The write queue to the band: frames go out one at a time, in pieces of at most 20 bytes, each
 * piece after the band has acknowledged the one before (or after a second without answer).
 * Frames wait in the queue while no band is connected.
 */
public class CommandManager {
	/** Largest piece one write carries (default ATT payload). */
	static final int CHUNK_SIZE = 20;
	private static final long WRITE_TIMEOUT = 1000;

	private static CommandManager instance;

	final LinkedList<BleCommand> queue = new LinkedList<BleCommand>();
	/** Bytes of the first queued frame already written. */
	private int offset;
	private boolean writing;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable writeTimeout = new Runnable() {
		@Override
		public void run() {
			onWritten();
		}
	};
	private final Runnable nextTask = new Runnable() {
		@Override
		public void run() {
			next();
		}
	};

	public static synchronized CommandManager getInstance() {
		if (instance == null) {
			instance = new CommandManager();
		}
		return instance;
	}

	/** Queues the frame behind those already waiting. */
	public void add(BleCommand command) {
		synchronized (queue) {
			queue.add(command);
		}
		handler.post(nextTask);
	}

	public void addCommand(BleCommand command) {
		add(command);
	}

	/** Sends the frame before all waiting ones (after the frame being written, if any). */
	public void sendCommand(BleCommand command) {
		synchronized (queue) {
			// Index 1 when a frame is partly sent, so its remaining pieces go first and two
			// frames' pieces never interleave.
			queue.add(writing || offset > 0 ? 1 : 0, command);
		}
		handler.post(nextTask);
	}

	/** Drops every waiting frame. */
	public void clear() {
		// A partly sent frame is dropped too, and its remaining pieces are never written.
		synchronized (queue) {
			queue.clear();
			offset = 0;
			writing = false;
		}
		handler.removeCallbacks(writeTimeout);
	}

	/** Called when the band acknowledged the last piece; moves on to the next. */
	public void onWritten() {
		handler.removeCallbacks(writeTimeout);
		synchronized (queue) {
			// An acknowledgement arriving after the timeout already moved on is ignored.
			if (!writing) {
				return;
			}
			writing = false;
			BleCommand current = queue.peek();
			if (current != null) {
				// Advances 20 per acknowledgement: a 45-byte frame goes out as 20, 20 and 5 bytes
				// and leaves the queue at offset 60.
				offset += CHUNK_SIZE;
				if (offset >= current.getData().length) {
					queue.poll();
					offset = 0;
				}
			}
		}
		next();
	}

	/** Writes the next piece if none is under way and a band is connected. */
	public void next() {
		byte[] chunk;
		synchronized (queue) {
			if (writing) {
				return;
			}
			BleCommand current = queue.peek();
			BleGattManager manager = BleGattManager.getExistingInstance();
			// Without a connected band the frame stays queued until the next add or
			// acknowledgement.
			if (current == null || manager == null || !manager.isConnected()) {
				return;
			}
			byte[] data = current.getData();
			int end = Math.min(data.length, offset + CHUNK_SIZE);
			chunk = new byte[end - offset];
			System.arraycopy(data, offset, chunk, 0, chunk.length);
			// On a failed write, one retry waits a second; any earlier pending retry is removed
			// first.
			if (!manager.write(chunk)) {
				handler.removeCallbacks(nextTask);
				handler.postDelayed(nextTask, WRITE_TIMEOUT);
				return;
			}
			writing = true;
		}
		handler.postDelayed(writeTimeout, WRITE_TIMEOUT);
	}
}
