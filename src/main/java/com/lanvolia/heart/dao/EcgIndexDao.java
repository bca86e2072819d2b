/*
 * Stores ECG index records, one per year, month, day, start_index and device, and lists a day's
 * records with the highest start_index first. EcgDao.findByIndex uses each index record to read
 * the ECG samples it covers.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class EcgIndexDao {
    private static EcgIndexDao _instance;

    private EcgIndexDao() {
    }

    public static EcgIndexDao getInstance() {
        if (_instance == null) {
            _instance = new EcgIndexDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    private boolean exists(TbV3ECGIndexModel model) {
        List<DbModel> list = getDb().findDbModelListBySQL("select * from tb_v3_ecg_index_data " +
                "where year=" + model.getYear() + " and month=" + model.getMonth() + " and " +
                "day=" + model.getDay() + " and start_index=" + model.getStart_index() + " and bluetoothDeviceId='" + model.getBluetoothDeviceId() + "'");
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public List<TbV3ECGIndexModel> findByDate(String _date) {
        // Filters on date alone, across all devices. The ordering clause travels inside the where
        // string passed to findAllByWhere.
        String _where = " date=" + _date + " order by start_index desc";
        List<TbV3ECGIndexModel> result = getDb().findAllByWhere(TbV3ECGIndexModel.class, _where);
        // Gives an empty list instead of null when the query returns nothing.
        if (result == null) {
            result = new ArrayList<TbV3ECGIndexModel>();
        }
        return result;
    }

    /**
     * Inserts only when exists finds no row with the same day, start_index and device, so repeated
     * deliveries are ignored; failures are printed and swallowed.
     */
    public void save(TbV3ECGIndexModel model) {
        try {
            if (!exists(model)) {
                getDb().save(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
