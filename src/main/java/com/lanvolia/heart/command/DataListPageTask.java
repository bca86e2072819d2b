/*
 * Loads one page of the activity list for ActivityDataCmd on a worker thread. run reads offset and
 * firstLoadId from the notification's map, picks the page query by bracelet model, and records
 * which id the list starts from. On the first page, offset 0, it also adds today's calorie total
 * and today's sport types, each marked completed or not by the command's markCompleted. The map is
 * returned as the thread result; crossResult is not read.
 */
package com.lanvolia.heart.command;

import android.util.Log;

import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.dao.SportGroupManager;
import com.lanvolia.heart.dao.SportTotalManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.SportTypeStateModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.BraceletUtils;
import com.lanvolia.heart.util.SportType;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.interf.INotification;

class DataListPageTask implements ComplexCmd.OnRunInNewThread<Object>
{
    final ActivityDataCmd cmd;
    final INotification notification;

    DataListPageTask(final ActivityDataCmd cmd, final INotification notification)
    {
        super();
        this.cmd = cmd;
        this.notification = notification;
    }

    @Override
    public Object run(final Object crossResult)
    {
        final HashMap<String, Object> resultMap = (HashMap<String, Object>)new HashMap();
        try {
            final HashMap hashMap = (HashMap)this.notification.getObj();
            // Both values are cast straight to Integer, so a missing entry throws and the catch
            // returns whatever has been put so far.
            final int intValue = (Integer)hashMap.get("offset");
            final int intValue2 = (Integer)hashMap.get("firstLoadId");
            ArrayList sportPage = null;
            // There are three paths. I3 pages come from the sport total table and take the first
            // row's id; F1, P1 and P2 take the largest sport id; every other model takes the first
            // row's id from the sport table.
            if (BraceletUtils.isI3Model()) {
                sportPage = SportDataManager.getInstance().getSportTotalPage(intValue, intValue2);
                // firstLoadId is filled only on the first, non-empty page. Later pages and an
                // empty first page report 0.
                if (intValue == 0 && sportPage != null && sportPage.size() > 0) {
                    resultMap.put("firstLoadId", (Object)((TbV3SportTotalModel)sportPage.get(0)).getId());
                }
                else {
                    resultMap.put("firstLoadId", (Object)0);
                }
            }
            else if (BraceletUtils.isF1OrP1OrP2Model()){
                sportPage = SportDataManager.getInstance().getSportPage(intValue, intValue2);
                Log.d("tracelog2", "getDataListWithPage: offset " + intValue + "  firstLoadId " + intValue2);
                if (intValue == 0 && sportPage != null && sportPage.size() > 0) {
                    resultMap.put("firstLoadId", (Object)SportDataManager.getInstance().getMaxSportId());
                }
                else {
                    resultMap.put("firstLoadId", (Object)0);
                }
            }else {
                sportPage = SportDataManager.getInstance().getSportPage(intValue, intValue2);
                Log.d("tracelog2", "getDataListWithPage: offset " + intValue + "  firstLoadId " + intValue2);
                if (intValue == 0 && sportPage != null && sportPage.size() > 0) {
                    resultMap.put("firstLoadId", (Object)((TbV3SportModel)sportPage.get(0)).getId());
                }
                else {
                    resultMap.put("firstLoadId", (Object)0);
                }
            }
            // data_value echoes the requested offset back.
            resultMap.put("data_value", (Object)intValue);
            // dataList is left out when the query returned null, but an empty list is still
            // included.
            if (sportPage != null) {
                resultMap.put("dataList", (Object)sportPage);
            }
            if (intValue == 0) {
                final Session session = MelsaviaMyApplication.getInstance().getSession();
                resultMap.put("sportCalories", (Object)SportTotalManager.getInstance().getTodayTotal(session.getUid(), session.getBluetoothDeviceId(), SportType.SPORT_CALORIE));
                final ArrayList<SportTypeStateModel> completedSportTypes = SportDataManager.getInstance().getCompletedSportTypes();
                final ArrayList<SportTypeStateModel> todaySportTypes = SportGroupManager.getInstance().getTodaySportTypes();
                // markCompleted is given each of today's types together with the completed list.
                final Iterator<SportTypeStateModel> iterator = todaySportTypes.iterator();
                while (iterator.hasNext()) {
                    this.cmd.markCompleted(iterator.next(), completedSportTypes);
                }
                // The sport type list is added only when it has entries.
                if (todaySportTypes.size() > 0) {
                    resultMap.put("sportNewTypeArrayList", (Object)todaySportTypes);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (Object)resultMap;
    }
}
