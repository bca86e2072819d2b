/*
 * Keeps per-workout GPS summaries. save returns the new row's id, and reads rebuild models column
 * by column with the latest start_time first. processUnreserved passes each summary whose reserved
 * column is 0, together with its GPS points, to DataUploader. A summary's id links it to its
 * points. GpsDao.findByTimeOrSport is called with that id as activityId and the summary's start
 * and end times as the fallback window.
 */
package com.lanvolia.heart.dao;

import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.controller.database.sqlite.DbModel;

public class GpsTotalDao {
    private static GpsTotalDao _instance;

    public static GpsTotalDao getInstance() {
        if (_instance == null) {
            _instance = new GpsTotalDao();
        }
        return _instance;
    }

    private FinalDb getDb() {
        return MelsaviaMyApplication.getInstance().getDatabase();
    }

    private int queryLastId() {
        // max(id) is taken over the whole table, so it names the row just saved only while no
        // other insert lands between the save and this query. The method returns -1 when the query
        // yields no result.
        DbModel result = getDb().findDbModelBySQL("select max(id) as lastId from tb_v3_gps_total_data");
        if (result != null) {
            int _lastId = result.getInt("lastId");
            return _lastId;
        }
        return -1;
    }

    /**
     * Returns the id read back after the insert, or -1 when the database is unavailable or the
     * save throws.
     */
    public int save(TbV3GpsTotalModel model) {
        int _id = -1;
        try {
            if (getDb() != null) {
                getDb().save(model);
                _id = queryLastId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _id;
    }

    public List<TbV3GpsTotalModel> findBySportId(int sportId) {
        List<TbV3GpsTotalModel> result = new ArrayList<TbV3GpsTotalModel>();
        // Selects only rows for this sportId, latest start_time first, and maps columns exactly as
        // findAll does.
        String _sql = "select * from tb_v3_gps_total_data where sportId=" + sportId + " order by start_time desc";
        List<DbModel> list = getDb().findDbModelListBySQL(_sql);
        for (DbModel model : list) {
            TbV3GpsTotalModel value = new TbV3GpsTotalModel();
            value.setTotalSteps(model.getDouble("totalSteps"));
            value.setTotalCalories(model.getDouble("totalCalories"));
            value.setTotalTime(model.getDouble("totalTime"));
            value.setTotalDistance(model.getDouble("totalDistance"));
            value.setSportId(model.getInt("sportId"));
            value.setYear(model.getInt("year"));
            value.setMonth(model.getInt("month"));
            value.setDay(model.getInt("day"));
            value.setWeek(model.getInt("week"));
            value.setStart_time(model.getLong("start_time"));
            value.setEnd_time(model.getLong("end_time"));
            // avg_pace is read in its own guard. If reading it throws, pace becomes 0 and the rest
            // of the row is still built.
            try {
                value.setAvg_pace(model.getDouble("avg_pace"));
            } catch (Exception e) {
                e.printStackTrace();
                value.setAvg_pace(0);
            }
            value.setAvg_speed(model.getDouble("avg_speed"));
            value.setAvg_hr(model.getDouble("avg_hr"));
            value.setDate(model.getLong("date"));
            result.add(value);
        }
        return result;
    }

    public List<TbV3GpsTotalModel> findAll() {
        List<TbV3GpsTotalModel> result = new ArrayList<TbV3GpsTotalModel>();
        String _sql = "select * from tb_v3_gps_total_data order by start_time desc";
        List<DbModel> list = getDb().findDbModelListBySQL(_sql);
        for (DbModel model : list) {
            TbV3GpsTotalModel value = new TbV3GpsTotalModel();
            value.setTotalSteps(model.getDouble("totalSteps"));
            value.setTotalCalories(model.getDouble("totalCalories"));
            value.setTotalTime(model.getDouble("totalTime"));
            value.setTotalDistance(model.getDouble("totalDistance"));
            value.setSportId(model.getInt("sportId"));
            value.setYear(model.getInt("year"));
            value.setMonth(model.getInt("month"));
            value.setDay(model.getInt("day"));
            value.setWeek(model.getInt("week"));
            value.setStart_time(model.getLong("start_time"));
            value.setEnd_time(model.getLong("end_time"));
            try {
                value.setAvg_pace(model.getDouble("avg_pace"));
            } catch (Exception e) {
                e.printStackTrace();
                value.setAvg_pace(0);
            }
            value.setAvg_speed(model.getDouble("avg_speed"));
            value.setAvg_hr(model.getDouble("avg_hr"));
            value.setDate(model.getLong("date"));
            result.add(value);
        }
        return result;
    }

    public void update(TbV3GpsTotalModel model) {
        try {
            // Matches on id alone, so the model must carry the id of a stored row, for example the
            // value save returned.
            String _where = "id=" + model.getId();
            getDb().update(model, _where);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only rows with reserved=0 are handled. This method sets no reserved flag itself, so the same
     * rows are picked up again on the next call unless something else changes the flag.
     */
    public void processUnreserved() {
        List<TbV3GpsTotalModel> result = getDb().findAllByWhere(TbV3GpsTotalModel.class, "reserved=0");
        if (result != null && result.size() > 0) {
            for (TbV3GpsTotalModel _total : result) {
                // The summary's id is used as the activity id. A summary with id 0 is therefore
                // looked up by its start and end time, and so is any summary whose activity query
                // returns null.
                List<TbV3GpsModel> _data = GpsDao.getInstance().findByTimeOrSport(_total.getStart_time(), _total.getEnd_time(), _total.getId());
                DataUploader.getInstance().uploadGpsTotal(_data, _total);
            }
        }
    }
}
