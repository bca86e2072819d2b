package com.melsavia.android_melsavia_ble.model;

/**
 * 按键 (0x40): the code of the key pressed on the band.
 */
public class KeyModel extends Result {
	private static final long serialVersionUID = 1L;

	private int keyCode;

	/**
	 * The code is stored as given, with no mapping applied here.
	 */
	public KeyModel(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
