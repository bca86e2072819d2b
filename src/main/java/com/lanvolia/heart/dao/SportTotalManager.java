/*
 * Reads and writes daily sport totals in tb_v3_sport_total_data for a Bluetooth device, and
 * averages sleep over tb_v3_sleep_date. The chart methods build SQL for a week, month or year and
 * pass it to fillChartPoints, which turns each row into a map with x_point and y_point. The totals
 * methods pass their SQL to fillTotals, which sums steps, distance, calories and activity time
 * under four keys. getTotalsByTag picks the week, month or year totals method from its first
 * argument. Most reads are limited to sportType 1 rows, and most methods swallow exceptions and
 * return an empty or zero result.
 */
package com.lanvolia.heart.dao;

import android.database.DatabaseUtils;
import android.util.Log;

import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class SportTotalManager {

	/**
	 * Created lazily by getInstance. The manager holds no other state.
	 */
	private static SportTotalManager instance = null;

	private SportTotalManager() {

	}

	public static SportTotalManager getInstance() {
		if (instance == null) {
			instance = new SportTotalManager();
		}
		return instance;
	}

	/**
	 * Appends one point per row of sql. With the year tag, y_point comes from the per-month total
	 * column that the year queries compute. Other tags read the per-day column for the sport type,
	 * and activity time is read the same way for every tag. sleepTime is divided by 60 before
	 * rounding, so 450 gives 7.5. A sport type with no branch leaves y_point unset. Rows appended
	 * before an exception are kept.
	 */
	private void fillChartPoints(String sql, SportType sportType, ArrayList<HashMap<String, Object>> chartPoints, String tag) {
		try {
			System.out.println(sql);
			List<DbModel> dataSourceDayTotal = getDb().findDbModelListBySQL(sql);
			for (DbModel dbModel : dataSourceDayTotal) {
				HashMap<String, Object> item = new HashMap<String, Object>();

				if (sportType == SportType.SPORT_TIME)// chart time
				{
					item.put("y_point", dbModel.getInt("activity_time"));
				} else if (sportType == SportType.SPORT_STEPS)// chart steps
				{
					if (tag.equals("TAG_DATE_YEAR")) {
						item.put("y_point", dbModel.getDouble("total"));
					} else {
						item.put("y_point", dbModel.getDouble("sportSteps"));
					}
				} else if (sportType == SportType.SPORT_CALORIE) {
					if (tag.equals("TAG_DATE_YEAR")) {
						item.put("y_point", dbModel.getDouble("total"));
					} else {
						item.put("y_point", dbModel.getDouble("sportCalories"));
					}
				} else if (sportType == SportType.SPORT_DISTANCE) {
					if (tag.equals("TAG_DATE_YEAR")) {
						item.put("y_point", dbModel.getDouble("total"));
					} else {
						item.put("y_point", dbModel.getDouble("sportDistances"));
					}
				} else if (sportType == SportType.SPORT_SLEEP_TIME) {
					double totalSleepTime = 0;
					if (tag.equals("TAG_DATE_YEAR")) {
						totalSleepTime = dbModel.getDouble("total");
					} else {
						totalSleepTime = dbModel.getDouble("sleepTime");
					}
					item.put("y_point", BraceletUtils.roundToOneDecimal((float) (totalSleepTime / 60.0), 0.0));
				}
				String date = dbModel.getString("date");
				// The x value is the stored day column for a month, a label built from the row's
				// date for a week, or the grouped month column for a year. Any other tag leaves
				// x_point unset.
				if (tag.equals("TAG_DATE_MONTH")) {
					item.put("x_point", dbModel.getString("day"));
				} else if (tag.equals("TAG_DATE_WEEK")) {
					item.put("x_point", DateUtils.getWeekDayLabel(date));
				} else if (tag.equals("TAG_DATE_YEAR")) {
					item.put("x_point", dbModel.getString("month"));
				}

				chartPoints.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the four columns over every row of sql. An empty result stores four zeros, while a
	 * query that throws leaves result without these keys.
	 */
	private void fillTotals(String sql, HashMap<String, Double> result) {

		try {
			List<DbModel> dataSourceWeekTotal = getDb().findDbModelListBySQL(sql);
			double totalStep = 0, totalDistance = 0, totalCal = 0, totalTime = 0;
			for (DbModel dbTmp : dataSourceWeekTotal) {
				totalStep += dbTmp.getDouble("sportSteps");
				totalDistance += dbTmp.getDouble("sportDistances");
				totalCal += dbTmp.getDouble("sportCalories");
				totalTime += dbTmp.getDouble("activity_time");
			}
			result.put("TOTAL_DISTANCE", totalDistance);
			result.put("TOTAL_STEP", totalStep);
			result.put("TOTAL_CAL", totalCal);
			result.put("TOTAL_TIME", totalTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private FinalDb getDb() {
		return MelsaviaMyApplication.getInstance().getDatabase();
	}

	/**
	 * Quotes and escapes the value's string form as a SQL literal, so a null becomes the quoted
	 * text null.
	 */
	private static String quoted(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Averages the DURING value from getSleepSummary over the device's distinct sleep dates,
	 * counting only days where DURING is nonzero. For 420, 480 and a zero day this gives 900 / 2 =
	 * 450. The division is done in int, so any fraction is dropped before the result widens to
	 * double.
	 */
	public double getAverageSleepTime(int timeZone, String bluetoothDeviceId) {

		try {
			if (null != getDb()) {
				String sql = "select * from tb_v3_sleep_date where bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " GROUP BY date";
				if (!BraceletUtils.isEmptyString(sql)) {
					List<DbModel> dataSourceSleepTime = getDb().findDbModelListBySQL(sql);
					if (null != dataSourceSleepTime) {
						int totalSleepTime = 0;
						int countDay = 0;
						if (dataSourceSleepTime.size() > 0) {
							HashMap<String, Object> sleepDataDay = null;
							for (DbModel dbTmp : dataSourceSleepTime) {
								long dateTime = dbTmp.getLong("date");
								sleepDataDay = SleepDataManager.getInstance().getSleepSummary("TAG_DATE_DAY", dateTime);
								totalSleepTime += Integer.parseInt(String.valueOf(sleepDataDay.get("DURING")));
								if (Integer.parseInt(String.valueOf(sleepDataDay.get("DURING"))) != 0) {
									countDay++;
								}
							}
						}
						return (countDay > 0) ? totalSleepTime / countDay : 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads today's figure from the device's sportType 1 row. The column comes back as a string
	 * and is parsed with 0.0 as the fallback, so no row or an error gives 0.
	 */
	public double getTodayTotal(int timeZone, String bluetoothDeviceId, SportType sportType) {
		double totalData = 0;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int month = calendar.get(Calendar.MONTH) + 1, day = calendar.get(Calendar.DAY_OF_MONTH), year = calendar.get(Calendar.YEAR);
		// Pads month and day to two digits, so month 3 and day 7 become 03 and 07 and the date has
		// eight digits.
		String monthStr = (month < 10) ? ("0" + month) : month + "", dayStr = (day < 10) ? ("0" + day) : day + "";
		String date = year + "" + monthStr + "" + dayStr;
		Log.d("jdoe", "getTotalDistance: " + date);

		try {
			if (null != getDb()) {
				String sql = "";
				if (sportType == SportType.SPORT_DISTANCE) {
					// All three queries read only today's sportType-1 rows for the device.
					sql = "SELECT sportDistances,sum(sportDistances) as  sumTotalData from tb_v3_sport_total_data where bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1 and date= " + date;
				} else if (sportType == SportType.SPORT_CALORIE) {
					sql = "SELECT sportCalories,sum(sportCalories) as  sumTotalData from tb_v3_sport_total_data where bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1 and date= " + date;
				} else if (sportType == SportType.SPORT_STEPS) {
					// For steps the column is read directly, with no sum.
					sql = "SELECT sportSteps as sumTotalData from tb_v3_sport_total_data where sportType=1 and bluetoothDeviceId=" + quoted(bluetoothDeviceId) + "  and date= " + date;
				}
				if (null != getDb()) {
					DbModel dbModel = getDb().findDbModelBySQL(sql);
					if (null != dbModel) {
						String resultTmp = dbModel.getString("sumTotalData");

						totalData = BraceletUtils.parseLocalizedDouble(resultTmp, 0.0);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalData;
	}

	/**
	 * Returns the longest run of consecutive days whose sportSteps reach dayGoal, using the
	 * device's sportType 1 rows in newest-first order. With a goal of 8000 and consecutive days of
	 * 9000, 8500, 7000 and 9000, the running count goes 1, 2, 0, 1, so the result is 2. A gap in
	 * dates restarts the count at 1, and a day below the goal resets it to 0.
	 */
	public int getMaxStreakDays(int timeZone, int year, int month, int dayGoal, String bluetoothDeviceId) {
		int maxDayGoal = 0;
		try {
			if (null != getDb()) {
				String sql = "select * from tb_v3_sport_total_data where bluetoothDeviceId=" + quoted(bluetoothDeviceId) + "and sportType=1 order by date desc";
				List<DbModel> ListSportDataTotal = getDb().findDbModelListBySQL(sql);
				int countDay = 0;
				for (int i = 0; ListSportDataTotal != null && i < ListSportDataTotal.size(); i++) {
					DbModel sportTotalTmp = ListSportDataTotal.get(i);
					int sportStep = sportTotalTmp.getInt("sportSteps");

					if (i == 0) {
						if (sportStep >= dayGoal) {
							countDay++;
							if (countDay > maxDayGoal) {
								maxDayGoal = countDay;
							}
						} else {
							countDay = 0;
						}
					} else {
						long date1 = ListSportDataTotal.get(i - 1).getLong("date");
						long date2 = sportTotalTmp.getLong("date");

						if (sportStep >= dayGoal) {
							// The newer row's date is moved back one day and compared, as a
							// string, with the older row's date.
							String date_1 = DateUtils.getPreviousDay(date1 + "");
							String date_2 = date2 + "";

							// count day if this day and new day consecutive
							boolean daySequence = date_1.equals(date_2);
							if (daySequence) {
								countDay++;
							} else {
								countDay = 1;
							}
							if (countDay > maxDayGoal) {
								maxDayGoal = countDay;
							}
						} else {
							countDay = 0;
						}
					}

				}
				return maxDayGoal;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int countStepsAbove(int timeZone, int goalStep, String bluetoothDeviceId) {
		int result = 0;

		try {
			if (null != getDb()) {
				// The comparison is strict, so a day exactly at the goal is not counted, and only
				// sportType-1 rows are counted.
				String sql = "SELECT count(*) as num from tb_v3_sport_total_data where sportSteps>" + goalStep + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1";
				DbModel model = getDb().findDbModelBySQL(sql);
				if (null != model) {
					result = model.getInt("num");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the first row matching the date, sport type and device, or null. There is no try
	 * block here, so exceptions reach the caller.
	 */
	public TbV3SportTotalModel findTotal(long date, int sportType, String uid, String bluetoothDeviceId) {
		if (null != getDb()) {
			List<TbV3SportTotalModel> list = getDb().findAllByWhere(TbV3SportTotalModel.class, " date=" + date + " and sportType=" + sportType + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId));
			if (null != list && list.size() > 0) {
				TbV3SportTotalModel totalModel = list.get(0);
				return totalModel;
			}
		}
		return null;
	}

	public TbV3SportTotalModel findDailyTotal(long date, String uid, String bluetoothDeviceId) {
		if (null != getDb()) {
			List<TbV3SportTotalModel> list = getDb().findAllByWhere(TbV3SportTotalModel.class, " date=" + date + " and  bluetoothDeviceId=" + quoted(bluetoothDeviceId));
			if (null != list && list.size() > 0) {

				// Remove entries whose sport type is not 1
				for (int i = 0; i < list.size(); i++) {
					TbV3SportTotalModel totalModel = list.get(i);
					if (totalModel.getSportType() != 1) {
						list.remove(list.get(i));
						// Removing an element shifts the next one into index i, and stepping back
						// makes the loop check that element. For types [2, 1], the 2 is removed
						// and the 1 is then checked at index 0.
						i--;
					}
				}

				if (list.size() == 0) {
					return null;
				}
				TbV3SportTotalModel totalModel = list.get(0);

				return totalModel;
			}
		}
		return null;
	}

	/**
	 * Builds one point per month, with the chosen column summed into total. Only sleep, steps and
	 * calories get a query. The year string is parsed as a long, so a non-numeric year throws and
	 * the list stays empty.
	 */
	public ArrayList<HashMap<String, Object>> getYearChartData(String year, SportType sportType, String uid, String bluetoothDeviceId) {
		ArrayList<HashMap<String, Object>> chartPoints = new ArrayList<HashMap<String, Object>>();
		try {
			if (null != getDb()) {

				String sql = "";

				if (sportType == SportType.SPORT_SLEEP_TIME) {
					sql = "SELECT *,sum(sleepTime) as total FROM tb_v3_sport_total_data WHERE year=" + Long.parseLong(year) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId)
							+ " and sportType=1 GROUP BY month ORDER BY month asc";
				} else if (sportType == SportType.SPORT_STEPS) {
					sql = "SELECT *,sum(sportSteps) as total FROM tb_v3_sport_total_data WHERE year=" + Long.parseLong(year) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId)
							+ " and sportType=1 GROUP BY month ORDER BY month asc";
				} else if (sportType == SportType.SPORT_CALORIE) {
					sql = "SELECT *,sum(sportCalories) as total FROM tb_v3_sport_total_data WHERE year=" + Long.parseLong(year) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId)
							+ " and sportType=1 GROUP BY month ORDER BY month asc";
				}
				fillChartPoints(sql, sportType, chartPoints, "TAG_DATE_YEAR");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chartPoints;
	}

	/**
	 * Covers startDate through getWeekEndDate(startDate) inclusive, comparing yyyyMMdd numbers,
	 * with one point per daily row in date order.
	 */
	public ArrayList<HashMap<String, Object>> getWeekChartData(String uid, String startDate, SportType sportType, String endDate, String bluetoothDeviceId) {
		ArrayList<HashMap<String, Object>> chartPoints = new ArrayList<HashMap<String, Object>>();
		try {
			String week = DateUtils.getWeekEndDate(startDate);
			String sql = "SELECT * FROM tb_v3_sport_total_data WHERE sportType = 1 and date>=" + Long.parseLong(startDate) + " and date<=" + Long.parseLong(week) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId)
					+ " ORDER BY date ASC";
			fillChartPoints(sql, sportType, chartPoints, "TAG_DATE_WEEK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chartPoints;
	}

	/**
	 * Builds the SQL inside the try block, so a non-numeric year gives an empty map.
	 */
	public HashMap<String, Double> getYearTotals(String year, String uid, String bluetoothDeviceId) {
		HashMap<String, Double> result = new HashMap<String, Double>();
		try {
			fillTotals("SELECT * FROM tb_v3_sport_total_data WHERE year=" + Long.parseLong(year) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1 ORDER BY date ASC", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HashMap<String, Double> getWeekTotals(String uid, String startDate, String endDate, String bluetoothDeviceId) {
		HashMap<String, Double> result = new HashMap<String, Double>();
		try {
			String week = DateUtils.getWeekEndDate(startDate);
			String sql = "SELECT * FROM tb_v3_sport_total_data WHERE date>=" + Long.parseLong(startDate) + " and date<=" + Long.parseLong(week) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1 ORDER BY date ASC";
			fillTotals(sql, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Argument order follows the target method. TAG_DATE_WEEK takes uid, startDate, endDate and
	 * device. TAG_DATE_MONTH takes year, month, uid and device. TAG_DATE_YEAR takes year, uid and
	 * device. An unknown tag returns null, and so does an array that is too short, because the
	 * index exception is caught.
	 */
	public HashMap<String, Double> getTotalsByTag(Object... objects) {
		try {
			if (objects[0].toString().equals("TAG_DATE_WEEK")) {
				return SportTotalManager.getInstance().getWeekTotals(objects[1].toString(), objects[2].toString(), objects[3].toString(), objects[4].toString());
			} else if (objects[0].toString().equals("TAG_DATE_MONTH")) {
				return SportTotalManager.getInstance().getMonthTotals(objects[1].toString(), objects[2].toString(), objects[3].toString(), objects[4].toString());
			} else if (objects[0].toString().equals("TAG_DATE_YEAR")) {
				return SportTotalManager.getInstance().getYearTotals(objects[1].toString(), objects[2].toString(), objects[3].toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void save(TbV3SportTotalModel model) {
		try {
			if (null != getDb()) {
				getDb().save(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes modelNew over the row keyed by date, sport type and device. The setters run after the
	 * write, so they change only the caller's object.
	 */
	public void updateTotal(TbV3SportTotalModel modelNew, long date, int sportType, String uid, String bluetoothDeviceId) {
		try {
			if (null != getDb()) {
				getDb().update(modelNew, " date=" + date + " and sportType=" + sportType + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId));
				modelNew.setDate(date);
				modelNew.setUid(uid);
				modelNew.setBluetoothDeviceId(bluetoothDeviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public double getDailyCalories(long date, String uid, String bluetoothDeviceId) {
		if (null != getDb()) {
			// Only the sportType-1 row for that date is used.
			List<TbV3SportTotalModel> list = getDb().findAllByWhere(TbV3SportTotalModel.class, " date=" + date + " and  bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1");
			if (null != list && list.size() > 0) {
				if (null != list.get(0)) {
					return list.get(0).getSportCalories();
				}
			}
		}
		return 0;
	}

	/**
	 * Parses month and year as longs, so "03" and "3" match the same rows. A parse failure leaves
	 * the list empty.
	 */
	public ArrayList<HashMap<String, Object>> getMonthChartData(String year, String month, SportType sportType, String uid, String bluetoothDeviceId) {
		ArrayList<HashMap<String, Object>> chartPoints = new ArrayList<HashMap<String, Object>>();
		try {
			if (null != getDb()) {
				String sql = "SELECT * FROM tb_v3_sport_total_data WHERE sportType = 1 and month =" + Long.parseLong(month) + " AND year=" + Long.parseLong(year) + " AND bluetoothDeviceId=" + quoted(bluetoothDeviceId)
						+ " ORDER BY date asc";
				fillChartPoints(sql, sportType, chartPoints, "TAG_DATE_MONTH");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chartPoints;
	}

	/**
	 * Works like getYearTotals but for one month, built from the same columns and with the same
	 * parse-failure result.
	 */
	public HashMap<String, Double> getMonthTotals(String year, String month, String uid, String bluetoothDeviceId) {
		HashMap<String, Double> result = new HashMap<String, Double>();
		try {
			fillTotals("SELECT * FROM tb_v3_sport_total_data WHERE month=" + Long.parseLong(month) + " and year=" + Long.parseLong(year) + " and bluetoothDeviceId=" + quoted(bluetoothDeviceId) + " and sportType=1 ORDER BY date ASC",
					result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
