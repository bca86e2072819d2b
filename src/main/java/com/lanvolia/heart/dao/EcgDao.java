/*
 * Saves ECG sample rows, each keyed by date parts, seq and device, and skips rows already stored.
 * findByIndex reads rows back through the seq window that an index record describes.
 * isDataComplete judges whether a day's ECG capture is whole by probing boundary seq values. It
 * does so only after minute health data for that date exists for the session's device.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.model.TbV3ECGModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class EcgDao {
    private static EcgDao _instance;

    private EcgDao() {
    }

    public static EcgDao getInstance() {
        if (_instance == null) {
            _instance = new EcgDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    /**
     * True when a row with the same year, month, day, seq and device is stored; save relies on
     * this so a packet delivered twice is inserted only once.
     */
    private boolean exists(TbV3ECGModel model) {
        List<DbModel> list = getDb().findDbModelListBySQL("select * from tb_v3_ecg_data "
                + "where year=" + model.getYear() + " and month=" + model.getMonth() + " and "
                + "day=" + model.getDay() + " and seq=" + model.getSeq() + " and bluetoothDeviceId='" + model.getBluetoothDeviceId() + "'");
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public List<TbV3ECGModel> findByIndex(TbV3ECGIndexModel index) {
        // The window is half-open: seq from start_index up to end_index minus one, on the index's
        // date and device.
        String _where = " seq>=" + index.getStart_index() + " and seq<" + index.getEnd_index() + " and date=" +
                index.getDate() + " and bluetoothDeviceId='" + index.getBluetoothDeviceId() + "'";
        List<TbV3ECGModel> result = getDb().findAllByWhere(TbV3ECGModel.class, _where);
        // Gives an empty list instead of null, so callers can iterate the result directly.
        if (result == null) {
            result = new ArrayList<TbV3ECGModel>();
        }
        return result;
    }

    public void save(TbV3ECGModel model) {
        try {
            if (!exists(model)) {
                getDb().save(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isDataComplete(int _start_index, int _end_index, String date) {
        boolean isComplite = true;
        Session _session = MelsaviaMyApplication.getInstance().getSession();
        List<DbModel> result = getDb().findDbModelListBySQL("select * from tb_v3_min_health_data where " +
                "bluetoothDeviceId='" + _session.getBluetoothDeviceId() + "' and date= " + date);
        // When no minute data exists for the date, nothing is probed and the method reports true.
        if (result == null || result.size() == 0) {//心率数据还没取
        } else {
            // Probes the start and the last two seq values, and at least two of the three must be
            // present. For example, start 0 and end 10 ask for seq 0, 9 and 8, and finding only
            // seq 0 gives false.
            List<DbModel> result1 = getDb().findDbModelListBySQL("select * from tb_v3_ecg_data where (seq=" + _start_index + " or seq=" + (_end_index -
                    1) + " or seq=" + (_end_index - 2) + ") and date=" + date + " and bluetoothDeviceId='" + _session.getBluetoothDeviceId() + "'");
            if (result1.size() < 2) {
                isComplite = false;
            }
        }
        return isComplite;
    }

}
