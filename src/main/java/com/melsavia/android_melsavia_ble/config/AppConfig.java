package com.melsavia.android_melsavia_ble.config;

/**
 * Switches of the SDK. config: log of the message/sync flow; debug: log of the packet parsing.
 */
public class AppConfig {

	/**
	 * Both switches start disabled. They are final holders, so enabled is toggled in place rather
	 * than replacing the reference.
	 */
	public static final Switch config = new Switch();
	public static final Switch debug = new Switch();

	/** Set while the app is pushing its general settings to the band. */
	public static boolean sendingSettings;

	public static class Switch {
		public boolean enabled;
	}

	public static class Flags {
		/** Set when the settings screen has been refreshed from the band. */
		public static boolean settingRefreshed;
	}
}
