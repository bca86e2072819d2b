/*
 * Holds a worker-thread command for GPS map data and two helpers: a duration formatter and a
 * per-kilometre split calculator. excute stores the notification and hands its object to an
 * ActivityDataTask on a new thread. handleCompleted wraps whatever that task returns as
 * RES_GPS_MAPS_DATA for the stored mediator.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class GpsMapsCmd extends ComplexCmd {
    private INotification notification;

    // Returns hh:mm:ss when isHourBase is 0, otherwise hh:mm.
    final String formatDuration(final int second, final int isHourBase) {
        // Example: 3725 seconds gives hours 1, minutes 2 and seconds 5. Hours are not wrapped at
        // 24.
        final int hours = second / 3600;
        final int minutes = second % 3600 / 60;
        final int seconds = second % 60;
        return isHourBase == 0
                ? DateUtils.formatStr2(hours) + ":" + DateUtils.formatStr2(minutes) + ":" + DateUtils.formatStr2(seconds)
                : DateUtils.formatStr2(hours) + ":" + DateUtils.formatStr2(minutes);
    }

    // Splits the samples into 1000 m segments, skipping samples with state type 3.
    final List<Float> computeSplits(final List<TbV3MinHealthModel> list) {
        // n counts the samples folded into the current segment, and min holds its metres so far.
        int n = 0;
        float min = 0.0f;
        final List<Float> list2 = new ArrayList<Float>();
        final float n2 = 0.0f;
        for (int i = 0; i < list.size(); ++i) {
            final TbV3MinHealthModel tbV3MinHealthModel = list.get(i);
            if (tbV3MinHealthModel.getState_type() != 3) {
                // A segment is closed when this sample would pass 1000 m or when it is the last
                // sample; a last sample with state type 3 closes nothing.
                if (min + tbV3MinHealthModel.getDistance() > 1000.0f || i == list.size() - 1) {
                    float n3;
                    if ((n3 = min + tbV3MinHealthModel.getDistance() - 1000.0f) < 0.0f) {
                        n3 = 0.0f;
                    }
                    float n4;
                    if (tbV3MinHealthModel.getDistance() != 0.0f) {
                        n4 = tbV3MinHealthModel.getDistance();
                    }
                    else {
                        n4 = 1.0f;
                    }
                    // n5 is the distance up to the boundary. Example: 800 m so far plus a 300 m
                    // sample gives an excess of 100, a used fraction of 2/3 and n5 of 1000, stored
                    // as 1.0 km. A final 300 m stretch with no excess is stored as 0.3.
                    final float n5 = min + (1.0f - n3 / n4) * tbV3MinHealthModel.getDistance();
                    final int round = (int)(n + (1.0f - n3 / n4) * 1.0f);
                    float min2;
                    if (round / (n5 / 1000.0f) != 0.0f) {
                        min2 = n5 / 1000.0f;
                    }
                    else {
                        min2 = 1.0f;
                    }
                    list2.add(min2);
                    // The segment restarts from zero, so the metres past the boundary are not
                    // carried into the next one.
                    min = n2;
                    n = 0;
                }
                else {
                    min += tbV3MinHealthModel.getDistance();
                    ++n;
                }
            }
        }
        return list2;
    }

    @Override
    public void excute(final INotification notification) {
        this.notification = notification;
        this.doRunNewThread(notification.getObj(), (OnRunInNewThread)new ActivityDataTask(this, notification));
    }

    @Override
    public void handleCompleted(final Object o) {
        this.addComplexResult(new Notification("RES_GPS_MAPS_DATA", this.notification.getMediatorName(), o));
    }
}
