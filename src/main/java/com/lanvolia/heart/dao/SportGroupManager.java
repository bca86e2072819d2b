/*
 * Stores and queries sport-group rows (TbV3SportGroupModel) for a Bluetooth device through the
 * FinalDb held by MelsaviaMyApplication. Each row has a weekRepeat bit mask, and the queries
 * select rows by testing one bit of it. findBySportTypeAndDate and getTodaySportTypes turn a
 * weekday into a bit as 7 minus the weekday index. findByDeviceAndWeekday and hasFrequentWeekday
 * take the bit index directly. createDefaultGroup chains fillDefaults, save and
 * findByDeviceAndWeekday, then posts the results as a framework notification. Most methods catch
 * and print their own exceptions, returning null, false, 0 or an empty list instead of throwing.
 */
package com.lanvolia.heart.dao;

import android.database.DatabaseUtils;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.SportTypeStateModel;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.util.SportNewType;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.model.controlMode.imp.Notification;

public class SportGroupManager {

	/**
	 * Created lazily by getInstance. The manager keeps no other state: everything it reads comes
	 * from the database and the session.
	 */
	private static SportGroupManager instance = null;

	private SportGroupManager() {

	}

	public static SportGroupManager getInstance() {
		if (instance == null) {
			instance = new SportGroupManager();
		}
		return instance;
	}

	/**
	 * Counts how many of bits 0 through 6 are set in weekRepeat and ignores higher bits. For
	 * example, 127 gives 7, 5 (binary 101) gives 2 and 0 gives 0.
	 */
	private int countRepeatDays(TbV3SportGroupModel groupModel) {
		int totalRepeatTimes = 0;
		try {
			int repeatDays = groupModel.getWeekRepeat();
			if (BraceletUtils.isBitSet(6, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(5, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(4, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(3, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(2, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(1, repeatDays)) {
				totalRepeatTimes++;
			}
			if (BraceletUtils.isBitSet(0, repeatDays)) {
				totalRepeatTimes++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalRepeatTimes;
	}

	/**
	 * Fills the passed model with defaults taken from the session. An unknown sport type falls
	 * back to walking, the clock is off, and duration and count are zero. If a call throws partway
	 * through, the model is returned with only the setters that had already run.
	 */
	private TbV3SportGroupModel fillDefaults(TbV3SportGroupModel modelSportGroup) {
		try {
			SportNewType sportType = BraceletUtils.getSportTypeByValue(modelSportGroup.getSportType());

			if (null == sportType) {
				sportType = SportNewType.SPORT_TYPE_WALKING;
			}
			Session session = MelsaviaMyApplication.getInstance().getSession();
			modelSportGroup.setClockSwitch(0);
			modelSportGroup.setClockTime(0);
			modelSportGroup.setDefaultSport(1);

			// The cast truncates the product. An energy of 0.04 with 10000 target steps gives 400
			// per day, and the weekly goalCalorie becomes 2800.
			int goalCal = (int) (sportType.getEnergy() * session.getTargetSteps());

			modelSportGroup.setMonGoalCal(goalCal);
			modelSportGroup.setTueGoalCal(goalCal);
			modelSportGroup.setWedGoalCal(goalCal);
			modelSportGroup.setThurGoalCal(goalCal);
			modelSportGroup.setFriGoalCal(goalCal);
			modelSportGroup.setSatGoalCal(goalCal);
			modelSportGroup.setSunGoalCal(goalCal);

			modelSportGroup.setGoalCalorie(goalCal * 7);

			modelSportGroup.setUid(String.valueOf(session.getUid()));
			modelSportGroup.setBluetoothDeviceId(session.getBluetoothDeviceId());
			modelSportGroup.setSportType(sportType.getSportValue());
			// 127 is binary 1111111, so bits 0 through 6 are all set and countRepeatDays returns 7
			// for this group.
			modelSportGroup.setWeekRepeat(127);
			modelSportGroup.setDuration(0);
			modelSportGroup.setCount(0);
			modelSportGroup.setSportSteps(session.getTargetSteps());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return modelSportGroup;
	}

	private FinalDb getDb() {
		return MelsaviaMyApplication.getInstance().getDatabase();
	}

	/**
	 * Wraps the value's string form in single quotes and doubles any quotes inside it, so it can
	 * be placed in the where clauses below. A null value becomes the quoted text null.
	 */
	private static String quoted(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns the first row, in the order the database gives them, that has this sport type and
	 * the session device and has the date's weekday bit set. Returns null when no row matches or
	 * on any error.
	 */
	public TbV3SportGroupModel findBySportTypeAndDate(int sportType, long date) {
		try {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			List<TbV3SportGroupModel> listModel = getDb().findAllByWhere(TbV3SportGroupModel.class,
					" sportType=" + sportType + " and bluetoothDeviceId=" + quoted(session.getBluetoothDeviceId()));
			// The date is a yyyyMMdd number; getWeekDay turns it into a day index (Sunday as 7), and
			// 7 minus that index gives the weekRepeat bit to test.
			int curWeekDay = DateUtils.getWeekDay(DateUtils.parseDate(String.valueOf(date), "yyyyMMdd"), 7);
			// A zero index is treated as 7, so it maps to bit 0. Index 1 maps to bit 6.
			if (curWeekDay == 0)
				curWeekDay = 7;

			for (int i = 0; listModel != null && i < listModel.size(); i++) {
				TbV3SportGroupModel modelSportGroup = listModel.get(i);
				if (BraceletUtils.isBitSet(7 - curWeekDay, modelSportGroup.getWeekRepeat())) {
					return modelSportGroup;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns every row for the device whatever its mask. Returns null when there is no database
	 * or the query throws.
	 */
	public List<TbV3SportGroupModel> findAllByDevice(String uid, String bluetoothDeviceId) {

		try {
			if (null != getDb()) {
				return getDb().findAllByWhere(TbV3SportGroupModel.class, "  bluetoothDeviceId=" + quoted(bluetoothDeviceId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * weekDay is used as the bit index itself, without the 7-minus mapping. The result keeps only
	 * rows with that bit set, in ascending sportType order.
	 */
	public List<TbV3SportGroupModel> findByDeviceAndWeekday(String uid, String sn, int weekDay) {
		try {
			if (null != getDb()) {
				List<TbV3SportGroupModel> result = new ArrayList<TbV3SportGroupModel>();
				List<TbV3SportGroupModel> listModel = getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(sn) + " order by sportType asc");
				for (TbV3SportGroupModel modelSportGroup : listModel) {
					if (BraceletUtils.isBitSet(weekDay, modelSportGroup.getWeekRepeat())) {
						result.add(modelSportGroup);
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void deleteById(int id) {
		try {
			if (null != getDb()) {
				getDb().deleteById(TbV3SportGroupModel.class, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the row whose id matches with the fields of the given model.
	 */
	public void updateById(int id, TbV3SportGroupModel modelSportGroup) {
		try {
			if (null != getDb()) {
				getDb().update(modelSportGroup, " id=" + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save(TbV3SportGroupModel model) {
		try {
			if (null != getDb()) {
				getDb().save(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<TbV3SportGroupModel> findAllForSession() {
		try {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			if (null != getDb()) {
				return getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(session.getBluetoothDeviceId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<TbV3SportGroupModel> findAllSortedBySportType(String uid, String bluetoothDeviceId) {
		try {
			if (null != getDb()) {
				return getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(bluetoothDeviceId) + "AND sportType order by sportType asc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns true only when at least five of the session device's groups have the weekDay bit
	 * set. Four such groups, no database, or an error all give false.
	 */
	public boolean hasFrequentWeekday(int weekDay) {
		int total = 0;
		try {
			if (null != getDb()) {
				Session session = MelsaviaMyApplication.getInstance().getSession();
				List<TbV3SportGroupModel> listModel = getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(session.getBluetoothDeviceId()));
				for (TbV3SportGroupModel model : listModel) {
					if (BraceletUtils.isBitSet(weekDay, model.getWeekRepeat())) {
						total++;
					}
				}
				if (total >= 5) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each group adds its goalCalorie divided by the number of days set in its mask. A weekly 2800
	 * on all seven bits adds 400 to the total.
	 */
	public double sumGoalCaloriePerDay(String uid, String bluetoothDeviceId) {
		double result = 0;
		try {
			if (null != getDb()) {
				List<TbV3SportGroupModel> listSportGroups = getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(bluetoothDeviceId));
				for (TbV3SportGroupModel modelSportGroup : listSportGroups) {
					double goalCallPerDay = modelSportGroup.getGoalCalorie() / countRepeatDays(modelSportGroup);
					result = result + goalCallPerDay;
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Adds one SportTypeStateModel, flagged false, for each session-device group with today's bit
	 * set. Today's bit is 7 minus the current weekday index, with 0 treated as 7. Unlike
	 * fillDefaults, no walking fallback is applied to the looked-up sport type.
	 */
	public ArrayList<SportTypeStateModel> getTodaySportTypes() {
		ArrayList<SportTypeStateModel> result = new ArrayList<SportTypeStateModel>();
		try {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			if (null != getDb()) {
				List<TbV3SportGroupModel> listSportGoup = getDb().findAllByWhere(TbV3SportGroupModel.class, " bluetoothDeviceId=" + quoted(session.getBluetoothDeviceId()));
				int curWeekDay = DateUtils.getWeekDay(System.currentTimeMillis(), 7);
				if (curWeekDay == 0)
					curWeekDay = 7;
				int weekDayIndex = 7 - curWeekDay;
				for (TbV3SportGroupModel modelSportGroup : listSportGoup) {
					if (BraceletUtils.isBitSet(weekDayIndex, modelSportGroup.getWeekRepeat()))
					{
						SportNewType sportType = BraceletUtils.getSportTypeByValue(modelSportGroup.getSportType());
						result.add(new SportTypeStateModel(sportType, false));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True when the raw query for this device and sport type returns a model. False when it
	 * returns none or throws.
	 */
	public boolean existsSportType(int sportType) {

		try {
			Session session = MelsaviaMyApplication.getInstance().getSession();
			DbModel model = getDb().findDbModelBySQL("select * from tb_v3_sport_group where bluetoothDeviceId=" + quoted(session.getBluetoothDeviceId()) + " and sportType=" + sportType);
			if (null != model) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Saves a new default group first, so that it appears in the lists read back afterwards. Then,
	 * for each index that getSetBitIndices returns for the group's mask, it maps the index as a
	 * string to the device's groups with that bit set, and sends the map in the notification.
	 */
	public void createDefaultGroup() {
		try {
			TbV3SportGroupModel modelSportGroup = new TbV3SportGroupModel();
			modelSportGroup = fillDefaults(modelSportGroup);
			getInstance().save(modelSportGroup);

			Session session = MelsaviaMyApplication.getInstance().getSession();
			HashMap<String, Object> params = new HashMap<>();
			ArrayList<Integer> weekDays = BraceletUtils.getSetBitIndices(modelSportGroup.getWeekRepeat());
			for (int i = 0; weekDays != null && i < weekDays.size(); i++) {
				int weekDay = weekDays.get(i);
				List<TbV3SportGroupModel> listModel = getInstance().findByDeviceAndWeekday(String.valueOf(session.getUid()), session.getBluetoothDeviceId(), weekDay);
				params.put(String.valueOf(weekDay), listModel);
			}

			Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048629, params));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
