/*
 * Decodes an index table packet into a control byte, an entry count and a list of dated entries,
 * each with start and end values that later serve as the range to fetch. parseTable first records
 * the data type in a static field that every IndexTable shares. It then clears and refills this
 * instance's list, so callers already holding that list see it replaced in place. TableItem and
 * IndexItem are inner classes, so each item is tied to an enclosing IndexTable.
 */
package com.melsavia.android_melsavia_ble.model;

import com.melsavia.android_melsavia_ble.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexTable extends Result {
	/**
	 * This is static, so whichever instance called parseTable last decides the value that every
	 * caller reads.
	 */
	private static int dataType = -1;
    private int ctrl=-1;//1
    private int item_num=0;//1
    /**
     * The same list object is reused across parses unless setTableItems swaps it out.
     */
    private List mTableItems=new ArrayList();//10*n
	
	public static int getDataType() {
		return dataType;
	}
	public static void setDataType(int dataType) {
		IndexTable.dataType = dataType;
	}
	public int getCtrl() {
		return ctrl;
	}
	public int getItem_num() {
		return item_num;
	}
	public List<IndexItem> getTableItems() {
		return mTableItems;
	}
	/**
	 * The packet layout is ctrl at byte 4, the entry count at byte 5, then 10-byte entries
	 * starting at byte 6.
	 */
	public IndexTable parseTable(int dataType, byte[] packetData){
		IndexTable.setDataType(dataType);
		 setCtrl(ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, 4, 5)));
		 setItem_num(ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, 5, 6)));
		 getTableItems().clear();
		 // Stops at item_num, or earlier when the packet has no room for an entry's start time, so
		 // the list can be shorter than getItem_num(). For example, item_num 3 with a 26-byte
		 // packet passes for c=0 (14) and c=1 (24) but not for c=2 (34), giving two items.
		 for (int c = 0; c < getItem_num() && c * 10 + 14 <= packetData.length; c++) {
				IndexItem tableItem = new IndexItem();
				// The raw year is an offset from 2000, and the raw month and day count from 0, so
				// a raw month of 0 becomes 1.
				int year = ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, c * 10 + 6, c * 10 + 7))+2000;
				int month = ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, c * 10 + 7, c * 10 + 8))+1;
				int day = ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, c * 10 + 8, c * 10 + 9))+1;
				// Entry bytes 3 to 5 are not read; start and end are 2-byte values at entry bytes
				// 6 and 8.
				int start_time = ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, c * 10 + 12, c * 10 + 14));
				int end_time = ByteUtils.bytesToInt(Arrays.copyOfRange(packetData, c * 10 + 14, c * 10 + 16));
				tableItem.setYear(year);
				tableItem.setMonth(month);
				tableItem.setDay(day);
				// Setting the times through IndexItem also seeds startSeq and endSeq with the same
				// values.
				tableItem.setStartTime(start_time);
				tableItem.setEndTime(end_time);
				getTableItems().add(tableItem);
			}
		 
		return this;
	}
	public void setCtrl(int ctrl) {
		this.ctrl = ctrl;
	}
	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}
	/**
	 * Replaces the list object, so later parseTable calls clear and fill the list passed in here.
	 */
	public void setTableItems(List<TableItem> tableItems) {
		this.mTableItems = tableItems;
	}
	/**
	 * Plain holder for a date and a time range; parseTable only ever creates its IndexItem
	 * subclass.
	 */
	public class TableItem{
		
		private int year;
		private int month;
		private int day;
		private int startTime;
		private int endTime;
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public int getDay() {
			return day;
		}
		public void setDay(int day) {
			this.day = day;
		}
		public int getStartTime() {
			return startTime;
		}
		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}
		public int getEndTime() {
			return endTime;
		}
		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}
		
	
		
	}
	/**
	 * A table item together with the range still to be fetched: startSeq/endSeq (also read as
	 * startIndex/endIndex) start out as the table's start and end and may be narrowed by the app.
	 */
	public class IndexItem extends TableItem {
		/**
		 * setStartTime and setEndTime overwrite startSeq and endSeq, so narrow the range only
		 * after the times are set.
		 */
		private int startSeq;
		private int endSeq;
		@Override
		public void setStartTime(int startTime) {
			super.setStartTime(startTime);
			this.startSeq = startTime;
		}
		@Override
		public void setEndTime(int endTime) {
			super.setEndTime(endTime);
			this.endSeq = endTime;
		}
		public int getStartSeq() {
			return startSeq;
		}
		public void setStartSeq(int startSeq) {
			this.startSeq = startSeq;
		}
		public int getEndSeq() {
			return endSeq;
		}
		public void setEndSeq(int endSeq) {
			this.endSeq = endSeq;
		}
		/**
		 * These are aliases of getStartSeq and getEndSeq.
		 */
		public int getStartIndex() {
			return startSeq;
		}
		public int getEndIndex() {
			return endSeq;
		}
		/** The item's day as yyyyMMdd. */
		public int getDate() {
			// Month and day each take two decimal places, so comparing these results orders items
			// by year, then month, then day, as long as month and day stay below 100.
			return getYear() * 10000 + getMonth() * 100 + getDay();
		}
	}
}
