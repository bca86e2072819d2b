/*
 * Decodes the list of sport types a device supports. Byte 3 minus one gives the entry count, byte
 * 4 gives the maximum supported value, and each byte from 5 on holds one type. toParse rebuilds
 * the same object from JSON.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.google.gson.Gson;
import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

public class SportType extends Result{
	private static final long serialVersionUID = 1L;
	 
	 private int maxSuport;//1
	 private int[] types;//运动类型数量-1

	public static SportType parse(byte[] datas , Context mContext){
		SportType datable = new SportType();
		// The packet needs at least 4 bytes for datas[3]. The count is capped by the bytes after
		// index 3 and floored at 0, and since datas[3] is a signed byte, values above 127 read as
		// negative and give an empty array. For example, byte 3 = 4 in a 10-byte packet gives
		// min(3, 6) = 3 types, read from bytes 5 to 7.
		int[] types = new int[Math.max(0, Math.min(datas[3] - 1, datas.length - 4))];
		for (int i = 0; i < types.length; i++) {
			types[i] =  ByteUtils.bytesToInt(Arrays.copyOfRange(datas, i * 1 + 5, i * 1 + 6));
		}
		datable.setMaxSuport(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 4, 5)));
		datable.setTypes(types);
		return datable;
	}
	public static SportType toParse(String json){
		SportType result = null;
		result = new Gson().fromJson(json, SportType.class);
		return result;
	}
	public int getMaxSuport() {
		return maxSuport;
	}
	
	public int[] getTypes() {
		return types;
	}
	

	public void setMaxSuport(int maxSuport) {
		this.maxSuport = maxSuport;
	}
	
	public void setTypes(int[] types) {
		this.types = types;
	}
	
	

	

}
