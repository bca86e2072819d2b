/*
 * Builds ECG chart data for one date on a worker thread. For each ECG index on that date it loads
 * the index's sample rows, skips indexes with 20 or fewer rows, and emits one entry. Each entry
 * holds the start time in seconds of day, the concatenated decoded samples from EcgShowCmd and a
 * heart rate taken from the per-minute health rows covering the recording. Entries are sorted
 * newest first and returned under data_value.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.dao.EcgDao;
import com.lanvolia.heart.dao.EcgIndexDao;
import com.lanvolia.heart.dao.HealthDataSyncer;
import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.model.TbV3ECGModel;
import com.lanvolia.heart.model.TbV3MinHealthModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class EcgChartTask implements ComplexCmd.OnRunInNewThread<Object> {

    final EcgShowCmd owner;

    EcgChartTask(EcgShowCmd showCmd) {
        this.owner = showCmd;
    }

    @Override
    public Object run(Object param) {
        HashMap<String, Object> resultMap = new HashMap<>();
        // param must be the date string passed on by EcgShowCmd.excute; it is the only filter for
        // the index lookup.
        String date = (String) param;
        List<Map<String, Object>> majorArray = new ArrayList<Map<String, Object>>();
        List<TbV3ECGIndexModel> ecgIndexList = EcgIndexDao.getInstance().findByDate(date);
        // Declared outside the loop, so an index whose health rows give no positive rate reuses
        // the previous index's rate, or 70 for the first.
        int avg_bpm = 70;
        for (TbV3ECGIndexModel ecgIndex : ecgIndexList) {
            List<TbV3ECGModel> ecgSamples = EcgDao.getInstance().findByIndex(ecgIndex);
            if (ecgSamples.size() > 20) {
                TbV3ECGModel firstSampleModel = ecgSamples.get(0);
                TbV3ECGModel ecgModel = ecgSamples.get(0);
                TbV3ECGModel lastSampleModel = ecgSamples.get(ecgSamples.size() - 1);
                // Health rows between the first and last sample; the first row's positive rate is
                // used, otherwise the second's.
                List<TbV3MinHealthModel> minHealthModels = HealthDataSyncer.getInstance().queryMinHealthBetween(ecgModel, lastSampleModel);
                if (minHealthModels != null && minHealthModels.size() > 0) {
                    TbV3MinHealthModel firstHealth = minHealthModels.get(0);
                    if (firstHealth.getAvg_bpm() > 0) {
                        avg_bpm = firstHealth.getAvg_bpm();
                    } else if (minHealthModels.size() > 1) {
                        TbV3MinHealthModel secondHealth = minHealthModels.get(1);
                        if (secondHealth.getAvg_bpm() > 0) {
                            avg_bpm = secondHealth.getAvg_bpm();
                        }
                    }
                }
                HashMap<String, Object> hm = new HashMap<String, Object>();
                // Start time as seconds of day; 01:02:03 gives 3600 + 120 + 3 = 3723.
                int hour2second = firstSampleModel.getHour() * 3600;
                hm.put("TIME", firstSampleModel.getSecond() + firstSampleModel.getMin() * 60 + hour2second);
                hm.put("data_value", owner.collectEcgValues(ecgSamples));
                hm.put("DPM", avg_bpm);
                majorArray.add(hm);
            }
        }
        // Sorted by TIME descending, so the latest recording comes first.
        if (majorArray.size() > 1) {
            Collections.sort(majorArray, new TimeDescComparator(this));
        }
        resultMap.put("data_value", majorArray);
        return resultMap;
    }
}
