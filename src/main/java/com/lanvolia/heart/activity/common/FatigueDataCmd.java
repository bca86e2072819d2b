/*
 * Command that hands the notification's payload and a HealthDataTask to doRunNewThread. On
 * completion it publishes the result as RES_FATIGUE_SHOW_DATA to the mediator that sent the
 * request. The notification from excute is kept in a field, so excute must run before
 * handleCompleted. Two helpers select or group TbV3MinHealthModel rows by date.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.model.TbV3MinHealthModel;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class FatigueDataCmd extends ComplexCmd {
    private INotification notification;

    @Override
    public void excute(INotification notification) {
        this.notification = notification;
        doRunNewThread(notification.getObj(), new HealthDataTask(this));
    }

    @Override
    public void handleCompleted(Object result) {
        addComplexResult(new Notification("RES_FATIGUE_SHOW_DATA", notification.getMediatorName(), result));
    }

    final List<TbV3MinHealthModel> filterByDate(String date, List<TbV3MinHealthModel> list) {
        List<TbV3MinHealthModel> targetList = new ArrayList<>();
        if (list.size() > 0) {
            for (TbV3MinHealthModel tbV5MinHealthModel : list) {
                // Dates are compared as text, so date must match the string form of getDate
                // exactly. An empty list gives an empty result.
                if (("" + tbV5MinHealthModel.getDate()).equals(date)) {
                    targetList.add(tbV5MinHealthModel);
                }
            }
        }
        return targetList;
    }

    final List<List<TbV3MinHealthModel>> groupByDate(List<TbV3MinHealthModel> list) {
        List<List<TbV3MinHealthModel>> lists = new ArrayList<>();
        List<TbV3MinHealthModel> currentList = new ArrayList<>();
        // Only adjacent rows are grouped, each compared with the first row of the current group.
        // Dates A,A,B,A give [A,A],[B],[A], so the input must be ordered by date to get one group
        // per date.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                TbV3MinHealthModel model = list.get(i);
                if (currentList.size() == 0) {
                    currentList.add(model);
                } else {
                    if (model.getDate() == currentList.get(0).getDate()) {
                        currentList.add(model);
                    } else {
                        lists.add(currentList);
                        currentList = new ArrayList<>();
                        currentList.add(model);
                    }
                }
            }
            // Adds the last run, which the loop itself never closes.
            if (currentList.size() > 0) {
                lists.add(currentList);
            }
        }
        return lists;
    }

}
