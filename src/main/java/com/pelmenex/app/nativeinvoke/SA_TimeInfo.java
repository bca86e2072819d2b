package com.pelmenex.app.nativeinvoke;

// 睡眠时间结构
public class SA_TimeInfo {

	/**
	 * The year is stored minus 2000, whereas the band models store the full year after adding
	 * 2000.
	 */
	public int year; // 年 (减去2000)
	public int month; // 月 (1-12)
	public int day; // 日
	public int hour; // 时
	public int minute; // 分

}
