/*
 * Keeps one daily activity summary per date and device, mirrors each new or changed summary into
 * the sport-total table as a sportType 1 row, and then posts a notification. saveOrUpdate drives
 * the flow. compareWithDb chooses between insert, update or no write, and only an insert or a real
 * change reaches updateSportTotal. updateSportTotal in turn uses hasSportTotal to choose between
 * SportTotalManager.save and updateTotal. Throughout, rows are matched by year, month, day and
 * bluetoothDeviceId.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3DailyHealthModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.belveto.framework.model.controlMode.imp.Notification;

public class DailyHealthDao {

    private static DailyHealthDao _instance;

    private DailyHealthDao() {
    }

    public static DailyHealthDao getInstance() {
        if (_instance == null) {
            _instance = new DailyHealthDao();
        }
        return _instance;
    }

    /**
     * Matches on the day, the device and sportType 1; uid plays no part, so a row stored under
     * another uid for the same device and day still counts as present.
     */
    private boolean hasSportTotal(TbV3SportTotalModel _total) {
        List<DbModel> result = getDb().findDbModelListBySQL("select * from tb_v3_sport_total_data " +
                "where year=" + _total.getYear() + " and month=" + _total.getMonth() + " and day=" + _total.getDay()
                + " and bluetoothDeviceId='" + _total.getBluetoothDeviceId() + "' and sportType=1");
        return result != null && result.size() > 0;
    }

    /**
     * Returns -1 if no stored row exists, 0 if the stored row is identical, 1 if it differs.
     */
    private int compareWithDb(TbV3DailyHealthModel _data) {
        DbModel _dbModel = getDb().findDbModelBySQL("select * from tb_v3_daily_health_data where year=" + _data.getYear() + " and "
                + "month=" + _data.getMonth() + " and day=" + _data.getDay() + " and bluetoothDeviceId='" + _data.getBluetoothDeviceId() + "'");
        if (_dbModel != null) {
            int _steps = _dbModel.getInt("steps");
            float _distance = _dbModel.getFloat("distance");
            float _calorie = _dbModel.getFloat("calorie");
            // Uses exact float equality, so any difference at all in distance or calorie makes the
            // stored row count as changed.
            if (_steps == _data.getSteps() && _distance == _data.getDistance() && _calorie == _data.getCalorie()) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    /**
     * Steps and calories from the daily record go into both the total and the sport fields, and
     * distance goes into sportDistances, so the total and sport figures match for this sportType.
     */
    private void updateSportTotal(TbV3DailyHealthModel dailyHealth) {
        try {
            TbV3SportTotalModel _total = new TbV3SportTotalModel();
            if (dailyHealth != null) {
                _total.setYear(dailyHealth.getYear());
                _total.setMonth(dailyHealth.getMonth());
                _total.setDay(dailyHealth.getDay());
                _total.setUid(dailyHealth.getUid());
                _total.setBluetoothDeviceId(dailyHealth.getBluetoothDeviceId());
                // Joins the year with two-digit month and day, so month 4 and day 7 add "04" and
                // "07" after the year digits. The resulting string is parsed to a long date and
                // also given to DateUtils.getWeek.
                String _date = "" + _total.getYear() + DateUtils.toTwoDigits(_total.getMonth()) + DateUtils.toTwoDigits(_total.getDay());
                _total.setDate(Long.parseLong(_date));
                _total.setWeek(DateUtils.getWeek(_date));
                _total.setTotalSteps(dailyHealth.getSteps());
                _total.setTotalCalories(dailyHealth.getCalorie());
                _total.setSportCalories(dailyHealth.getCalorie());
                _total.setSportSteps(dailyHealth.getSteps());
                _total.setSportDistances(dailyHealth.getDistance());
                _total.setSportType(1);
                // An existing sport-total row is updated through its date, sportType, uid and
                // device rather than inserted a second time.
                if (!hasSportTotal(_total)) {
                    SportTotalManager.getInstance().save(_total);
                } else {
                    SportTotalManager.getInstance().updateTotal(_total, _total.getDate(), _total.getSportType(),
                            _total.getUid(), _total.getBluetoothDeviceId());
                }
                // Posted after either the insert or the update, with the date string as its
                // payload.
                Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048598, _date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On -1 the record is inserted, and on 1 the stored row for that day and device is
     * overwritten. On 0 nothing is written and no notification is sent. The update branch repeats
     * the lookup.
     */
    public void saveOrUpdate(TbV3DailyHealthModel _data) {
        try {
            if (compareWithDb(_data) == -1) {
                getDb().save(_data);
                updateSportTotal(_data);
            } else if (compareWithDb(_data) == 1) {
                getDb().update(_data, " year=" + _data.getYear() + " and month=" + _data.getMonth() + " and day="
                        + _data.getDay() + " and bluetoothDeviceId='" + _data.getBluetoothDeviceId() + "'");
                updateSportTotal(_data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
