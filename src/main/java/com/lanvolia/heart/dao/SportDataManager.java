/*
 * Reads, writes and summarises the per-device sport records kept in the tb_v3_sport_data and
 * tb_v3_sport_total_data tables, reaching the database through the application's FinalDb. Raw rows
 * become TbV3SportModel or TbV3SportTotalModel objects, and their step, distance, count and
 * activity figures are parsed out of the JSON text in detail_data. Chart data is built by
 * spreading each record's value over the clock hours it spans: getHourRange picks the hours,
 * distributeValue splits the value by minutes into a shared hour map, and mapToPointList turns
 * that map into sorted x/y points. Other methods page through history with goal progress, save or
 * update records keyed by day and start time, and decide which sport types met today's goal.
 */
package com.lanvolia.heart.dao;

import android.util.Log;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.SportTypeStateModel;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.DataUploader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.json.JSONObject;

/**
 * 运动数据管理类
 */
public class SportDataManager {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static SportDataManager instance;

	private SportDataManager() {
	}

	/**
	 * Returns 0 instead of dividing when the divisor is zero, so a record with no duration spreads
	 * nothing rather than producing Infinity or NaN, e.g. divideSafely(90, 0) is 0.
	 */
	public static double divideSafely(double dividend, int divisor) {
		return divisor != 0 ? dividend / divisor : 0;
	}

	public static SportDataManager getInstance() {
		if (instance == null) {
			instance = new SportDataManager();
		}
		return instance;
	}

	/**
	 * Copies one tb_v3_sport_data row into a model. If reading a column throws, the error is
	 * printed and the partly filled model is still returned, so fields after the failing column
	 * keep their defaults.
	 */
	private TbV3SportModel toSportModel(DbModel dbModel) {
		TbV3SportModel model = new TbV3SportModel();
		try {
			model.setId(dbModel.getInt("id"));
			model.set_uploaded(dbModel.getString("_uploaded"));
			model.setBluetoothDeviceId(dbModel.getString("bluetoothDeviceId"));
			model.setCalorie(dbModel.getDouble("calorie"));
			model.setDate(dbModel.getLong("date"));
			model.setDay(dbModel.getInt("day"));
			model.setDetail_data(dbModel.getString("detail_data"));
			model.setEnd_time(dbModel.getInt("end_time"));
			model.setMonth(dbModel.getInt("month"));
			model.setReserved(dbModel.getString("reserved"));
			model.setSport_type(dbModel.getInt("sport_type"));
			model.setStart_time(dbModel.getInt("start_time"));
			model.setUid(dbModel.getString("uid"));
			model.setWeek(dbModel.getInt("week"));
			model.setYear(dbModel.getInt("year"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Sums activity, distance, step, count and calorie over the given records into one total. Each
	 * detail_data must hold all four JSON keys, because getInt and getDouble throw when a key is
	 * missing. Any failure, or a null or empty list, yields null.
	 */
	private TbV3SportTotalModel sumSportTotal(List<TbV3SportModel> models) {
		TbV3SportTotalModel model = null;
		try {
			if (models != null && models.size() > 0) {
				model = new TbV3SportTotalModel();
				for (TbV3SportModel tbV3SportModel : models) {
					JSONObject detailJO = new JSONObject(
							tbV3SportModel.getDetail_data());
					int count = detailJO.getInt("count");
					int getActivity = detailJO.getInt("activity");
					int step = detailJO.getInt("step");
					double distance = detailJO.getDouble("distance");

					model.setActivity_time(model.getActivity_time()
							+ getActivity);
					model.setSportDistances(distance
							+ model.getSportDistances());
					model.setSportSteps(step + model.getSportSteps());
					model.setCount(model.getCount() + count);

					model.setSportCalories(model.getSportCalories()
							+ tbV3SportModel.getCalorie());
				}
				// Date, type, device and start time come from the first record, and the end time
				// from the last, so the span runs from first to last only as far as the list is in
				// time order.
				TbV3SportModel firstModel = models.get(0);
				TbV3SportModel lastModel = models.get(models.size() - 1);

				model.setBluetoothDeviceId(firstModel.getBluetoothDeviceId());
				model.setDate(firstModel.getDate());
				model.setYear(firstModel.getYear());
				model.setMonth(firstModel.getMonth());
				model.setDay(firstModel.getDay());
				model.setSportType(firstModel.getSport_type());
				model.setStart_time(firstModel.getStart_time());
				model.setEnd_time(lastModel.getEnd_time());
				model.setWeek(firstModel.getWeek());

			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 将数据按小时累加到 hashMap 中
	 */
	private void accumulateSportData(SportType sportType, int curTime,
			int endTime, double value, HashMap<Integer, Object> hashMap) {
		 
		// Every handled type spreads its value the same way; a type not listed here adds nothing
		// to the map.
		if (sportType == SportType.SPORT_CALORIE) {
			distributeValue(getHourRange(curTime, endTime), value, curTime, endTime, hashMap);
		} else if (sportType == SportType.SPORT_DISTANCE) {
			distributeValue(getHourRange(curTime, endTime), value, curTime, endTime, hashMap);

		} else if (sportType == SportType.SPORT_STEPS) {
			distributeValue(getHourRange(curTime, endTime), value, curTime, endTime, hashMap);
				 
		} else if (sportType == SportType.SPORT_TIME) {
			distributeValue(getHourRange(curTime, endTime), value, curTime, endTime, hashMap);

		}

	}

	/**
	 * Emits one point per hour key in ascending order, with x_point the hour and y_point the
	 * accumulated value. Existing entries in datas are kept and the new points are appended.
	 */
	public synchronized static void mapToPointList(
			ArrayList<HashMap<String, Object>> datas, HashMap<Integer, Object> integerObjectHashMap) {
		Object[] obj = integerObjectHashMap.keySet().toArray();
		// HashMap keys come back in no set order, so they are sorted to keep the chart's x axis
		// increasing.
		Arrays.sort(obj); // 转为数组排序
		for (int i = 0; i < obj.length; i++) {
			HashMap<String, Object> sportData = new HashMap<String, Object>();
			sportData.put("x_point", obj[i]);
			sportData.put("y_point", integerObjectHashMap.get(obj[i]));
			datas.add(sportData);
		}
	}

	/**
	 * 将个值分摊到每个小时只对应的值中 按时间占比【保留整数】
	 */
	public static void distributeValue(int[] xPoint, double value, int start,int endTime, HashMap<Integer, Object> hashMap) {
		// A zero-length span gives an average of 0, so every hour it touches receives 0.
		double averageValue = divideSafely(value,Math.abs(endTime - start));
		for (int j = 0; xPoint != null && j < xPoint.length; j++) {
			int tdTenMinute = xPoint[j] * 60;
			double calorieVal = 0;
			if (j == 0) {
				int xMin = 60;
				if(xPoint.length == 1){
					// When start and end fall in the same hour, the whole span belongs to that
					// hour.
					xMin = Math.abs(endTime - start);
				}else{
					// Minutes from the start to the end of its first hour; for a start of 90 in
					// hour 1 this is |60 - 30| = 30.
					xMin = Math.abs(xMin - Math.abs(start - tdTenMinute));
				}
				calorieVal = (int) (averageValue * xMin);
			} else if (j == xPoint.length - 1) {
				// Minutes from the top of the last hour to the end; an end that falls exactly on
				// the hour gives 0 and still adds an entry for that hour.
				calorieVal = (int) (averageValue * Math.abs(tdTenMinute -endTime));
			} else {
				calorieVal = (int) (averageValue * 60);
			}

			// Adds to any earlier share for the same hour, so several records in one hour
			// accumulate. The stored values are expected to be Double, which is what this method
			// puts.
			if (hashMap.containsKey(xPoint[j])) {
				calorieVal = (double) hashMap.get(xPoint[j]) + calorieVal;
				hashMap.put(xPoint[j], calorieVal);
			} else {
				hashMap.put(xPoint[j], calorieVal);
			}
		}
	}

	/**
	 * Returns every hour from startTime/60 to endTime/60 inclusive, for times given in minutes of
	 * the day; e.g. 90 and 200 give [1,2,3]. Either time above 1440 yields null.
	 */
	public synchronized static int[] getHourRange(int startTime, int endTime){
		int[] times = null;
		if (startTime <= 24 * 60 && endTime <= 24 * 60) {
			try {
				
				// An end of 0 is read as midnight at the end of the day, so 0 becomes 1440 and the
				// last hour is 24.
				if(endTime == 0){
					endTime = 24 * 60;
				}
				
				int startHour,endHour;
				startHour = startTime / 60;
				endHour = endTime / 60;
				times = new int[Math.abs(endHour - startHour + 1)];
				for (int i = startHour; i <= endHour; i++) {
					times[i - startHour] = i;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return times;
		
	}

	/**
	 * Maps a tb_v3_sport_total_data row. The calorie column fills the total calories, while
	 * sportCalories is kept separately. A failed read is printed and the partial model is
	 * returned.
	 */
	private TbV3SportTotalModel toSportTotalModel(DbModel dbModel) {
		TbV3SportTotalModel model = new TbV3SportTotalModel();
		try {
			model.setId(dbModel.getInt("id"));
			model.setBluetoothDeviceId(dbModel.getString("bluetoothDeviceId"));
			model.setTotalCalories(dbModel.getDouble("calorie"));
			model.setSportCalories(dbModel.getDouble("sportCalories"));
			model.setDate(dbModel.getLong("date"));
			model.setDay(dbModel.getInt("day"));
			model.setEnd_time(dbModel.getInt("end_time"));
			model.setMonth(dbModel.getInt("month"));
			model.setSportType(dbModel.getInt("sportType"));
			model.setStart_time(dbModel.getInt("start_time"));
			model.setUid(dbModel.getString("uid"));
			model.setWeek(dbModel.getInt("week"));
			model.setYear(dbModel.getInt("year"));
			model.setSportSteps(dbModel.getInt("sportSteps"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Looks for a stored record with the same day, start time and device. It returns 0 when there
	 * is none, 1 when the first match has the same end time, and -1 when the end time differs.
	 */
	private int getSaveState(TbV3SportModel model) {
		int result = 0;
		String sql = "select * from tb_v3_sport_data where year=" + model.getYear()
				+ " and month=" + model.getMonth() + " and day=" + model.getDay() + " and start_time="
				+ model.getStart_time() + " and bluetoothDeviceId='" + model.getBluetoothDeviceId() + "'";

		List<DbModel> list = getDb().findDbModelListBySQL(sql);

		if (list != null && list.size() > 0) {
			DbModel dbModel = list.get(0);
			if (dbModel.getInt("end_time") == model.getEnd_time()) {
				result = 1;// 已经保存了数据同时又存在相同的开始时间和结束时间
			} else {
				result = -1;
			}
		}
		return result;
	}

	private FinalDb getDb() {
		FinalDb db = MelsaviaMyApplication.getInstance().getDatabase();
		return db;
	}

	/**
	 * Returns the number under key in the JSON text. A missing key gives NaN through optDouble,
	 * and text that is not valid JSON gives 0.0.
	 */
	public double parseJsonDouble(String key,String value){
        double result = 0.0; 
        try {
        	final JSONObject json = new JSONObject(value);
        	result = json.optDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Adds up the y_point values of chart points. Each value must unbox as a Double; otherwise the
	 * exception is printed and the sum reached so far is returned.
	 */
	public double sumYPoints(ArrayList<HashMap<String, Object>> datas){
		double result = 0.0;
		try {
			if (datas != null) {
				for (HashMap<String, Object> hashmap : datas) {
					result += (double)hashmap.get("y_point");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取得运动目标数据
	 */

	public TbV3SportGroupModel getSportGroup(int sportType, long date) {
		// Stays null when no goal matches the type and date, or when the lookup throws.
		TbV3SportGroupModel model = null;
		try {
			model = SportGroupManager.getInstance().findBySportTypeAndDate(
					sportType, date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Returns the first record for the date and the session's device, or null. The date text is
	 * placed unquoted into the condition.
	 */
	public TbV3SportModel findSportByDate(String date) {
		TbV3SportModel model = null;
		try {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			List<TbV3SportModel> models = getDb().findAllByWhere(
					TbV3SportModel.class,
					" date=" + date + " and bluetoothDeviceId='"
							+ session.getBluetoothDeviceId() + "'");
			if (models != null && models.isEmpty() == false) {
				model = models.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Builds the hourly chart points for one day and device, using the metric chosen by sportType.
	 * Rows come in start order and are each spread over their hours. No matching rows give an
	 * empty list.
	 */
	public ArrayList<HashMap<String, Object>> getSportChartData(long date, String currentDate, String bluetoothDeviceId,
			SportType sportType) {

		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		HashMap<Integer, Object> integerObjectHashMap = new HashMap<>();
		
		FinalDb db = getDb();

		if (db != null) {
			String sql = "SELECT * FROM tb_v3_sport_data WHERE date=" + date
					+ " and bluetoothDeviceId='" + bluetoothDeviceId
					+ "' ORDER BY start_time ASC";
			List<DbModel> dbModels = db.findDbModelListBySQL(sql);
			// A null result, or an empty result for calories, takes this branch; with the map
			// still empty it adds no points. An empty result for another type also ends with no
			// points, through the loop below.
			if (dbModels == null || (dbModels.isEmpty()&&(sportType==SportType.SPORT_CALORIE))) {
				if (integerObjectHashMap != null) {
					mapToPointList(result, integerObjectHashMap);
				}
			} else {
				if (dbModels != null) {
					for (DbModel dbModel : dbModels) {
						int start_time = dbModel.getInt("start_time");
						int end_time = dbModel.getInt("end_time");
						// A record that starts during the day and has end 0 runs to midnight, so
						// its end becomes 1440 before the value is split.
						if (end_time == 0 && start_time > 0) {
							end_time = 24*60;
						}
						double calorie = 0;
						switch (sportType) {
						case SPORT_STEPS:
							final String detail_data = dbModel
									.getString("detail_data");
							calorie = parseJsonDouble("step", detail_data);
							break;
						case SPORT_CALORIE:
							calorie = dbModel.getDouble("calorie");
							break;
						case SPORT_DISTANCE:
							final String _detail_data = dbModel
									.getString("detail_data");
							calorie = parseJsonDouble("distance", _detail_data);
							break;
						case SPORT_TIME:
							// For the time chart the value is the minutes spanned, so each hour
							// receives the minutes active in it.
							calorie = Math.abs(end_time - start_time);
							break;
						}

						accumulateSportData(sportType, start_time, end_time,
								calorie, integerObjectHashMap);
					}
				}
				if (integerObjectHashMap != null) {
					mapToPointList(result, integerObjectHashMap);
				}
			}

		}

		return result;
	}

	/**
	 * Returns only the day's records with sport_type 1 for the device. It returns null when there
	 * is no database or the query throws.
	 */
	public List<TbV3SportModel> getSportDataByDate(long date,String userId,String bluetoothDeviceId) {
		Log.d("bluetoothDeviceId", "getSportDataFromTime: "+bluetoothDeviceId);
        try {
        	FinalDb db = getDb();
			if (db != null) {
				final List<TbV3SportModel> tbV3SportModels = db.findAllByWhere(TbV3SportModel.class, " date=" + date + " and bluetoothDeviceId='"+bluetoothDeviceId+"' and sport_type=1");
				
				return tbV3SportModels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/**
	 * Inserts a new record, or overwrites a stored one that has the same day and start time but a
	 * different end time. A record with the same end time is already stored and is left alone.
	 */
	public void saveSport(TbV3SportModel tbV3SportModel) {
		try {
			 
			Log.i("hinteen2", "saveFiveSport: "+tbV3SportModel.toString());
			if (getSaveState(tbV3SportModel) == 0) {
				Log.i("hinteen2", "update: "+tbV3SportModel.toString());
				getDb().save(tbV3SportModel);
			} else if (getSaveState(tbV3SportModel) == -1) {// 之前存在相同开始时间但结束时间不一样的数据
				String where = "year=" + tbV3SportModel.getYear() + " and month="
						+ tbV3SportModel.getMonth() + " and day=" + tbV3SportModel.getDay()
						+ " and start_time=" + tbV3SportModel.getStart_time()
						+ " and bluetoothDeviceId='"
						+ tbV3SportModel.getBluetoothDeviceId() + "'";

				// The where clause repeats getSaveState's key, so the row that differs only in end
				// time is the one replaced.
				getDb().update(tbV3SportModel, where);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
            
	/**
	 * 获取当前设备运动记录的最大id
	 */
	public int getMaxSportId() {
		// Returns the largest id stored for the session's device, or 0 when the query returns no
		// model.
		String sql = "select max(id) as id from tb_v3_sport_data"
				+ " where  bluetoothDeviceId='"
				+ MelsaviaMyApplication.getInstance().getSession().getBluetoothDeviceId() + "'";
		DbModel dbModel = getDb().findDbModelBySQL(sql);
		int beatId = 0;
		if (dbModel != null) {
			beatId = dbModel.getInt("id");
		}
		return beatId;
	}

	/**
	 * 分页加载数据
	 */
	public ArrayList<TbV3SportModel> getSportPage(int offset, int lastUserId) {
		ArrayList<TbV3SportModel> result = new ArrayList<TbV3SportModel>();
		try {
			FinalDb db = getDb();
			if (db != null) {

				String s = "SELECT * FROM tb_v3_sport_data where ";

				Session session = MelsaviaMyApplication.getInstance()
						.getSession();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int minute = calendar.get(Calendar.MINUTE);
				int curHour = calendar.get(Calendar.HOUR_OF_DAY);
				// The current time in minutes of the day, used to leave out today's records that
				// have not yet ended before this minute.
				int todayMin = (curHour * 60 + minute);
				String todayStr = DateUtils.formatDate(System.currentTimeMillis(),
						"yyyyMMdd");

				s += " bluetoothDeviceId='"
						+ session.getBluetoothDeviceId()
						+ "' ";

				if (lastUserId > 0) {
					s += " and id < " + lastUserId;
				}

				s += (" and ((date=" + todayStr + " and end_time<" + todayMin + ") or (date!=" + todayStr + ")) ");
				s += (" order by date desc,start_time desc LIMIT 10 OFFSET " + offset);

				List<DbModel> _result = db.findDbModelListBySQL(s);

				for (int i = 0; _result != null && i < _result.size(); i++) {
					TbV3SportModel model = toSportModel(_result.get(i)); 
					TbV3SportGroupModel sportGroupModel =  getSportGroup(model.getSport_type(), model.getDate());
					// Type 7 records are measured against the type 1 goal.
					if(model.getSport_type() == 7){
						sportGroupModel = getSportGroup(1, model.getDate());
					}
					// 是否重复判断
					boolean exists = false;
					if (sportGroupModel != null) {
						double cal = sportGroupModel.getMonGoalCal();
						double modelCal = model.getCalorie();
						double progress = 0;
						if (cal != 0) {
							// Progress is scaled so that 10000 means the goal was met, e.g. 150
							// against a goal of 300 gives 5000. A goal of 0 leaves progress at 0.
							progress = (modelCal / cal * 10000);
						}
						model.setComplete_progress(progress);
					} else {
						// A record with no goal is shown as fully complete.
						model.setComplete_progress(10000);
					}
					// Duplicates are recognised only among the records already on this page, by
					// type, start, end and calorie.
					for (TbV3SportModel model2 : result) {
						if (model2.getSport_type() == model.getSport_type()
								&& model2.getStart_time() == model
										.getStart_time()
								&& model2.getEnd_time() == model.getEnd_time()
								&& model2.getCalorie() == model.getCalorie()) {
							exists = true;
							break;
						}
					}

					// Records dated 2015 or earlier are dropped, so a page can hold fewer than 10
					// items.
					if (!exists && model.getYear() > 2015) {
						result.add(model);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Always returns the four keys activity, count, step and distance when the text is empty, all
	 * set to 0.0. A missing key becomes NaN. Text that fails to parse leaves the map empty.
	 */
	public HashMap<String, Double> parseSportDetail(String sportDetail){
		HashMap<String, Double> result = new HashMap<>();
		try {
			if (BraceletUtils.isEmptyString(sportDetail) == false) {
				JSONObject jsonObject = new JSONObject(sportDetail);

				result.put("activity", jsonObject.optDouble("activity"));
				result.put("count", jsonObject.optDouble("count"));
				result.put("step", jsonObject.optDouble("step"));
				result.put("distance", jsonObject.optDouble("distance"));
			} else {
				result.put("activity", 0.0);
				result.put("count", 0.0);
				result.put("step", 0.0);
				result.put("distance", 0.0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
    /**
     * Like getSportDataByDate, but returns every record with sport_type of 1 or more.
     */
    public List<TbV3SportModel> getAllSportDataByDate(long date,String userId,String bluetoothDeviceId) {
		Log.d("bluetoothDeviceId", "getSportDataFromTime: " + bluetoothDeviceId);
        try {
        	FinalDb db = getDb();
			if (db != null) {
				final List<TbV3SportModel> tbV3SportModels = db.findAllByWhere(
						TbV3SportModel.class, " date=" + date
								+ " and bluetoothDeviceId='" + bluetoothDeviceId
								+ "' and sport_type>=1");

				return tbV3SportModels;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	public void updateSport(TbV3SportModel tbV3SportModel){
		try {
			// Overwrites the row whose id matches the model's id with all of the model's fields.
			getDb().update(tbV3SportModel, "id="+tbV3SportModel.getId());
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}

	
	/**
	 * Totals the activity minutes of one day's records for the device and skips repeats that have
	 * the same type, start, end and calorie. Any failure, such as a missing activity key or a
	 * value like "30.0" that parseInt rejects, makes the result 0.
	 */
	public int getActivityTotal(long date,String userId,String bluetoothDeviceId) {
		int activityTotal = 0;
		try {
			ArrayList<TbV3SportModel> models = new ArrayList<>();

			FinalDb db = getDb();

			if (db != null) {
				String sql = "SELECT * FROM tb_v3_sport_data WHERE date=" + date
						+ " and bluetoothDeviceId='" + bluetoothDeviceId + "'"
						+ " ORDER BY start_time ASC";

				List<DbModel> dbModels = db.findDbModelListBySQL(sql);

				if (dbModels == null) {
					// 没有数据
				} else {
					if (dbModels != null) {
						for (DbModel dbModel : dbModels) {
							TbV3SportModel sportModel = toSportModel(dbModel);
							boolean _isExists = false;
							for (TbV3SportModel model : models) {
								if (model.getSport_type() == sportModel.getSport_type()
										&& model.getStart_time() == sportModel.getStart_time()
										&& model.getEnd_time() == sportModel.getEnd_time()
										&& model.getCalorie() == sportModel.getCalorie()) {
									_isExists = true;
									break;
								}
							}
							if (_isExists == false) {
								models.add(sportModel);
							}
						}
					}
					for (TbV3SportModel model : models) {
						String detailData = model.getDetail_data(); 
						final int activity = Integer.parseInt(String.valueOf(new JSONObject(detailData).get("activity")));
						activityTotal+=activity;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			activityTotal = 0;
		}

		return activityTotal;
	}
	
	/**
	 * Returns the sport types recorded today for the session's device that met their goal. Types
	 * without a goal, and types below their goal, are left out.
	 */
	public ArrayList<SportTypeStateModel> getCompletedSportTypes(){
		ArrayList<SportTypeStateModel> result = new ArrayList<SportTypeStateModel>();
		
		try {
			String curDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
			// Today's date as a number such as yyyyMMdd, which matches the numeric date column; 0
			// is used if the parse fails.
			long date = BraceletUtils.parseLong(curDate, 0);
			
			FinalDb db = getDb();
			if (db != null) {
				Session session = MelsaviaMyApplication.getInstance().getSession();
				// Grouping by sport_type gives one row for each type recorded today; its full
				// records are then fetched by the query below.
				List<TbV3SportModel> models = db.findAllByWhere(
						TbV3SportModel.class,
						" date=" + date + " and bluetoothDeviceId='"
								+ session.getBluetoothDeviceId() + "' group by sport_type");
				
				for (TbV3SportModel tbV3SportModel : models) {
					String sql = "SELECT * FROM tb_v3_sport_data" +
							" WHERE date=" + date + " and bluetoothDeviceId='" + session.getBluetoothDeviceId() +
							"' AND sport_type=" + tbV3SportModel.getSport_type();
					List<DbModel> tmp = db.findDbModelListBySQL(sql);
					
					SportNewType sportType = BraceletUtils.getSportTypeByValue(tbV3SportModel.getSport_type());
					
					double temp = 0;
					for (DbModel dbModel : tmp) {
						final String detail_data = dbModel.getString("detail_data");
						HashMap<String, Double> parseSportDetail = parseSportDetail(BraceletUtils.defaultIfEmpty(detail_data, ""));
						
						// Walking is measured in steps, the five repetition sports in counts, and
						// every other type in activity minutes; each record's figure is truncated
						// to an int before it is added.
						if(sportType == SportNewType.SPORT_TYPE_WALKING){
							temp+=parseSportDetail.get("step").intValue();
						}else if(    sportType == SportNewType.SPORT_TYPE_SITUP
								  || sportType == SportNewType.SPORT_TYPE_PULLUP
								  || sportType == SportNewType.SPORT_TYPE_PUSHUP
								  || sportType == SportNewType.SPORT_TYPE_JUMP
								  || sportType == SportNewType.SPORT_TYPE_SLAP){
							temp+=parseSportDetail.get("count").intValue();
						}else{
							temp+=parseSportDetail.get("activity").intValue();
						}
					}  
					 
					boolean completed = false;
				    TbV3SportGroupModel sportGroupModel = getSportGroup(tbV3SportModel.getSport_type(), tbV3SportModel.getDate());
					if (sportGroupModel != null) {
                        
						if(sportType == SportNewType.SPORT_TYPE_WALKING){
							final int monGoalSteps = sportGroupModel.getSportSteps();
							// For example, 8000 walked steps against a goal of 6000 marks walking
							// as completed.
							if (temp >= monGoalSteps) {
								completed = true;
							}
						}else if(sportType == SportNewType.SPORT_TYPE_SITUP
								  || sportType == SportNewType.SPORT_TYPE_PULLUP
								  || sportType == SportNewType.SPORT_TYPE_PUSHUP
								  || sportType == SportNewType.SPORT_TYPE_JUMP
								  || sportType == SportNewType.SPORT_TYPE_SLAP){
							
							final int monGoalCount = sportGroupModel.getCount();

							if (temp >= monGoalCount) {
								completed = true;
							}
						}else{
							final int monGoalActivityTime = sportGroupModel.getDuration();

							if (temp >= monGoalActivityTime) {
								completed = true;
							}
						}
						if(completed){
							SportTypeStateModel temp2 = new SportTypeStateModel(sportType, completed);
							result.add(temp2);
						}
					}
					
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 分页加载数据
	 */
	public ArrayList<TbV3SportTotalModel> getSportTotalPage(int offset, int lastUserId) {
		ArrayList<TbV3SportTotalModel> result = new ArrayList<TbV3SportTotalModel>();

		try {
			FinalDb db = getDb();

			if (db != null) {
				Session session = MelsaviaMyApplication.getInstance().getSession();

				String s = "SELECT * FROM tb_v3_sport_total_data where  bluetoothDeviceId='"
						+ session.getBluetoothDeviceId()
						+ "' and sportType=1";

				if (lastUserId > 0) {
					s += " and id < " + lastUserId;
				}
				
				s += " order by date desc,start_time desc LIMIT 10 OFFSET " + offset;

				List<DbModel> _result = db.findDbModelListBySQL(s);

				for (int i = 0; _result != null && i < _result.size(); i++) {
					TbV3SportTotalModel model = toSportTotalModel(_result.get(i)); 
					TbV3SportGroupModel sportGroupModel = getSportGroup(model.getSportType(), model.getDate());
					
					if(model.getSportType() == SportNewType.SPORT_TYPE_WALKING.getSportValue()){
						if (sportGroupModel != null) {
	                      	final double goalSteps = sportGroupModel.getSportSteps();
							final int sportSteps = (int) model.getSportSteps(); 
                            double progress = 0;
                            if(goalSteps != 0){
                            	// Steps are divided by the step goal and scaled by 10000, e.g.
                            	// 3000 of 6000 steps gives 5000. A goal of 0 leaves progress at 0.
                            	progress = (sportSteps/goalSteps*10000);
                            } 
                            model.setComplete_progress(progress);
						}else{
							// With no goal, walking progress is 0 here, while getSportPage reports
							// 10000 for a missing goal.
							model.setComplete_progress(0);
						}
					}  
					 
					// 是否重复判断
					boolean exists = false;

					// Repeats on this page are matched by type, start, end, sport calories, date
					// and distance.
					for (TbV3SportTotalModel model2 : result) {
						if (model2.getSportType() == model.getSportType()
								&& model2.getStart_time() == model
										.getStart_time()
								&& model2.getEnd_time() == model.getEnd_time()
								&& model2.getSportCalories() == model.getSportCalories()
								&& model.getDate() == model2.getDate()
								&& model2.getSportDistances() == model.getSportDistances()) {
							exists = true;
							break;
						}
					}

					// Totals with zero sport calories, or from 2015 or earlier, are not listed.
					if (!exists && model.getSportCalories() != 0 && model.getYear() > 2015) {
						result.add(model);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Builds one summed total for each sport type recorded on the model's date for its device.
	 * Types whose records fail to sum are skipped.
	 */
	public List<TbV3SportTotalModel> getSportTotalsByDate(TbV3SportModel sportModel){
		List<TbV3SportTotalModel> result = new ArrayList<>();
		
		String whereClause = " date =" + sportModel.getDate() + " and bluetoothDeviceId='" + sportModel.getBluetoothDeviceId()
				+ "' group by sport_type";
		
		// Grouping by sport_type is used only to learn which types exist; each type's full records
		// are loaded in the loop.
		List<TbV3SportModel> list = getDb().findAllByWhere(TbV3SportModel.class, whereClause);
		if(list!=null && list.size()>0){
			for (TbV3SportModel tbV3SportModel : list) { 
				whereClause = " date =" + sportModel.getDate() + " and bluetoothDeviceId='" + sportModel.getBluetoothDeviceId()
						+ "' and sport_type=" + tbV3SportModel.getSport_type(); 
				final List<TbV3SportModel> tbV3SportModels = getDb().findAllByWhere(TbV3SportModel.class, whereClause);
				if(tbV3SportModels!=null&& tbV3SportModels.size()>0){
					final TbV3SportTotalModel tbV3SportTotalModel = sumSportTotal(tbV3SportModels);
					if (tbV3SportTotalModel != null) {
						result.add(tbV3SportTotalModel);
					}
				}
			}
		}
		
		return result;
		
	}

	/**
	 * Hands every record whose reserved column is '0' to DataUploader, one call per record.
	 */
	public void syncSports() {
		List<TbV3SportModel> list = getDb().findAllByWhere(TbV3SportModel.class, "reserved='0'");
		if (list != null && list.size() > 0) {
			for (TbV3SportModel model : list) {
				DataUploader.getInstance().uploadSport(model);
			}
		}
	}

	/**
	 * Returns one record for each distinct date other than today for the session's device, at most
	 * 15, with no explicit order. It returns an empty list instead of null.
	 */
	public List<TbV3SportModel> getRecentSportDates() {
		List<TbV3SportModel> result = null; 
        Session session = MelsaviaMyApplication.getInstance().getSession();
        String whereCause = "date!="+DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd")+" and bluetoothDeviceId='" + session.getBluetoothDeviceId()
		+ "' group by date limit 15";
		result= getDb().findAllByWhere(TbV3SportModel.class, whereCause);
		if(result==null){
			result = new ArrayList<>();
		}
		return result;
	}
	
}
