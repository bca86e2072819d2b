/*
 * Stores satellite position packets, each keyed by date, seq and device, and reads them back by
 * minute-of-day range or by a seq window that may wrap around. toJson flattens stored packets into
 * one JSON array of Lon, Lat, Alt and Time points, spreading each packet's points across its
 * minute. parseGnssEntities turns a JSON array of arrays into GnssEntity objects. save skips any
 * packet whose day, seq and device are already stored.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3GNSSModel;
import com.lanvolia.heart.model.entry.GnssEntity;
import com.lanvolia.heart.model.entry.GpsToolModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.DateUtils;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnssDao {
    private static GnssDao _instance;

    private GnssDao() {
    }

    public static GnssDao getInstance() {
        if (_instance == null) {
            _instance = new GnssDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }


    private boolean exists(TbV3GNSSModel model) {
        List<DbModel> list = getDb().findDbModelListBySQL("select * from tb_v3_gnss_data "
                + "where year=" + model.getYear() + " and month=" + model.getMonth() + " and "
                + "day=" + model.getDay() + " and seq=" + model.getSeq() + " and bluetoothDeviceId='" + model.getBluetoothDeviceId() + "'");
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Each model's gnss data list must parse as a JSON array of point arrays. Index 0 becomes Lon,
     * 1 becomes Lat and 3 becomes Alt, and index 2 is not read. A null or empty input list yields
     * "[]", and malformed data throws JSONException to the caller.
     */
    public String toJson(List<TbV3GNSSModel> list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {

            for (TbV3GNSSModel gnssModel : list) {
                JSONArray gnssArray = new JSONArray(gnssModel.getGnssDataList());
                for (int i = 0; i < gnssArray.length(); i++) {
                    // Seconds are i * 60 / n with integer division; with n = 3, points 0, 1
                    // and 2 get 0, 20 and 40.
                    long _time = DateUtils.toMillis(gnssModel.getYear(), gnssModel.getMonth(), gnssModel.getDay(),
                            gnssModel.getHour(), gnssModel.getMin(), i * 60 / gnssArray.length());
                    JSONArray _data = gnssArray.getJSONArray(i);

                    JSONObject _obj = new JSONObject();
                    _obj.put("Lon", _data.getDouble(0));
                    _obj.put("Lat", _data.getDouble(1));
                    _obj.put("Alt", _data.getDouble(3));
                    // DateUtils.toMillis gives milliseconds, so dividing by 1000 stores whole
                    // seconds.
                    _obj.put("Time", _time / 1000);
                    array.put(_obj);
                }

            }

        }
        return array.toString();
    }

    public List<TbV3GNSSModel> findByMinuteRange(long date, int firstEntry, int lastEntry, int _sport_mode, String bluetoothDeviceId) {

        List<TbV3GNSSModel> result = new ArrayList<TbV3GNSSModel>();
        // Both minute bounds are inclusive: firstEntry 600 and lastEntry 659 cover sixty minutes
        // of the day for that date and device.
        String _where = " date=" + date + " and minOfDay>=" + firstEntry + " and minOfDay<=" + lastEntry + " and bluetoothDeviceId='" + bluetoothDeviceId + "'";
        List<TbV3GNSSModel> find = getDb().findAllByWhere(TbV3GNSSModel.class, _where);
        if (find != null) {
            result = find;
        }
        return result;
    }

    public List<TbV3GNSSModel> findBySeqRange(GpsToolModel model) {
        List<TbV3GNSSModel> result = null;
        // An end above 2047 is reduced by 2047, so 2100 becomes 53. The change is written into the
        // caller's model.
        if (model.getEnd() > 2047) {
            model.setEnd(model.getEnd() - 2047);
        }
        String key = "";
        // when end lies below start, the sequence range wraps around
        if (model.getEnd() < model.getStart()) {
            // In the wrapped case a row matches when seq is below end or at or above start. With
            // start 2000 and end 53, this selects seq 0 to 52 plus 2000 and upward.
            key = " date=" + model.getDate() + " and (seq<" + model.getEnd() + " or seq>=" + model.getStart() + ") and bluetoothDeviceId='" + model.getBluetoothId() + "'";
        } else {
            // In the ordinary case the window is half-open, from start up to end minus one.
            key = " date=" + model.getDate() + " and (seq<" + model.getEnd() + " and seq>=" + model.getStart() + ") and bluetoothDeviceId='" + model.getBluetoothId() + "'";
        }
        result = getDb().findAllByWhere(TbV3GNSSModel.class, key);
        if (result == null) {
            result = new ArrayList<TbV3GNSSModel>();
        }
        return result;
    }

    /**
     * Each inner array needs doubles at 0 and 1 and ints at 2 and 3, and empty inner arrays are
     * skipped. Empty input gives an empty list. A parse failure stops the loop but keeps the
     * entities added before it.
     */
    public List<GnssEntity> parseGnssEntities(String json) {
        List<GnssEntity> list = new ArrayList<GnssEntity>();
        if (!BraceletUtils.isEmpty(json)) {
            try {
                JSONArray data = new JSONArray(json);
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray jsonArray = data.getJSONArray(i);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            GnssEntity entity = new GnssEntity(jsonArray.getDouble(0), jsonArray.getDouble(1),
                                    jsonArray.getInt(2), jsonArray.getInt(3));
                            list.add(entity);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Inserts only when exists finds no matching day, seq and device.
     */
    public void save(TbV3GNSSModel model) {

        try {
            if (!exists(model)) {
                getDb().save(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
