/*
 * Stores and looks up bracelet device records in the application-wide FinalDb, which is fetched
 * from MelsaviaMyApplication on every call rather than held in a field. Lookups and updates match
 * rows by bluetoothDeviceId alone. Each data method catches and prints its own exceptions, so
 * callers see null or no effect instead of an error.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.List;

import org.belveto.framework.controller.database.FinalDb;

public class BraceletDeviceDao {
    private static BraceletDeviceDao _instance;

    /**
     * Creates the shared instance on the first call and hands back that same object on every later
     * call.
     */
    public static BraceletDeviceDao getInstance() {
        if (_instance == null) {
            _instance = new BraceletDeviceDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    /**
     * Returns the first row whose bluetoothDeviceId equals _id, or null when the database is
     * missing, nothing matches, or the query throws.
     */
    public TbV3BraceletDeviceModel findByDeviceId(String mac, String _id) {

        try {
            if (getDb() != null) {
                List<TbV3BraceletDeviceModel> _result = (List<TbV3BraceletDeviceModel>) getDb().findAllByWhere(TbV3BraceletDeviceModel.class, " bluetoothDeviceId='" + _id + "'");
                if (_result != null && _result.size() > 0) {
                    return _result.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void delete(TbV3BraceletDeviceModel _devcie) {
        try {
            getDb().delete(_devcie);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the fields of _devcie over every row whose bluetoothDeviceId equals _id.
     */
    public void update(String mac, String _id, TbV3BraceletDeviceModel _devcie) {
        try {
            if (getDb() != null) {
                getDb().update(_devcie, " bluetoothDeviceId='" + _id + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the database is missing or the query throws, so
     * callers must check for both.
     */
    public List<TbV3BraceletDeviceModel> findAll() {
        try {
            if (getDb() != null) {
                return getDb().findAll(TbV3BraceletDeviceModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void save(TbV3BraceletDeviceModel _device) {
        try {
            getDb().save(_device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
