/*
 * Stores GPS track points and reads them back either by activity id or by a timestamp window. Each
 * raw DbModel row is copied column by column into a TbV3GpsModel. saveWithActivityId stamps a
 * whole batch with one activity id before saving each point.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class GpsDao {
    private static GpsDao _instance;

    public static GpsDao getInstance() {
        if (_instance == null) {
            _instance = new GpsDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    /**
     * An activityId of 0 skips the activity query and searches by the time window. A nonzero id
     * tries the activity query first and falls back to the window only when that query returns
     * null. An empty list does not trigger the fallback. Neither query filters by device.
     */
    public List<TbV3GpsModel> findByTimeOrSport(long startTime, long endTime, int activityId) {
        List<TbV3GpsModel> result = new ArrayList<TbV3GpsModel>();
        String sql = "select * from tb_v3_gps_data where activityId=" + activityId;
        String sql2 = "select * from tb_v3_gps_data where timestamp >= " + startTime + " and timestamp <= " + endTime;
        List<DbModel> list = null;
        if (activityId != 0) {
            list = getDb().findDbModelListBySQL(sql);
        }
        if (list == null) {
            list = getDb().findDbModelListBySQL(sql2);
        }
        for (DbModel model : list) {
            TbV3GpsModel gps = new TbV3GpsModel();
            gps.setSportId(model.getInt("sportId"));
            gps.setYear(model.getInt("year"));
            gps.setMonth(model.getInt("month"));
            gps.setDay(model.getInt("day"));
            gps.setWeek(model.getInt("week"));
            gps.setLatitude(model.getString("latitude"));
            gps.setLongitude(model.getString("longitude"));
            gps.setSpeed(model.getDouble("speed"));
            gps.setDate(model.getLong("date"));
            gps.setPace(model.getDouble("pace"));
            gps.setSpan_time(model.getLong("span_time"));
            gps.setTimestamp(model.getLong("timestamp"));
            gps.setSteps(model.getInt("steps"));
            gps.setCalorie(model.getDouble("calorie"));
            gps.setDistance(model.getDouble("distance"));
            gps.setAltitude(model.getDouble("Altitude"));
            gps.setActivityId(model.getInt("activityId"));
            // State is stored as an integer, and any nonzero value reads as true.
            gps.setState(model.getInt("state") != 0);
            result.add(gps);
        }
        return result;
    }


    /**
     * Skips the write when the database is unavailable; other failures are printed and swallowed.
     */
    public void save(TbV3GpsModel model) {
        try {
            if (getDb() != null) {
                getDb().save(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored. Each point's activityId is overwritten in place before saving, so
     * the caller's objects also carry the new id.
     */
    public void saveWithActivityId(List<TbV3GpsModel> gpsData, int activityId) {
        if (gpsData == null) {
            return;
        }
        for (TbV3GpsModel gps : gpsData) {
            gps.setActivityId(activityId);
            save(gps);
        }
    }
}
