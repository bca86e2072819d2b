/*
 * Holds firmware details reported by the band: the model, the update mode, the software version as
 * both text and an integer, and the Bluetooth address, each set field by field.
 */
package com.melsavia.android_melsavia_ble.model;

/**
 * 固件信息 (0x00)
 */
public class FMdeviceInfo extends Result {
	private static final long serialVersionUID = 1L;

	private String model;
	private int oadmode;
	private String swversion;
	private int intSwversion;
	private String bleAddr;

	public FMdeviceInfo() {
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOadmode() {
		return oadmode;
	}

	public void setOadmode(int oadmode) {
		this.oadmode = oadmode;
	}

	public String getSwversion() {
		return swversion;
	}

	public void setSwversion(String swversion) {
		this.swversion = swversion;
	}

	public void setIntSwversion(int intSwversion) {
		this.intSwversion = intSwversion;
	}

	public String getBleAddr() {
		return bleAddr;
	}

	public void setBleAddr(String bleAddr) {
		this.bleAddr = bleAddr;
	}

	@Override
	public String toString() {
		// The integer version is read only here, since it has a setter but no getter; all five
		// fields are printed in declaration order.
		return "FMdeviceInfo [model=" + model + ", oadmode=" + oadmode + ", swversion=" + swversion
				+ ", intSwversion=" + intSwversion + ", bleAddr=" + bleAddr + "]";
	}
}
