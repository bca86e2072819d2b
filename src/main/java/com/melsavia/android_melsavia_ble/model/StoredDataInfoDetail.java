/*
 * Holds stored-data details as a type, a maximum range and a start and end index, with plain
 * getters and setters and no parsing of its own; Result's reflection helpers expose them under
 * these field names.
 */
package com.melsavia.android_melsavia_ble.model;

public class StoredDataInfoDetail extends Result{
	
	private int type;
	private int max_range;
	private int start_index;
	private int end_index;
	public int getEnd_index() {
		return end_index;
	}
	public int getMax_range() {
		return max_range;
	}
	public int getStart_index() {
		return start_index;
	}
	public int getType() {
		return type;
	}
	public void setEnd_index(int end_index) {
		this.end_index = end_index;
	}
	public void setMax_range(int max_range) {
		this.max_range = max_range;
	}
	public void setStart_index(int start_index) {
		this.start_index = start_index;
	}
	public void setType(int type) {
		this.type = type;
	}

}
