package com.melsavia.android_melsavia_ble.model;

import java.io.Serializable;

/**
 * A band found by the scan. deviceName holds the band's Bluetooth address and macAddress its
 * advertised name (the app reads them under these names).
 */
public class WristBand implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String macAddress;
	private int deviceType;

	public WristBand() {
	}

	/** The Bluetooth address. */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * The parameter is the address even though the field is named deviceName. Keep this setter
	 * paired with the swapped getters.
	 */
	public void setDeviceName(String mac) {
		this.deviceName = mac;
	}

	/** The advertised name. */
	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String name) {
		this.macAddress = name;
	}

	/** Signal strength (RSSI) of the scan result. */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * The RSSI is stored in deviceType; it is not a device type.
	 */
	public void setDeviceType(int rssi) {
		this.deviceType = rssi;
	}

	/** Id under which the band is bound: its address. */
	public String getDeviceId() {
		// getDeviceId and c() both return the address, so bound ids and keys always match.
		return deviceName;
	}

	/** Display name. */
	public String b() {
		return macAddress;
	}

	/** Unique key: the address. */
	public String c() {
		return deviceName;
	}
}
