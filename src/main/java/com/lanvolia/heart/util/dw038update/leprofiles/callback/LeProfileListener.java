package com.lanvolia.heart.util.dw038update.leprofiles.callback;

/**
 * Callback of LeProfileManager: the wearable's LE profile link changed state (3 connected, 5 lost).
 */
public abstract class LeProfileListener {

	/**
	 * Gets both states; the listener decides which ones to act on.
	 */
	public abstract void onProfileStateChange(int oldState, int newState);
}
