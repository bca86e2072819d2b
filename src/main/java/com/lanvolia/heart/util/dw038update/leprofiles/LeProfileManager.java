/*
 * Singleton that forwards the state-change callback it receives as an f listener to every
 * registered LeProfileListener. registerListener adds a listener once and registers the manager
 * with g.a() on every call. clearListener drops all listeners and unregisters. The other f
 * callbacks are ignored.
 */
package com.lanvolia.heart.util.dw038update.leprofiles;

import android.bluetooth.BluetoothDevice;

import com.lanvolia.heart.util.dw038update.leprofiles.callback.LeProfileListener;
import com.mediatek.wearable.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the wearable manager's connection state changes on to the registered LE profile
 * listeners. It listens to the manager only while a listener is registered.
 */
public final class LeProfileManager implements f {

	private static LeProfileManager instance;

	/**
	 * The copy-on-write list lets a listener register or clear during dispatch without a
	 * ConcurrentModificationException; each loop walks a snapshot.
	 */
	private final List<LeProfileListener> listeners = new CopyOnWriteArrayList<LeProfileListener>();

	private LeProfileManager() {
	}

	public static synchronized LeProfileManager getInstance() {
		if (instance == null) {
			instance = new LeProfileManager();
		}
		return instance;
	}

	public void registerListener(LeProfileListener listener) {
		// Null and duplicate listeners are skipped, but the registration call below still runs for
		// them.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Runs on every call, including a duplicate or null listener.
		com.mediatek.wearable.g.a().a(this);
	}

	/**
	 * Removes every listener at once; there is no way to remove a single one.
	 */
	public void clearListener() {
		listeners.clear();
		com.mediatek.wearable.g.a().b(this);
	}

	@Override
	public void a(BluetoothDevice device) {
	}

	@Override
	public void b(BluetoothDevice device) {
	}

	@Override
	public void a(int oldState, int newState) {
		// The listeners' order of registration is the order they are called in; a listener that
		// throws stops the rest.
		for (LeProfileListener listener : listeners) {
			listener.onProfileStateChange(oldState, newState);
		}
	}

	@Override
	public void a(int newMode) {
	}
}
