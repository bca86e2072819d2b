package com.melsavia.android_melsavia_ble.connection.queue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-safe first-in first-out queue; poll waits for the next element (IndexSyncManager's worker
 * sleeps in it until a range is offered) and gives null only when the waiting thread is interrupted.
 */
public class DataQueue {
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

	public DataQueue() {
	}

	/**
	 * Unbounded, so add never blocks. LinkedBlockingQueue throws NullPointerException for null.
	 */
	public void add(Object o) {
		queue.add(o);
	}

	public Object poll() {
		try {
			return queue.take();
		} catch (InterruptedException e) {
			return null;
		}
	}

	public void clear() {
		queue.clear();
	}
}
