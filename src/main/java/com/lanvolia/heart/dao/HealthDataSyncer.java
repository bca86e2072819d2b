/*
 * Turns the per-minute health rows stored in tb_v3_min_health_data into derived records for the
 * current session's device: hourly heart-rate summaries, sport sessions and sleep segments. For
 * sleep, each day's cmd rows are written to a per-day text file, the sleep directory is handed to
 * NativeInvoker.calculateSleep, and the filled SA_SleepBufInfo becomes sleep models that replace
 * that day's stored ones. For sport, the last stored minute per day in the sport and minute tables
 * is compared to pick days to rebuild, then minute rows are grouped into sessions by start/end
 * markers or by sport type and minute gaps. The remaining methods are lookups and a deduplicating
 * insert on the same table, all through the application's shared FinalDb and Session.
 */
package com.lanvolia.heart.dao;

import android.database.DatabaseUtils;
import android.util.Log;

import com.pelmenex.app.nativeinvoke.NativeInvoker;
import com.pelmenex.app.nativeinvoke.SA_SleepBufInfo;
import com.pelmenex.app.nativeinvoke.SA_SleepDataInfo;
import com.pelmenex.app.nativeinvoke.SA_TimeInfo;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3ECGModel;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.service.DeviceDataHandler;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.NetworkUtils;
import com.melsavia.android_melsavia_ble.model.IndexTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康数据同步器
 * 
 * 负责将设备采集的原始数据转换为应用层业务模型
 * 包括：
 * 1. 将分钟级心率数据转换为小时汇总数据
 * 2. 从分钟级数据中提取运动记录
 * 3. 调用NativeInvoker进行睡眠分析
 */
public class HealthDataSyncer {

	private static HealthDataSyncer instance;

	private HealthDataSyncer() {

	}

	/**
	 * Creates the shared instance on first call; the null check and assignment have no locking.
	 */
	public static HealthDataSyncer getInstance() {
		if (instance == null) {
			instance = new HealthDataSyncer();
		}
		return instance;
	}

	/**
	 * Sleep analysis for one day draws on the previous, current and next day, so the query matches
	 * all three dates; group by date leaves at most one row per date, and only its date value is
	 * used afterwards.
	 */
	public void syncSleepByDate(String date) {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		NativeInvoker nativeInvoker = new NativeInvoker();
		SA_SleepBufInfo sleepinfo = new SA_SleepBufInfo();

		String lastDate = DateUtils.getPreviousDate(date);
		String nextDate = DateUtils.getNextDate(date);
		String sql = "select * from tb_v3_min_health_data where bluetoothDeviceId="
				+ quote(session.getBluetoothDeviceId())
				+ " and (date="
				+ date
				+ " or date="
				+ lastDate + " or date=" + nextDate + ") group by date";
		List<DbModel> data = getDb().findDbModelListBySQL(sql);
		processSleepData(session, nativeInvoker, sleepinfo, data);
	}

	/**
	 * For each non-zero date it makes a per-date folder under the sleep directory, turns the
	 * device MAC without colons into a uid by parsing it as hex, exports that day's command file,
	 * and runs the native analysis only if that file exists. The same sleepinfo object is reused
	 * for every date.
	 */
	private void processSleepData(Session session, NativeInvoker nativeInvoker,
			SA_SleepBufInfo sleepinfo, List<DbModel> data) {
		if(data != null && data.size() > 0) {
			for(DbModel model: data) {
				long date = model.getLong("date");
				if(date != 0) {
					File dir = new File(NetworkUtils.getSleepFileDir(), "/" + date);
					if(!dir.exists()) {
						dir.mkdirs();
					}
					// Long.parseLong with radix 16 runs outside the try block, so a non-hex MAC
					// throws NumberFormatException out of this method.
					String mac = BraceletUtils.normalizeMac(session.getBluetoothDeviceId()).replace(":", "");
					if(!BraceletUtils.isEmptyString(mac))
					{
						long uid = Long.parseLong(mac, 16);
						exportDayCommands(date, uid, session);
						// Built with the same pattern as writeCommandFile, so the existence check
						// finds the file just exported by exportDayCommands.
						String fileName = "uid-"+uid
								+"-date-" + date
								+"-source-"+session.getBluetoothDeviceName();
						File commandFile = new File(dir.getAbsolutePath(), fileName);
						if(commandFile.exists()) {
							try
							{
								// The native call gets the sleep root directory, uid, date text
								// and device name, and writes its results into sleepinfo.
								int returnValue = nativeInvoker.calculateSleep(NetworkUtils.getSleepFileDir(),
										uid, String.valueOf(date),session.getBluetoothDeviceName(), 1, sleepinfo);
								Log.i("HealthSync", "saveSleepDataByList: " + returnValue + "  file " + fileName);
								// Only return values below 4 lead to saving; any other value
								// leaves that date's stored sleep untouched.
								if (returnValue < 4) {
									saveSleepModels(session, sleepinfo, date);
								}
							}catch(Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Builds, in order, a mode 1 marker at the fall-asleep minute, one model per native segment,
	 * and a mode 2 model spanning fall-asleep to wake-up, then deletes through the first model and
	 * logic_date and saves them all. Years arrive as offsets from 2000: year 24, month 3, day 5
	 * becomes 2024 and the key 20240305.
	 */
	private void saveSleepModels(Session session, SA_SleepBufInfo sleepinfo,
			long logic_date) {
		List<TbV3SleepModel> sleeps = new ArrayList<TbV3SleepModel>();
		SA_TimeInfo inSleepTime = sleepinfo.inSleepTime;
		if (inSleepTime != null) {
			// The yyyyMMdd string feeds the week lookup and, parsed to int, becomes the model's
			// date key.
			String _date = (inSleepTime.year + 2000)
					+ DateUtils.toTwoDigits(inSleepTime.month) + DateUtils.toTwoDigits(inSleepTime.day);
			TbV3SleepModel sleepModel = new TbV3SleepModel(
					String.valueOf(session.getUid()), 1,
					session.getBluetoothDeviceId(), 0, "",
					inSleepTime.year + 2000, inSleepTime.month,
					inSleepTime.day, DateUtils.getWeekOfDate(_date), inSleepTime.hour * 60
							+ inSleepTime.minute, inSleepTime.hour * 60
							+ inSleepTime.minute, "0", "0",
					Integer.parseInt(_date));

			sleeps.add(sleepModel);
		}
		SA_SleepDataInfo[] sleepdata = sleepinfo.sleepdata;
		if (sleepdata != null) {
			for (int i = 0; i < sleepdata.length; i++) {
				SA_TimeInfo startTime = sleepdata[i].startTime;
				SA_TimeInfo stopTime = sleepdata[i].stopTime;
				// Example: start 23:30 (1410) and stop 06:15 (375) on different days give 375 +
				// 1440 - 1410 = 405 minutes of duration.
				int startMin = startTime.hour * 60 + startTime.minute;
				int endMin = stopTime.hour * 60 + stopTime.minute;
				// 跨天时时长按加一天计算，结束分钟本身不变
				int sleepDuration = endMin < startMin && startTime.day != stopTime.day
						? endMin + 24 * 60 - startMin : endMin - startMin;

				int sleepMode = sleepdata[i].sleepMode;
				// Segments with sleepMode 6 are left out of the saved list.
				if (sleepMode != 6) {
					String _date = (startTime.year + 2000)
							+ DateUtils.toTwoDigits(startTime.month) + DateUtils.toTwoDigits(startTime.day);
					TbV3SleepModel sleepModel = new TbV3SleepModel(
							String.valueOf(session.getUid()), sleepMode,
							session.getBluetoothDeviceId(), sleepDuration, "",
							startTime.year + 2000, startTime.month,
							startTime.day, DateUtils.getWeekOfDate(_date), startMin, endMin,
							"0", "0", Integer.parseInt(_date));

					sleeps.add(sleepModel);
				}
			}
		}
		SA_TimeInfo outSleepTime = sleepinfo.outSleepTime;
		// The summary row needs both times; its date is the fall-asleep date even when waking
		// falls on the next day.
		if (inSleepTime != null && outSleepTime != null) {
			String _date = (inSleepTime.year + 2000)
					+ DateUtils.toTwoDigits(inSleepTime.month) + DateUtils.toTwoDigits(inSleepTime.day);
			TbV3SleepModel sleepModel = new TbV3SleepModel(
					String.valueOf(session.getUid()), 2,
					session.getBluetoothDeviceId(), 0, "",
					inSleepTime.year + 2000, inSleepTime.month,
					inSleepTime.day, DateUtils.getWeekOfDate(_date), inSleepTime.hour * 60
							+ inSleepTime.minute, outSleepTime.hour * 60
							+ outSleepTime.minute, "0", "0",
					Integer.parseInt(_date));

			sleeps.add(sleepModel);
		}
		// Deletion only happens when at least one model was built, so a result with no times and
		// no segments leaves existing rows in place.
		if (sleeps.size() > 0) {
			TbV3SleepModel sleep = sleeps.get(0);
			SleepDataManager.getInstance().deleteDataByDate(sleep,logic_date);
			Log.i("HealthSync", "transformTimeInfo2SleepModel: "+logic_date);
			for (TbV3SleepModel sleepModel : sleeps) {
				SleepDataManager.getInstance().saveSleep(sleepModel);
			}
		}
	}

	/**
	 * When sport rows exist, compares the 30 latest dates of both tables and rebuilds dates with
	 * no sport row or whose sport end_time is 2 or more minutes from the minute data's last
	 * minute. Example: last minute 615 with end_time 614 is skipped, 620 is rebuilt. With no sport
	 * rows at all, every sport minute row of the device is processed in one pass.
	 */
	public void syncSportFromMinHealth() {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		String sql = "select Max(end_time) as end_time,*  from tb_v3_sport_data  where bluetoothDeviceId="
				+ quote(session.getBluetoothDeviceId())
				+ " group by date order by date desc limit 30";

		List<DbModel> sportAllList = getDb().findDbModelListBySQL(sql);
		List<DbModel> needSportList = new ArrayList<DbModel>();

		if (sportAllList != null && sportAllList.size() > 0) {
			sql = "select *,max(minOfDay) as minOfDay from tb_v3_min_health_data where bluetoothDeviceId="
					+ quote(session.getBluetoothDeviceId())
					+ " group by date order by date desc limit 30";
			List<DbModel> allList = getDb().findDbModelListBySQL(sql);
			if (allList != null && allList.size() > 0) {
				for (DbModel dm : allList) {
					long date = dm.getLong("date");
					int last = dm.getInt("minOfDay");
					boolean isExsit = false;
					for (DbModel sdm : sportAllList) {
						long dateSport = sdm.getLong("date");
						int lastSport = sdm.getInt("end_time");
						if (dateSport == date
								&& Math.abs(lastSport - last) < 2) {
							isExsit = true;
							break;
						}
					}
					if (!isExsit) {
						needSportList.add(dm);
					}
				}
				if (needSportList.size() > 0) {
					for (DbModel m : needSportList) {
						long date = m.getLong("date");
						// Sport minutes are rows with sport_type above 0 and data_type of at least
						// 32 (1 << 5).
						sql = "select * from tb_v3_min_health_data "
								+ "where sport_type>0 and data_type>="
								+ (1 << 5) + " and date=" + date
								+ " and bluetoothDeviceId="
								+ quote(session.getBluetoothDeviceId());
						List<DbModel> data = getDb().findDbModelListBySQL(sql);
						processSportRecords(data);
					}
				}
			}

		} else {
			sql = "select * from tb_v3_min_health_data where sport_type>0 and data_type>="
					+ (1 << 5)
					+ " and bluetoothDeviceId="
					+ quote(session.getBluetoothDeviceId());
			List<DbModel> data = getDb().findDbModelListBySQL(sql);
			processSportRecords(data);
		}
	}

	/**
	 * Walks rows in the order given, gathering them in listByTime and turning each finished group
	 * into a session with buildSportModel; the grouping therefore depends on rows arriving in
	 * minute order.
	 */
	private void processSportRecords(List<DbModel> data) {
		if (data == null || data.size() == 0) {
			return;
		}

		List<TbV3SportModel> sportModels = new ArrayList<TbV3SportModel>();
		List<DbModel> listByTime = new ArrayList<DbModel>();

		// 1 表示运动开始，2 表示运动结束
		int sportStatus = 2;

		for (DbModel model : data) {
			model.getLong("date");
			int sport_type = model.getInt("sport_type");
			int minOfDay = model.getInt("minOfDay");
			int state_type = model.getInt("state_type");

			// While no start marker is open and this row is not one, rows join the group only with
			// the same sport_type and at most 5 minutes from the previous row. Example: rows at
			// 600 and 604 join; a row at 612 opens a new group.
			if (sportStatus != 1
					&& state_type != 1) {
				if (listByTime.size() == 0) {
					listByTime.add(model);
				} else {
					int sport_type_before = listByTime
							.get(listByTime.size() - 1).getInt("sport_type");
					int minOfDay_before = listByTime
							.get(listByTime.size() - 1).getInt("minOfDay");

					if (sport_type == sport_type_before
							&& Math.abs(minOfDay_before - minOfDay) <= 5) {
						listByTime.add(model);
					} else {
						TbV3SportModel sportModel = buildSportModel(listByTime);
						sportModels.add(sportModel);
						listByTime.clear();
						listByTime.add(model);
					}
				}
			} else {
				// Inside a started session, or on a start row: a start closes the current group
				// and opens a new one with itself, an end is appended and closes the group, other
				// rows are appended.
				if (listByTime.size() == 0) {
					listByTime.add(model);
				} else {
					if (state_type == 1) {
						TbV3SportModel sportModel = buildSportModel(listByTime);
						sportModels.add(sportModel);
						listByTime.clear();
						listByTime.add(model);
					} else if (state_type == 2) {
						listByTime.add(model);
						TbV3SportModel sportModel = buildSportModel(listByTime);
						sportModels.add(sportModel);
						listByTime.clear();
					} else {
						listByTime.add(model);
					}
				}
			}

			// sportStatus changes only on marker rows, so later rows follow the most recent start
			// or end.
			if (state_type == 1
					|| state_type == 2) {
				sportStatus = state_type;
			}
		}
		// Flushes the trailing group so the last session is not lost.
		if (listByTime.size() != 0) {
			TbV3SportModel sportModel = buildSportModel(listByTime);
			sportModels.add(sportModel);
			listByTime.clear();
		}

		for (TbV3SportModel model : sportModels) {
			SportDataManager.getInstance().saveSport(model);
		}
		// Only the first built session is passed on for the day total.
		if (sportModels != null && sportModels.size() > 0) {
			DeviceDataHandler.getInstance().updateDaySportTotal(
					sportModels.get(0),
					MelsaviaMyApplication.getInstance().getSession());
		}
	}

	/**
	 * Loads the day's minute rows with odd data_type and turns them into hourly heart-rate
	 * records.
	 */
	public void syncSportByDate(String date) {
		String sql = " (data_type%2)=1 and date ="
				+ date
				+ " and bluetoothDeviceId="
				+ quote(MelsaviaMyApplication.getInstance().getSession()
						.getBluetoothDeviceId());
		List<TbV3MinHealthModel> data = getDb().findAllByWhere(
				TbV3MinHealthModel.class, sql);
		if (data != null) {
			saveHeartRateHours(data);
		}
	}

	/**
	 * Splits the list into runs of adjacent rows with the same year, month, day and hour, one hour
	 * model per run; rows of one hour that are not adjacent give separate models. After saving, a
	 * notification carrying today's yyyyMMdd date is posted.
	 */
	public void saveHeartRateHours(List<TbV3MinHealthModel> data) {
		List<TbV3HeartRateHourModel> listByTime = new ArrayList<TbV3HeartRateHourModel>();
		List<TbV3MinHealthModel> list = new ArrayList<TbV3MinHealthModel>();
		for (int i = 0; i < data.size(); i++) {
			TbV3MinHealthModel m = data.get(i);
			if (list.size() == 0) {
				list.add(m);
			} else {
				int year = list.get(list.size() - 1).getYear();
				int month = list.get(list.size() - 1).getMonth();
				int day = list.get(list.size() - 1).getDay();
				int hour = list.get(list.size() - 1).getHour();
				if (m.getYear() == year && m.getMonth() == month
						&& m.getDay() == day && m.getHour() == hour) {
					list.add(m);
				} else {
					TbV3HeartRateHourModel hourModel = buildHeartRateHour(list);
					listByTime.add(hourModel);
					list.clear();
					list.add(m);
				}
			}
		}
		if (list.size() != 0) {
			TbV3HeartRateHourModel hourModel = buildHeartRateHour(list);
			listByTime.add(hourModel);
			list.clear();
		}
		for (TbV3HeartRateHourModel hourModel : listByTime) {
			HeartRateHourDao.getInstance().saveHourData(hourModel);
		}
		Facede.getInstance().sendNotification(
				new Notification("CMD_PROJECT_PUBLIC", "",
						1048636, DateUtils.formatDate(
								System.currentTimeMillis(), "yyyyMMdd")));
	}

	/**
	 * Fills 60 per-minute slots: rows with sport_type other than 0 or 1 set only their own minute;
	 * rows with 0 or 1 count only when minOfDay is a multiple of 10 and then fill ten slots.
	 * Example: min 20 at 72 bpm sets slots 20–29 to 72. avgHr divides the bpm sum of used rows by
	 * the full list size, skipped rows included. Null or empty input returns an unfilled model.
	 */
	private TbV3HeartRateHourModel buildHeartRateHour(
			List<TbV3MinHealthModel> list) {
		TbV3HeartRateHourModel hourModel = new TbV3HeartRateHourModel();
		int u_hr[] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int hr_has = 0;
		if (list != null && list.size() > 0) {
			for (TbV3MinHealthModel m : list) {
				if (m.getSport_type() != 1 && m.getSport_type() != 0) {
					u_hr[m.getMin()] = m.getAvg_bpm();
				} else {
					if (m.getMinOfDay() % 10 == 0) {
						for (int i = 0; i < 10; i++) {
							u_hr[(m.getMin() + i)] = m.getAvg_bpm();
						}
					} else {
						continue;
					}
				}
				hr_has += m.getAvg_bpm();
			}
			JSONArray jsonArray2 = new JSONArray();
			for (int j = 0; j < u_hr.length; j++) {
				jsonArray2.put(u_hr[j]);
			}
			hourModel.setYear(list.get(0).getYear());
			hourModel.setMonth(list.get(0).getMonth());
			hourModel.setDay(list.get(0).getDay());
			hourModel
					.setWeek(DateUtils
							.getWeekOfDate(hourModel.getYear()
									+ DateUtils.toTwoDigits(hourModel.getMonth())
									+ DateUtils.toTwoDigits(hourModel.getDay())));
			hourModel.setBluetoothDeviceId(list.get(0).getBluetoothDeviceId());
			hourModel.setUid(list.get(0).getUid());
			hourModel.setAvgHr(hr_has / list.size());
			hourModel.setHour(list.get(0).getHour());
			hourModel.setHeartRateArray(jsonArray2.toString());
		}
		return hourModel;
	}

	/**
	 * Identity, date and begin_time come from the first row, end_time from the last; callers here
	 * always pass a non-empty list. Totals skip marker rows (state_type 1 or 2), and activity
	 * counts changes in minOfDay, so minutes 600, 600, 601 count as 2. Calories go to the model,
	 * distance only into the detail JSON.
	 */
	private TbV3SportModel buildSportModel(List<DbModel> listByTime) {
		String uid = "";
		int sport_type = 0;
		String bluetoothDeviceId = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int week = 0;
		int begin_time = 0;
		long date = 0;

		if (listByTime != null && listByTime.size() > 0) {
			DbModel model0 = listByTime.get(0);
			uid = model0.getString("uid");
			bluetoothDeviceId = model0.getString("bluetoothDeviceId");
			year = model0.getInt("year");
			month = model0.getInt("month");
			day = model0.getInt("day");
			date = model0.getLong("date");
			week = DateUtils.getWeekOfDate("" + date);
			begin_time = model0.getInt("minOfDay");
			sport_type = model0.getInt("sport_type");
		}

		JSONObject jsonOBJ = new JSONObject();
		double calories_total = 0;
		double distance_total = 0;
		int step_total = 0;
		int time_total = 0;
		int pre_min = -1;
		for (DbModel dm : listByTime) {
			int state = dm.getInt("state_type");
			if (state != 1
					&& state != 2) {
				calories_total = calories_total + dm.getFloat("calorie");
				distance_total = distance_total + dm.getFloat("distance");
				step_total = step_total + dm.getInt("steps");
				if (pre_min != dm.getInt("minOfDay")) {
					time_total += 1;
				}
				pre_min = dm.getInt("minOfDay");
			}
		}
		int end_time = listByTime.get(listByTime.size() - 1).getInt("minOfDay");
		String detail = "";
		try {
			jsonOBJ.put("count", 0);
			jsonOBJ.put("activity", time_total);
			jsonOBJ.put("step", step_total);
			jsonOBJ.put("distance", distance_total);
			detail = jsonOBJ.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		TbV3SportModel sportModel = new TbV3SportModel(uid, sport_type,
				bluetoothDeviceId, "", calories_total, 0.0,
				year, month, day, week, begin_time, end_time, detail, "0", "0",
				date);
		return sportModel;
	}

	/**
	 * Inserts only when no row has the same device, year, month, day, steps and seq; errors are
	 * printed and dropped.
	 */
	public void saveMinHealth(TbV3MinHealthModel min) {
		try {
			if (!existsMinHealth(min)) {
				getDb().save(min);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean existsMinHealth(TbV3MinHealthModel min) {
		String sql = "select * from tb_v3_min_health_data where year="
				+ min.getYear() + " and month=" + min.getMonth() + " and day="
				+ min.getDay() + " and steps=" + min.getSteps() + " and seq="
				+ min.getSeq() + " and bluetoothDeviceId="
				+ quote(min.getBluetoothDeviceId());
		List<DbModel> list = getDb().findDbModelListBySQL(sql);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sequence numbers wrap: an end of 4096 or more has 4096 subtracted, and an adjusted end below
	 * start makes the query match seq>=start or seq<end. Example: start 4000, end 4100 gives end 4
	 * and a wrapped range, with 100 expected rows from the raw values. Returns -1 when the stored
	 * count is within 2 of that, else the latest-minute row's seq, or 0 when nothing matches.
	 */
	public int findLastSeq(IndexTable.IndexItem indexModel) {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		int startSeq = indexModel.getStartSeq();
		int endSeq = indexModel.getEndSeq();
		endSeq = indexModel.getEndSeq() < 4096 ? indexModel.getEndSeq() : indexModel.getEndSeq() - 4096;
		String sql = "";
		if (endSeq < startSeq) {
			sql = "select * from tb_v3_min_health_data where bluetoothDeviceId="
					+ quote(session.getBluetoothDeviceId())
					+ " and year="
					+ indexModel.getYear()
					+ " and month="
					+ indexModel.getMonth()
					+ " and day="
					+ indexModel.getDay()
					+ " and (seq>="
					+ startSeq
					+ " or seq<"
					+ endSeq + ") order by minOfDay";
		} else {
			sql = "select * from tb_v3_min_health_data where bluetoothDeviceId="
					+ quote(session.getBluetoothDeviceId())
					+ " and year="
					+ indexModel.getYear()
					+ " and month="
					+ indexModel.getMonth()
					+ " and day="
					+ indexModel.getDay()
					+ " and seq>="
					+ startSeq
					+ " and seq<" + endSeq + " order by minOfDay";
		}

		List<DbModel> list = getDb().findDbModelListBySQL(sql);
		int seq = 0;
		if (list != null
				&& Math.abs(list.size() - (indexModel.getEndSeq() - indexModel.getStartSeq())) < 3) {
			return -1;
		} else if (list != null && list.size() > 0) {
			DbModel lastData = list.get(list.size() - 1);
			seq = lastData.getInt("seq");
		}
		return seq;
	}



	/**
	 * Returns one row per date for the device's 30 latest dates, with the highest minOfDay as
	 * seq2; type 97 reads the minute health table, any other type the gnss table. Errors and null
	 * results give null.
	 */
	public List<DbModel> queryRecentDays(int type) {
		List<DbModel> allData = null;
		try
		{
			Session session = MelsaviaMyApplication.getInstance().getSession();
			String querySQL = "select *,max(minOfDay) as seq2 from tb_v3_gnss_data where bluetoothDeviceId=" + quote(session.getBluetoothDeviceId())+" group by date order by date desc limit 30";
			if (type == 97) {
				querySQL = "select *,max(minOfDay) as seq2 from tb_v3_min_health_data where bluetoothDeviceId=" + quote(session.getBluetoothDeviceId())+" group by date order by date desc limit 30";
			}
			allData = getDb().findDbModelListBySQL(querySQL);
			if (allData != null) {
				return allData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rows are fetched latest first, walked from the earliest and prepended, so the result stays
	 * latest first. For sport_type 1 all rows of type 1 or 0 are kept. Otherwise rows before the
	 * first start (state 1) are dropped, state 0 after 3 or 4 inherits it and after 1 becomes 4,
	 * the start's pre_min is copied to the first end row (state 2), and that end stops the walk.
	 */
	public List<TbV3MinHealthModel> queryMinHealthByDate(long date, int min, int max, int state_type, String id, int sport_type) {
		List<TbV3MinHealthModel> data = new ArrayList<>();
		int preMinOfDay = 0;
		int pre_state_type = -1;
		String sql = " date=" + date + " and minOfDay >= " + min + " and minOfDay <= " + (max + 1) + " and bluetoothDeviceId=" + quote(id) + " ORDER BY minOfDay desc,id desc";
		if (sport_type == 1) {
			sql = " date=" + date + " and minOfDay >= " + min + " and minOfDay <= " + (max + 1) + " and (sport_type=" + sport_type + " or sport_type=0 ) and bluetoothDeviceId=" + quote(id) + " ORDER BY minOfDay desc,id desc";
		}
		List<TbV3MinHealthModel> list = getDb().findAllByWhere(TbV3MinHealthModel.class, sql);
		if (list != null) {
			for (int i = list.size() - 1; i >= 0; i--) {
				TbV3MinHealthModel model = list.get(i);
				if (sport_type == 1) {
					data.add(0, model);
					continue;
				}
				if (data.size() == 0) {
					if (model.getState_type() != 1) {
						continue;
					}
				}
				if (model.getState_type() == 3) {
					Log.d("HealthSync", "getModelByDate: ");
				}
				if (model.getState_type() == 0 && (pre_state_type == 3 || pre_state_type == 4)) {
					model.setState_type(pre_state_type);
				} else if (model.getState_type() == 0 && pre_state_type == 1) {
					model.setState_type(4);
				}

				pre_state_type = model.getState_type();
				if (model.getPre_min() > 0) {
					if (model.getState_type() == 1) {
						preMinOfDay = model.getPre_min();
					}
				}
				if (model.getState_type() == 2 && preMinOfDay > 0) {
					model.setPre_min(preMinOfDay);
					data.add(0, model);
					break;
				} else if (model.getState_type() == 2 &&
						preMinOfDay <= 0) {
					data.add(0, model);
					break;
				} else {
					data.add(0, model);
				}

			}
		}
		return data;
	}

	/****
	 * 查询某一时间段内的分钟健康数据
	 */
	public List<TbV3MinHealthModel> queryMinHealthBetween(TbV3ECGModel beginTime, TbV3ECGModel endTime) {
		// Uses the begin model's date, hour and device, with min between the begin and end
		// minutes; the end model gives only its minute, so both are expected in one hour.
		String sql = " date=" + beginTime.getDate() + " and hour=" + beginTime.getHour() + " and min>=" + beginTime.getMin() + " and min<=" + endTime.getMin() + " and bluetoothDeviceId=" + quote(beginTime.getBluetoothDeviceId()) + " ORDER BY min";
		List<TbV3MinHealthModel> list = getDb().findAllByWhere(TbV3MinHealthModel.class, sql);
		return list;
	}


	/**
	 * Steps the date back and forward four times with DateUtils and returns rows with fatigue
	 * above 0, ordered by date then minute descending; returns an empty list, never null.
	 */
	public List<TbV3MinHealthModel> queryFatigueByDate(String startDate) {
		Session session = MelsaviaMyApplication.getInstance().getSession();
		String endDate = startDate;
		for (int i = 0; i < 4; i++) {
			startDate = DateUtils.getPreviousDate(startDate);
			endDate = DateUtils.getNextDate(endDate);
		}
		List<TbV3MinHealthModel> allData = new ArrayList<>();
		String sql = " date>=" + startDate + " and date<=" + endDate + " and fatigue > 0 and bluetoothDeviceId=" + quote(session.getBluetoothDeviceId()) + " ORDER BY date,minOfDay desc";
		List<TbV3MinHealthModel> list = getDb().findAllByWhere(TbV3MinHealthModel.class, sql);
		if (list != null && list.size() > 0) {
			allData.addAll(list);
		}
		return allData;
	}

	private FinalDb getDb() {
		return MelsaviaMyApplication.getInstance().getDatabase();
	}

	/**
	 * Escapes and single-quotes the text; a null id becomes the text null through String.valueOf.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Joins the cmd column of the matching rows, each followed by a newline, and writes it; with
	 * no matching rows nothing is written, so processSleepData finds no new file for that date.
	 */
	private void exportDayCommands(long calendar,long uid,Session session) {
		try
		{
			// Takes rows whose data_type has bit 4 (value 16) set, in minute order, for the
			// session's device only.
			String sql = "select cmd from tb_v3_min_health_data where bluetoothDeviceId="+quote(session.getBluetoothDeviceId())+" and date="+calendar+" and (data_type/16)%2>0 ORDER BY minOfDay";
			List<DbModel> data = getDb().findDbModelListBySQL(sql);
			if(data!=null&&data.size()>0) {
				String cmd ="";
				for(DbModel em:data) {
					cmd += em.getString("cmd")+"\n";
				}
				writeCommandFile(uid,calendar,cmd,session);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name must match the one processSleepData checks; the date text is passed as the folder
	 * argument.
	 */
	private void writeCommandFile(long uid, long date,String data,Session session) {
		String fileName =  "uid-"+uid+"-date-"+date+"-source-"+session.getBluetoothDeviceName();
		NetworkUtils.writeTextFile(data,""+date,fileName);
	}

}
