/*
 * Worker-thread body for GpsTotalCmd. It sums total time and averages pace over all GPS total
 * records of one activity and returns TIME, PACE and the record count in a map.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.model.TbV3GpsTotalModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class GpsTotalTask implements ComplexCmd.OnRunInNewThread<Object> {
    final GpsTotalCmd manager;

    GpsTotalTask(GpsTotalCmd gpsTotalCmd) {
        this.manager = gpsTotalCmd;
    }

    @Override
    public Object run(Object object) {
        double timeTotal = 0;
        double paceTotal = 0;
        int numTotal = 0;
        double result = 0;

        // The run argument must be an Integer; null or any other type throws here, and nothing
        // catches it.
        int activityId = (Integer) object;
        List<TbV3GpsTotalModel> list = GpsTotalDao.getInstance().findBySportId(activityId);
        TbV3GpsTotalModel temp = null;
        if (list != null && list.size() > 0) {
            numTotal = list.size();
            for (int i = 0; i < numTotal; i++) {
                temp = list.get(i);
                timeTotal += temp.getTotalTime();
                paceTotal += temp.getAvg_pace();
            }
        }

        // Time is a sum while pace is a plain mean per record, e.g. paces 5.0 and 7.0 give PACE
        // 6.0. With no records PACE stays 0 instead of dividing by zero.
        if (numTotal != 0) {
            result = paceTotal / numTotal;
        }
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("TIME", timeTotal);
        resultMap.put("PACE", result);
        // The record count goes under "key", and is 0 when nothing matches.
        resultMap.put("key", numTotal);

        return resultMap;
    }

}
