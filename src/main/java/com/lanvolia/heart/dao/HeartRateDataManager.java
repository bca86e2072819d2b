/*
 * Reads and writes heart-rate rows in tb_v3_heart_rate_data through the application's FinalDb, and
 * turns them into per-period figures and chart points. The statistics and chart queries are all
 * limited to the Bluetooth device id held in the application Session. Each call fetches the
 * database again from MelsaviaMyApplication. The type strings TAG_DATE_DAY, _WEEK, _MONTH and
 * _YEAR pick the period, and the HeartType picks which of the r1 to r5 columns is read. The three
 * public chart methods build an outer per-date or per-month query and pass it to queryChartData,
 * which runs one averaging query for each row returned.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.util.HeartType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.DataUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class HeartRateDataManager {
	
	/**
	 * Created lazily on the first getInstance call; the private constructor leaves getInstance as
	 * the only way to obtain an instance.
	 */
	private static HeartRateDataManager instance;
	private HeartRateDataManager(){}
	
	public static HeartRateDataManager getInstance(){
		if(instance == null)
			instance = new HeartRateDataManager();
		return instance;
	}
	
	/**
	 * Looked up on every call rather than cached, so each method uses whatever database the
	 * application holds at that moment.
	 */
	private FinalDb getDb(){
		return MelsaviaMyApplication.getInstance().getDatabase();
	}
	
	/**
	 * Each non-null row whose reserved column is 0 is handed to DataUploader; this method does not
	 * change the reserved column itself.
	 */
	public void syncUnsavedRecords(){
		List<TbV3HeartRateModel> records = getDb().findAllByWhere(TbV3HeartRateModel.class, "reserved=0");
		if (records != null && records.size() > 0) {
			for (TbV3HeartRateModel entity : records) {
				if (entity != null) {
					DataUploader.getInstance().uploadHeartRate(entity);
				}
			}
		}
	}
	
	/**
	 * Exceptions from save are printed and swallowed, so the caller gets no signal that the insert
	 * failed.
	 */
	public void saveRecord(TbV3HeartRateModel record){
		try{
			getDb().save(record);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The where clause matches on the entity's id; as with saveRecord, exceptions are printed and
	 * swallowed.
	 */
	public void updateRecord(TbV3HeartRateModel entity){
		try {
			String where = "id=" + entity.getId();
			getDb().update(entity, where);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For week, month and year periods, counts the distinct dates with a positive total in the
	 * chosen zone column, then multiplies that count by a per-zone constant.
	 */
	public int countActiveDays(String type,String typeValue,HeartType heartTypeValue){
		try{
			// This is the multiplier applied per counted date; HEART_EXERCISE and HEART_WARNING
			// keep 30, and any other HeartType sets it to 0 and leaves countField empty.
			int parameterValue = 30;
			if(getDb() != null){
				Session session = MelsaviaMyApplication.getInstance().getSession();
				// field 1 is the current year
				int year = DateUtils.getField(System.currentTimeMillis(), 1);
				String countField = "";
				if(heartTypeValue == HeartType.HEART_HAVE_OXYGEN){
					parameterValue = 180;
					countField = "r1Time";
				}else if(heartTypeValue == HeartType.HEART_NO_OXYGEN){
					parameterValue = 120;
					countField = "r2Time";
				}else if(heartTypeValue == HeartType.HEART_FAT_BURNING){
					parameterValue = 60;
					countField = "r3Time";
				}else if(heartTypeValue == HeartType.HEART_EXERCISE){
					countField = "r4Time";
				}else if(heartTypeValue == HeartType.HEART_WARNING){
					countField = "r5Time";
				}else{
					parameterValue = 0;
				}
				String sql = "";
				if(type.equals("TAG_DATE_DAY")){
					// Day requests skip the database and return the multiplier alone, e.g. 180 for
					// HEART_HAVE_OXYGEN.
					return parameterValue;
				}else if(type.equals("TAG_DATE_WEEK")){//星期
					// The inner query sums the zone column for each date of the given week in the
					// current year; the outer count keeps only dates whose sum is above 0.
					sql = "select count(*) as num from (select sum(" + countField + ") as time from tb_v3_heart_rate_data where week="+ typeValue+" and year="+year+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId() + "' group by date) as tb where tb.time > 0";
				}else if(type.equals("TAG_DATE_MONTH")){//月份
					sql = "select count(*) as num from (select sum(" + countField + ") as time from tb_v3_heart_rate_data where month="+ typeValue+" and year="+year+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId() + "' group by date) as tb where tb.time > 0";
				}else if(type.equals("TAG_DATE_YEAR")){
					// Here typeValue is itself the year, whereas the week and month queries use
					// the current year.
					sql = "select count(*) as num from (select sum(" + countField + ") as time from tb_v3_heart_rate_data where year="+ typeValue+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId()+ "' group by date) as tb where tb.time > 0";
				}
				DbModel dbModel = getDb().findDbModelBySQL(sql);
				// Worked example: 4 active dates for HEART_NO_OXYGEN give 4 * 120 = 480; a null
				// model gives 0.
				return (int) ((dbModel != null ? dbModel.getDouble("num") : 0) * parameterValue);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when getDb() returns null or a step above throws.
		return 100;
	}
	/**
	 * Sums the chosen zone column over the period's rows for this device and skips rows where that
	 * column is 0.
	 */
	public int getTotalTime(String type,String typeValue,HeartType heartTypeValue){
		int totalTime = 0;
		try{
			if(getDb() != null){
				Session session = MelsaviaMyApplication.getInstance().getSession();
				// field 1 is the current year
				int year = DateUtils.getField(System.currentTimeMillis(), 1);
				// Any HeartType other than the five listed leaves this empty.
				String countField = "";
				if(heartTypeValue == HeartType.HEART_HAVE_OXYGEN){
					countField = "r1Time";
				}else if(heartTypeValue == HeartType.HEART_NO_OXYGEN){
					countField = "r2Time";
				}else if(heartTypeValue == HeartType.HEART_FAT_BURNING){
					countField = "r3Time";
				}else if(heartTypeValue == HeartType.HEART_EXERCISE){
					countField = "r4Time";
				}else if(heartTypeValue == HeartType.HEART_WARNING){
					countField = "r5Time";
				}
				String sql = "";
				if(type.equals("TAG_DATE_DAY")){
					// field 11 is the hour of day; limit to minutes up to the end of the current hour
					int nowTime = DateUtils.getField(System.currentTimeMillis(), 11);
					// At 14:35 the hour field is 14, so nowTime = 15 * 60 = 900, and only rows
					// with startTime up to 900 are summed.
					nowTime = (nowTime + 1) * 60;
					String now = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd");
					// Both sides are parsed to int, so the comparison is numeric; the startTime
					// bound applies only when typeValue equals today's yyyyMMdd date, and any
					// other day sums all of its rows.
					if(BraceletUtils.parseIntOr(now, 0) == BraceletUtils.parseIntOrZero(typeValue)){
						sql = "select sum(" + countField + ") as num from tb_v3_heart_rate_data where date=" + typeValue + " and bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and startTime<=" + nowTime + " and " + countField + " not in(0)";
					}else{
						sql = "select sum(" + countField + ") as num from tb_v3_heart_rate_data where date=" + typeValue + " and bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and " + countField + " not in(0)";
					}
				}else if(type.equals("TAG_DATE_WEEK")){//星期
					// Week and month sums use the current year, not a year passed in.
					sql = "select sum(" + countField + ") as num from tb_v3_heart_rate_data where week="+ typeValue+" and year="+year+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId() + "' and " + countField + " not in(0)";
				}else if(type.equals("TAG_DATE_MONTH")){//月份
					sql = "select sum(" + countField + ") as num from tb_v3_heart_rate_data where month="+ typeValue+" and year="+year+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId() + "' and " + countField + " not in(0)";
				}else if(type.equals("TAG_DATE_YEAR")){//里面的某一年，传过来的是年份数字
					sql = "select sum(" + countField + ") as num from tb_v3_heart_rate_data where year="+ typeValue+" and bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and " + countField + " not in(0)";
				}
				DbModel dbModel = getDb().findDbModelBySQL(sql);
				// The sum is truncated to int; a null model yields 0.
				return (int) (dbModel != null ? dbModel.getDouble("num") : 0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Still 0 here; returned only when getDb() returns null or a step above throws.
		return totalTime;
	}
	/**
	 * Runs the outer SQL and, for each row, averages the chosen zone's Hr column (ignoring zeros)
	 * to give one chart point with y_point and x_point.
	 */
	private ArrayList<HashMap<String, Object>> queryChartData(Object...mParams){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Session session = MelsaviaMyApplication.getInstance().getSession();
		try {
			// mParams holds, in order, the period type string, the outer SQL and the HeartType.
			String type = mParams[0].toString();
			HeartType heartType = (HeartType)mParams[2];
			FinalDb db = getDb();
			String sql = mParams[1].toString();
			List<DbModel> models = db.findDbModelListBySQL(sql);
			Iterator<DbModel> localIterator = models.iterator();
			DbModel dbModel = null;
			while(localIterator.hasNext()){
				dbModel = localIterator.next();
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				sql = "";
				// The date column is read for every row; week and month charts filter by it, while
				// year charts filter by month and year instead.
				long reg = dbModel.getLong("date");
				if(heartType == HeartType.HEART_HAVE_OXYGEN){
					// A year chart averages the whole month; the row's year is added to the
					// filter after the zone branches.
					if(type.equals("TAG_DATE_YEAR")){//拼接sql
						sql = "SELECT *,avg(r1Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  month="+ dbModel.getInt("month");
					}else{
						sql = "SELECT *,avg(r1Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  date=" + reg;
					}
					sql += (" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and r1Hr not in(0)");
				}else if(heartType == HeartType.HEART_NO_OXYGEN){
					if(type.equals("TAG_DATE_YEAR")){//拼接sql
						sql = "SELECT *,avg(r2Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  month="+ dbModel.getInt("month");
					}else{
						sql = "SELECT *,avg(r2Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  date=" + reg;
					}
					sql += (" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and r2Hr not in(0)");
				}else if(heartType == HeartType.HEART_FAT_BURNING){
					if(type.equals("TAG_DATE_YEAR")){//拼接sql
						sql = "SELECT *,avg(r3Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  month="+ dbModel.getInt("month");
					}else{
						sql = "SELECT *,avg(r3Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  date=" + reg;
					}
					sql += (" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and r3Hr not in(0)");
				}else if(heartType == HeartType.HEART_EXERCISE){
					if(type.equals("TAG_DATE_YEAR")){//拼接sql
						sql = "SELECT *,avg(r4Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  month="+ dbModel.getInt("month");
					}else{
						sql = "SELECT *,avg(r4Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  date=" + reg;
					}
					sql += (" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and r4Hr not in(0)");
				}else if(heartType == HeartType.HEART_WARNING){
					if(type.equals("TAG_DATE_YEAR")){//拼接sql
						sql = "SELECT *,avg(r5Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  month="+ dbModel.getInt("month");
					}else{
						sql = "SELECT *,avg(r5Hr) AS totalNum FROM tb_v3_heart_rate_data WHERE  date=" + reg;
					}
					sql += (" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' and r5Hr not in(0)");
				}
				// The sql.length() check skips the year clause when no HeartType branch built a
				// query.
				if(type.equals("TAG_DATE_YEAR") && sql.length() > 0){
					sql += (" AND year=" + dbModel.getInt("year"));
				}
				// This runs one extra query per outer row, so a month chart with 30 dates runs 31
				// queries in all.
				DbModel dbModel2 = getDb().findDbModelBySQL(sql);
				if(dbModel2 != null){
					hashMap.put("y_point", dbModel2.getDouble("totalNum"));
					// TAG_DATE_DAY matches none of these branches, so its maps carry only y_point.
					if(type.equals("TAG_DATE_MONTH")){
						hashMap.put("x_point", dbModel.getString("day"));
					}else if(type.equals("TAG_DATE_WEEK")){
						hashMap.put("x_point", DateUtils.getWeekDay(String.valueOf(reg)));
					}else if(type.equals("TAG_DATE_YEAR")){
						hashMap.put("x_point", dbModel.getString("month"));//x坐标
					}
					list.add(hashMap);
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, but the points gathered so far are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The outer query yields one row per date of the given week and year, in date order; the
	 * result is null only if building or running it throws here.
	 */
	public ArrayList<HashMap<String, Object>> queryWeekChartData(String type,String year,String week,HeartType heartType){
		Session session = MelsaviaMyApplication.getInstance().getSession();
		ArrayList<HashMap<String, Object>> list = null;
		try {
			String sql = "SELECT * FROM tb_v3_heart_rate_data WHERE year="+ year+" AND week="+week+" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' GROUP BY date ORDER BY date";
			list = queryChartData(type,sql,heartType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same as the week method but filtered by month, so the month type labels each point with the
	 * row's day column.
	 */
	public ArrayList<HashMap<String, Object>> queryMonthChartData(String type,String year,String month,HeartType heartType){
		Session session = MelsaviaMyApplication.getInstance().getSession();
		ArrayList<HashMap<String, Object>> list = null;
		try {
			String sql = "SELECT * FROM tb_v3_heart_rate_data WHERE year="+ year+" AND month="+month+" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' GROUP BY date ORDER BY date";
			list = queryChartData(type,sql,heartType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Groups by month, so queryChartData gets one row per month; with TAG_DATE_YEAR as the type,
	 * each row's month and year drive its averaging query.
	 */
	public ArrayList<HashMap<String, Object>> queryYearChartData(String type,String year,HeartType heartType){
		Session session = MelsaviaMyApplication.getInstance().getSession();
		ArrayList<HashMap<String, Object>> list = null;
		try {
			String sql = "SELECT * FROM tb_v3_heart_rate_data WHERE year="+ year+" AND bluetoothDeviceId='"+ session.getBluetoothDeviceId()+"' GROUP BY month ORDER BY month";
			list = queryChartData(type,sql,heartType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	

}
