/*
 * Worker-thread body for HeartTopCmd. It stamps the command's start time and reads the key, date
 * value and heart type from a HashMap payload. It then asks HeartRateDataManager for a total time
 * and an active-day figure and returns both, together with their ratio.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.util.HeartType;

import java.util.HashMap;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class HeartTopTask implements ComplexCmd.OnRunInNewThread<Object> {
    final HeartTopCmd manager;

    HeartTopTask(HeartTopCmd heartTopCmd) {
        this.manager = heartTopCmd;
    }

    @Override
    public Object run(Object object) {
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            manager.startTime = System.currentTimeMillis();
            // These zero defaults keep both keys present when the payload is missing, is not a
            // HashMap, or a later step throws.
            resultMap.put("SCALE", 0);
            resultMap.put("HEART_DATA", 0);
            if (object != null && object instanceof HashMap) {
                HashMap<String, Object> params = (HashMap<String, Object>) object;
                // A missing "key" or "data_value" makes toString throw; the catch then returns the
                // zero defaults.
                String key = params.get("key").toString();
                String data_value = params.get("data_value").toString();
                HeartType mHeartType = (HeartType) params.get("HEART_TYPE");
                int heartData = HeartRateDataManager.getInstance().getTotalTime(key, data_value, mHeartType);
                double average = HeartRateDataManager.getInstance().countActiveDays(key, data_value, mHeartType);
                // SCALE is the total divided by the countActiveDays value, e.g. 300 over 5 gives
                // 60.0. This is floating-point division, so a zero divisor gives Infinity or NaN
                // instead of throwing.
                resultMap.put("SCALE", heartData / (average * 1.0));
                resultMap.put("HEART_DATA", heartData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }
}
