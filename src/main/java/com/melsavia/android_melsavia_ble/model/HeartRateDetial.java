/*
 * Holds one heart-rate detail record decoded from a device packet: a sport type, start and end
 * values, total energy, and five segments that each have a time, an energy and a heart rate. The
 * static parse builds a fresh object by reading fixed byte offsets from 9 to 40, so the packet
 * must keep that layout. Parse does not fill the year, month, day and index fields, so the caller
 * must set them afterwards; index stays -1 until then. As a Result subclass, its non-static
 * declared fields are what Result's getFieldMap and Cursor-based parse work with, and that
 * includes the package-private date fields.
 */
package com.melsavia.android_melsavia_ble.model;

import android.content.Context;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.Arrays;

/**
 * 心率详细数据
 */
public class HeartRateDetial extends Result{
	private static final long serialVersionUID = 1L;
	 private int sport_type;// 1 byte sport type
	 private int start_time;// 2 byte
	 private int end_time;// 2byte
	 /**
	  * Arrives as a raw count of tenths, and parse turns it into a float with one decimal.
	  */
	 private float energy;// 2 byte消耗热量
	
	 private int r1Time;// 2 比如运动了5分钟， 那么他在0-59，60-119，120-179，180-239，240-299 的时间值
	 private int r2Time;// 2
	 private int r3Time;// 2
	 private int r4Time;// 2
	 private int r5Time;// 2
	 /**
	  * The segment energies use the same tenths scaling as the total energy.
	  */
	 private float r1Energy;// 2
	 private float r2Energy;// 2
	 private float r3Energy;// 2
	 private float r4Energy;// 2
	 private float r5Energy;// 2
	 private int r1Hr;// 1单位是bpm
	 private int r2Hr;// 1
	 private int r3Hr;// 1
	 private int r4Hr;// 1
	 private int r5Hr;// 1
 
	 
	 /**封装字段*/
	 int year,month,day;
	 /**
	  * Parse never sets this, so it stays -1 until setIndex is called.
	  */
	 int index=-1;//当前表索引
	
	/**
	 * Returns the serialization constant; Result's reflection helpers skip it because it is both
	 * static and final.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Arrays.copyOfRange throws ArrayIndexOutOfBoundsException once a field's start offset lies
	 * past the array's end, so the packet should carry all 41 bytes.
	 */
	public static HeartRateDetial parse(byte[] datas , Context mContext){
		 HeartRateDetial data = new HeartRateDetial();
		 // Bytes 0 to 8 are not read here; the record body starts at byte 9.
		 data.setSport_type(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 9, 10)));
		 data.setStart_time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 10, 12)));
		 data.setEnd_time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 12, 14)));
		 // Multiplying by 0.1 and then by 10 before Math.round, then dividing by 10.0f, gives the
		 // raw tenths as a one-decimal value: raw 123 gives 12.3.
		 data.setEnergy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 14, 16))*0.1 *10)/10.0f);
		 // The segment times fill five consecutive 2-byte slots, bytes 16 to 25.
		 data.setR1Time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 16, 18)));
		 data.setR2Time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 18, 20)));
		 data.setR3Time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 20, 22)));
		 data.setR4Time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 22, 24)));
		 data.setR5Time(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 24, 26)));
		 // The segment energies follow in bytes 26 to 35 and are scaled like the total energy.
		 data.setR1Energy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 26, 28))*0.1*10)/10.0f);
		 data.setR2Energy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 28, 30))*0.1*10)/10.0f);
		 data.setR3Energy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 30, 32))*0.1*10)/10.0f);
		 data.setR4Energy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 32, 34))*0.1*10)/10.0f);
		 data.setR5Energy(Math.round(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 34, 36))*0.1*10)/10.0f);
		 // Each segment heart rate takes one byte, in bytes 36 to 40.
		 data.setR1Hr(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 36, 37)));
		 data.setR2Hr(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 37, 38)));
		 data.setR3Hr(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 38, 39)));
		 data.setR4Hr(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 39, 40)));
		 data.setR5Hr(ByteUtils.bytesToInt(Arrays.copyOfRange(datas, 40, 41)));
		 return data;
	}
	public int getDay() {
		return day;
	}

	public int getEnd_time() {
		return end_time;
	}
	public float getEnergy() {
		return energy;
	}
	public int getIndex() {
		return index;
	}
	public int getMonth() {
		return month;
	}
	public float getR1Energy() {
		return r1Energy;
	}
	public int getR1Hr() {
		return r1Hr;
	}
	public int getR1Time() {
		return r1Time;
	}
	public float getR2Energy() {
		return r2Energy;
	}
	public int getR2Hr() {
		return r2Hr;
	}
	public int getR2Time() {
		return r2Time;
	}
	public float getR3Energy() {
		return r3Energy;
	}
	public int getR3Hr() {
		return r3Hr;
	}
	public int getR3Time() {
		return r3Time;
	}
	public float getR4Energy() {
		return r4Energy;
	}
	public int getR4Hr() {
		return r4Hr;
	}
	public int getR4Time() {
		return r4Time;
	}
	public float getR5Energy() {
		return r5Energy;
	}
	public int getR5Hr() {
		return r5Hr;
	}
	public int getR5Time() {
		return r5Time;
	}
	public int getSport_type() {
		return sport_type;
	}

	public int getStart_time() {
		return start_time;
	}
	public int getYear() {
		return year;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
	public void setEnergy(float energy) {
		this.energy = energy;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setR1Energy(float r1Energy) {
		this.r1Energy = r1Energy;
	}
	public void setR1Hr(int r1Hr) {
		this.r1Hr = r1Hr;
	}
	public void setR1Time(int r1Time) {
		this.r1Time = r1Time;
	}
	public void setR2Energy(float r2Energy) {
		this.r2Energy = r2Energy;
	}
	public void setR2Hr(int r2Hr) {
		this.r2Hr = r2Hr;
	}
	public void setR2Time(int r2Time) {
		this.r2Time = r2Time;
	}
	public void setR3Energy(float r3Energy) {
		this.r3Energy = r3Energy;
	}
	public void setR3Hr(int r3Hr) {
		this.r3Hr = r3Hr;
	}
	public void setR3Time(int r3Time) {
		this.r3Time = r3Time;
	}
	public void setR4Energy(float r4Energy) {
		this.r4Energy = r4Energy;
	}
	public void setR4Hr(int r4Hr) {
		this.r4Hr = r4Hr;
	}
	public void setR4Time(int r4Time) {
		this.r4Time = r4Time;
	}
	public void setR5Energy(float r5Energy) {
		this.r5Energy = r5Energy;
	}
	public void setR5Hr(int r5Hr) {
		this.r5Hr = r5Hr;
	}
	public void setR5Time(int r5Time) {
		this.r5Time = r5Time;
	}
	public void setSport_type(int sport_type) {
		this.sport_type = sport_type;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	public void setYear(int year) {
		this.year = year;
	}
	@Override
	public String toString() {
		// Year, month, day and index are left out of this text.
		return "HeartRateDetial [sport_type=" + sport_type + ", start_time="
				+ start_time + ", end_time=" + end_time + ", energy=" + energy
				+ ", r1Time=" + r1Time + ", r2Time=" + r2Time + ", r3Time="
				+ r3Time + ", r4Time=" + r4Time + ", r5Time=" + r5Time
				+ ", r1Energy=" + r1Energy + ", r2Energy=" + r2Energy
				+ ", r3Energy=" + r3Energy + ", r4Energy=" + r4Energy
				+ ", r5Energy=" + r5Energy + ", r1Hr=" + r1Hr + ", r2Hr="
				+ r2Hr + ", r3Hr=" + r3Hr + ", r4Hr=" + r4Hr + ", r5Hr=" + r5Hr
				+ "]";
	}

}
