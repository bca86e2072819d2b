/*
 * Holds the band's display and behaviour settings in fifteen integer fields, set only through a
 * ladder of constructors. Each longer constructor calls the next shorter one and then assigns its
 * extra fields, so any field past the chosen constructor's arguments keeps Java's default of 0. No
 * getters are defined here.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 设备设置 (0x19); longer frames carry more trailing fields, the ones a frame lacks stay 0.
 */
public class DeviceSetting extends Result {
	private static final long serialVersionUID = 1L;

	private int flag;
	private int screenTime;
	private int screenPush;
	private int autoHr;
	private int sitAlert;
	private int english;
	private int screenClock;
	private int celsiusMode;
	private int language;
	private int displayOrientation;
	private int autoReadMailTel;
	private int longPressScreen;
	private int adjustPrecise;
	private int nightDoNotAlert;
	private int cameraControl;

	/**
	 * Base form with the seven leading fields; celsiusMode and every field after it stay 0.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock) {
		this.flag = flag;
		this.screenTime = screenTime;
		this.screenPush = screenPush;
		this.autoHr = autoHr;
		this.sitAlert = sitAlert;
		this.english = english;
		this.screenClock = screenClock;
	}

	/**
	 * Adds temperature unit, language and display orientation after the seven leading fields,
	 * assigning the three only once this(...) has set the base fields.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock, int celsiusMode, int language, int displayOrientation) {
		this(flag, screenTime, screenPush, autoHr, sitAlert, english, screenClock);
		this.celsiusMode = celsiusMode;
		this.language = language;
		this.displayOrientation = displayOrientation;
	}

	/**
	 * Adds autoReadMailTel on top of the ten-argument form; longPressScreen and the fields after
	 * it remain 0.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock, int celsiusMode, int language, int displayOrientation, int autoReadMailTel) {
		this(flag, screenTime, screenPush, autoHr, sitAlert, english, screenClock, celsiusMode, language, displayOrientation);
		this.autoReadMailTel = autoReadMailTel;
	}

	/**
	 * Adds longPressScreen and adjustPrecise as a pair; no constructor sets only one of them.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock, int celsiusMode, int language, int displayOrientation, int autoReadMailTel, int longPressScreen, int adjustPrecise) {
		this(flag, screenTime, screenPush, autoHr, sitAlert, english, screenClock, celsiusMode, language, displayOrientation, autoReadMailTel);
		this.longPressScreen = longPressScreen;
		this.adjustPrecise = adjustPrecise;
	}

	/**
	 * Adds nightDoNotAlert, while cameraControl is still left at 0.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock, int celsiusMode, int language, int displayOrientation, int autoReadMailTel, int longPressScreen, int adjustPrecise, int nightDoNotAlert) {
		this(flag, screenTime, screenPush, autoHr, sitAlert, english, screenClock, celsiusMode, language, displayOrientation, autoReadMailTel, longPressScreen, adjustPrecise);
		this.nightDoNotAlert = nightDoNotAlert;
	}

	/**
	 * Longest form and the only one that sets all fifteen fields, cameraControl included.
	 */
	public DeviceSetting(int flag, int screenTime, int screenPush, int autoHr, int sitAlert, int english, int screenClock, int celsiusMode, int language, int displayOrientation, int autoReadMailTel, int longPressScreen, int adjustPrecise, int nightDoNotAlert, int cameraControl) {
		this(flag, screenTime, screenPush, autoHr, sitAlert, english, screenClock, celsiusMode, language, displayOrientation, autoReadMailTel, longPressScreen, adjustPrecise, nightDoNotAlert);
		this.cameraControl = cameraControl;
	}
}
