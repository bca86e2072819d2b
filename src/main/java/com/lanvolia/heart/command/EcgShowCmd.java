/*
 * Starts EcgChartTask on a worker thread with the notification's payload. When the task finishes,
 * the command posts its result as RES_ECG_SHOW_DATA to the mediator that sent the request. It also
 * decodes each sample row's JSON integer array into floats for the task. excute must run before
 * handleCompleted, since the stored notification supplies the mediator name.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.model.TbV3ECGModel;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;
import org.json.JSONArray;
import org.json.JSONException;

public class EcgShowCmd extends ComplexCmd {

    /**
     * Saved by excute and read by handleCompleted to address the reply.
     */
    private INotification notification;

    @Override
    public void excute(INotification notification) {
        this.notification = notification;
        doRunNewThread(notification.getObj(), new EcgChartTask(this));
    }

    /**
     * 将json类型的ecg原始数据字符串转成原始数据List
     *
     * @param ecg_raw_data 原始数据字符串
     * @return 原始数据集合
     */
    private List<Float> parseEcgData(String ecg_raw_data) {
        List<Float> ecgDataList = new ArrayList<>();
        try {
            JSONArray sampleArray = new JSONArray(ecg_raw_data);
            for (int i = 0; i < sampleArray.length(); i++) {
                // Each integer is divided by 2048, so 1024 becomes 0.5; a malformed string is
                // logged, and whatever was parsed before the error is returned.
                ecgDataList.add((float) sampleArray.getInt(i) / (float) 2048);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ecgDataList;
    }

    /**
     * Concatenates the decoded samples of all rows in the given order; rows that decode to nothing
     * add nothing.
     */
    List<Float> collectEcgValues(List<TbV3ECGModel> ecgSamples) {
        List<Float> valueList = new ArrayList<Float>();
        for (TbV3ECGModel ecgModel : ecgSamples) {
            List<Float> sampleList = parseEcgData(ecgModel.getEcg_raw_data());
            if (sampleList.size() > 0) {
                valueList.addAll(sampleList);
            }
        }
        return valueList;
    }

    @Override
    public void handleCompleted(Object result) {
        addComplexResult(new Notification("RES_ECG_SHOW_DATA", notification.getMediatorName(), result));
    }
}
