/*
 * Startup sync routine for NewFrameAct. When run, it uploads the user, then handles pending sleep,
 * heart-rate, sport and track data. It then uploads pending GPS records and removes expired ones,
 * and finally uploads the daily sport and heart-rate summaries.
 */
package com.lanvolia.heart.activity.common;

import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.GpsStore;
import com.lanvolia.heart.util.ServiceRegistrar;
import com.lanvolia.heart.util.SportDataSyncer;

/**
 * 新框架初始化任务
 * 上传用户信息等操作
 */
class NewFrameInitTask implements Runnable {
    
    private final NewFrameAct activity;
    
    NewFrameInitTask(NewFrameAct act) {
        activity = act;
    }
    
    /**
     * The calls run one after another on the calling thread with no error handling here, so an
     * exception in one step skips every step after it.
     */
    @Override
    public void run() {
        // 上传用户信息
        DataUploader.getInstance().uploadUser();
        // 上传未同步的睡眠数据
        SleepDataManager.getInstance().uploadUnsynced();
        // 如果有未同步成功的心率数据，先处理
        HeartRateDataManager.getInstance().syncUnsavedRecords();
        // 如果有未同步成功的运动数据，先处理
        SportDataManager.getInstance().syncSports();
        // 如果有未处理的轨迹数据，先处理
        GpsTotalDao.getInstance().processUnreserved();
        // 上传未上传的GPS数据
        GpsStore.getInstance().uploadPendingGpsTools(activity);
        // 删除三天以外的GPS记录
        GpsStore.getInstance().removeExpiredGpsTools(activity);
        // 上传未上传的每日运动汇总
        SportDataSyncer.getInstance().checkSportData(activity);
        // 上传未上传的每日心率汇总
        ServiceRegistrar.getInstance().uploadHeartRateDays(activity);
    }
}
