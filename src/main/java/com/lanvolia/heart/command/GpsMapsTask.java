/*
 * Worker-thread body for GpsMapsCmd2. It reads a time range and activity id from the stored
 * notification rather than from the run argument, asks GpsDao for matching GPS rows, and returns
 * them in a map under "key".
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.GpsDao;
import com.lanvolia.heart.model.TbV3GpsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.interf.INotification;

class GpsMapsTask implements ComplexCmd.OnRunInNewThread<Object> {
    final GpsMapsCmd2 manager;
    final INotification note;

    GpsMapsTask(GpsMapsCmd2 gpsMapsCmd2, INotification note) {
        this.manager = gpsMapsCmd2;
        this.note = note;
    }

    @Override
    public Object run(Object object) {

        Map<String,Object> map = null;
        long startTime = 0,endTime = 0;
        int sportId = 0;
        // With no payload, the query runs with start, end and activity id all 0. The casts need
        // Long values for startTime and endTime and an Integer for activityId; a missing key
        // unboxes null and throws NullPointerException.
        if(note.getObj() != null){
            map = (Map<String,Object>)note.getObj();
            startTime = (Long)map.get("startTime");
            endTime = (Long)map.get("endTime");
            sportId = (Integer)map.get("activityId");
        }

        List<TbV3GpsModel> list = GpsDao.getInstance().findByTimeOrSport(startTime, endTime,sportId);
        Map<String,Object> resultMap = new HashMap<String,Object>();
        // A null or empty result gives an empty map, so callers tell "no data" by the absence of
        // "key".
        if(list != null && list.size() > 0){
            resultMap.put("key", list);
        }
        return resultMap;
    }

}
