package com.pelmenex.app.nativeinvoke;

// 单段睡眠数据结构
public class SA_SleepDataInfo {

	/**
	 * Both times start as new objects, so neither is null on a fresh instance.
	 */
	public SA_TimeInfo startTime = new SA_TimeInfo(); // 开始时间
	public SA_TimeInfo stopTime = new SA_TimeInfo(); // 结束时间
	public int sleepMode; // 睡眠类型 (3:深睡 4:浅睡 6:清醒)

}
