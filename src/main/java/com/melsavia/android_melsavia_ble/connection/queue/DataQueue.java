package com.melsavia.android_melsavia_ble.connection.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe first-in first-out queue; poll does not wait and gives null when empty.
 */
public class DataQueue {
	private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();

	public DataQueue() {
	}

	public void add(Object o) {
		queue.add(o);
	}

	public Object poll() {
		return queue.poll();
	}

	public void clear() {
		queue.clear();
	}
}
