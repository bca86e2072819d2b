/*
 * Reads and writes drink-reminder records for the device of the current session and can cache the
 * enabled ones in drinkList. Queries filter on the session's bluetoothDeviceId, while save,
 * update, delete and deleteAll act on whatever they are given. The database is fetched from
 * MelsaviaMyApplication on each call. A LocationListener is also held here; on a fix it
 * unregisters itself from locationManager and passes the location to logLocation.
 */
package com.lanvolia.heart.dao;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;

public class DrinkDao {

    private static DrinkDao _instance;

    /**
     * Filled only by refreshDrinkList; it stays null until that call's query returns a list.
     */
    private List<TbV3DrinkModel> drinkList = null;
    private Calendar calendar = null;
    private int enableState = 1;
    private String pendingTag = "";

    public static DrinkDao getInstance() {
        if (_instance == null) {
            _instance = new DrinkDao();
        }
        return _instance;
    }

    LocationManager locationManager;
    /**
     * Once locationManager has been set, the first fix removes this listener, so one registration
     * yields one location; while locationManager is null, updates are not removed.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
            logLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.i("trackdev", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i("trackdev", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i("trackdev", "onProviderDisabled");
        }
    };

    private void logLocation(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }


    /**
     * An enable of 2 returns every reminder for the session's device whatever its state; any other
     * value must match the enable column exactly, so findDrinks(1) returns only rows with
     * enable=1. Any exception, including a missing session, is printed and gives null.
     */
    public List<TbV3DrinkModel> findDrinks(int enable) {

        List<TbV3DrinkModel> result = null;
        try {
            Session _session = MelsaviaMyApplication.getInstance().getSession();
            String _where = "";
            if (enable == 2) {
                _where = " bluetoothDeviceId='" + _session.getBluetoothDeviceId() + "'";
            } else {
                _where = " bluetoothDeviceId='" + _session.getBluetoothDeviceId() + "' and enable=" + enable;
            }
            result = (List<TbV3DrinkModel>) getDb().findAllByWhere(TbV3DrinkModel.class, _where);
            Log.d("loadData", "loadData888: " + result);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Skips the write when the database is not available; other failures are printed and
     * swallowed.
     */
    public void save(TbV3DrinkModel model) {
        try {
            if (getDb() != null) {
                getDb().save(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteAll() {
        try {
            getDb().deleteByWhere(TbV3DrinkModel.class, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(TbV3DrinkModel drink) {
        try {
            getDb().update(drink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the same list object, so anyone holding the drinkList reference sees the new
     * contents. When findDrinks returns null, the previous contents are left untouched.
     */
    public void refreshDrinkList() {
        List<TbV3DrinkModel> _allDrink = findDrinks(1);
        if (_allDrink != null) {
            if (drinkList == null) {
                drinkList = new ArrayList<TbV3DrinkModel>();
            }
            drinkList.clear();
            drinkList.addAll(_allDrink);
        }
    }

    public void delete(TbV3DrinkModel model) {
        try {
            getDb().delete(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
