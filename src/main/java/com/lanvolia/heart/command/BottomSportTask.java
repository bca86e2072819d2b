/*
 * Background body of BottomSportCmd. It reads the key, data_value and YEAR entries of the request
 * map and picks stored or freshly computed totals through the command's queryData and
 * fillDayTotals. It returns a map with TOTAL_STEP, TOTAL_DISTANCE, TOTAL_CAL and TOTAL_TIME as
 * Integers. Any exception is printed, and the map built so far is returned, which may be empty.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.MelsaviaMyApplication;
import com.lanvolia.heart.util.BraceletUtils;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class BottomSportTask implements ComplexCmd.OnRunInNewThread<Object> {
    final BottomSportCmd cmd;

    BottomSportTask(BottomSportCmd cmd) {
        this.cmd = cmd;
    }

    @Override
    public Object run(Object obj) {
        HashMap<String, Object> resMap = new HashMap<>();
        try {
            // Stamped before any work so the log in handleCompleted covers the whole run.
            cmd.startTime = System.currentTimeMillis();
            if (null != obj && obj instanceof HashMap) {
                Session session = MelsaviaMyApplication.getInstance().getSession();
                HashMap<String, Object> mData = (HashMap<String, Object>) obj;
                // A request without a key is treated as a day request.
                String tag = "TAG_DATE_DAY";
                TbV3SportTotalModel dayModel = null;
                if (null != mData.get("key")) {
                    tag = mData.get("key").toString();
                }

                // A missing data_value throws here, and the empty map is returned.
                String date = mData.get("data_value").toString();

                if (null != mData.get("YEAR")) {
                    // Must be set before queryData, which reads cmd.year for the week and month
                    // charts.
                    cmd.year = mData.get("YEAR").toString();
                }

                if (tag.equals("TAG_DATE_DAY")) {
                    dayModel = (TbV3SportTotalModel) cmd.queryData(tag, date);
                    if (null != dayModel) {
                        // Time is re-read from raw activity data rather than taken from the stored
                        // model.
                        int time = SportDataManager.getInstance().getActivityTotal(BraceletUtils.parseLongOr(date, 0L), String.valueOf(session.getUid()), session.getBluetoothDeviceId());
                        resMap.put("TOTAL_STEP", dayModel.getSportSteps());
                        resMap.put("TOTAL_DISTANCE", dayModel.getSportDistances());
                        resMap.put("TOTAL_CAL", dayModel.getSportCalories());
                        resMap.put("TOTAL_TIME", (int) time);
                    } else {
                        cmd.fillDayTotals(date, resMap);
                    }
                } else if (tag.equals("TAG_DATE_WEEK") || tag.equals("TAG_DATE_MONTH") || tag.equals("TAG_DATE_YEAR")) {
                    Object result = cmd.queryData(tag, date);
                    if (null == result) {
                        // A null result, which queryData gives for an empty year query, is
                        // reported as four zeros.
                        resMap.put("TOTAL_STEP", 0);
                        resMap.put("TOTAL_DISTANCE", 0);
                        resMap.put("TOTAL_CAL", 0);
                        resMap.put("TOTAL_TIME", 0);
                    } else if (result instanceof HashMap) {
                        HashMap<String, Object> totalMap = (HashMap<String, Object>) result;
                        // All four values are read before any is put, so a missing or non-Double
                        // entry throws and leaves the map empty.
                        int TOTAL_CAL = ((Double) totalMap.get("TOTAL_CAL")).intValue();
                        int TOTAL_STEP = ((Double) totalMap.get("TOTAL_STEP")).intValue();
                        int TOTAL_DISTANCE = ((Double) totalMap.get("TOTAL_DISTANCE")).intValue();
                        int TOTAL_TIME = ((Double) totalMap.get("TOTAL_TIME")).intValue();

                        resMap.put("TOTAL_CAL", TOTAL_CAL);
                        resMap.put("TOTAL_STEP", TOTAL_STEP);
                        resMap.put("TOTAL_DISTANCE", TOTAL_DISTANCE);
                        resMap.put("TOTAL_TIME", TOTAL_TIME);
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resMap;
    }
}
