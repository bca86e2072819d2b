/*
 * Holds public fields only, with no behaviour. The two time objects are created eagerly, so they
 * are non-null until reassigned.
 */
package com.pelmenex.app.nativeinvoke;

// 睡眠数据获取结果结构
public class SA_SleepBufInfo {

	public int total; // 有效睡眠数据长度
	/**
	 * Created while total is still 0, so this starts as an empty array; setting total later does
	 * not change its length.
	 */
	public SA_SleepDataInfo[] sleepdata = new SA_SleepDataInfo[total]; // 具体睡眠数据
	public int datastatus;
	public SA_TimeInfo inSleepTime = new SA_TimeInfo(); // 上一次入睡时间
	public SA_TimeInfo outSleepTime = new SA_TimeInfo(); // 上一次起床时间

}
