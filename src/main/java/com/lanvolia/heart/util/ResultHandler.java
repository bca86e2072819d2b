/*
 * Receives upload results on the main thread and updates local storage for the records that were
 * sent. Cases key on the codes the upload tasks pass to sendInBackground with this handler, and
 * msg.obj carries whatever object each task supplied, such as a database model or a date string.
 * Only an arg1 of 0 leads to a change. A wrong object type throws ClassCastException, which is
 * printed and dropped.
 */
package com.lanvolia.heart.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanvolia.heart.dao.GpsTotalDao;
import com.lanvolia.heart.dao.HeartRateDataManager;
import com.lanvolia.heart.dao.PageBrowseStore;
import com.lanvolia.heart.dao.SleepDataManager;
import com.lanvolia.heart.dao.SportDataManager;
import com.lanvolia.heart.model.Session;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.model.entry.GpsToolModel;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

class ResultHandler extends Handler {

    final DataUploader mUploader;

    ResultHandler(DataUploader uploader, Looper main) {
        super(main);
        this.mUploader = uploader;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Caches the sent user JSON and the app version. UserUpdateTask compares against
                // both and skips resending while neither changes.
                case 65538: {
                    if (msg.arg1 == 0) {
                        // 用户更新信息
                        SharedPrefUtil.putString2(MelsaviaMyApplication.getInstance(),
                                "UserEntryModel", String.valueOf(msg.obj));
                        SharedPrefUtil.putString2(MelsaviaMyApplication.getInstance(),
                                "Version",
                                LocaleUtils.getAppVersion(MelsaviaMyApplication
                                        .getInstance()));
                    }
                }

                break;
                case 65539: {
                    if (msg.arg1 == 0) {
                        // 运动上传
                        TbV3SportModel sportModel = (TbV3SportModel) msg.obj;
                        sportModel.setReserved("1");
                        SportDataManager.getInstance().updateSport(sportModel);
                    }

                }

                break;
                case 65540: {
                    if (msg.arg1 == 0) {
                        // 睡眠上传
                        TbV3SleepModel sleepModel = (TbV3SleepModel) msg.obj;
                        sleepModel.setReserved("1");
                        SleepDataManager.getInstance().updateSleep(sleepModel);
                    }

                }

                break;
                case 65541: {
                    if (msg.arg1 == 0) {
                        // GPS轨迹上传
                        GpsToolModel gpsToolModel = (GpsToolModel) msg.obj;
                        GpsStore.getInstance().markGpsToolUploaded(gpsToolModel,
                                MelsaviaMyApplication.getInstance());
                    }

                }

                break;
                case 65542: {
                    if (msg.arg1 == 0) {
                        // 心率上传
                        TbV3HeartRateModel model = (TbV3HeartRateModel) msg.obj;
                        // Reserved is an int here, unlike the string "1" used for sport and sleep.
                        model.setReserved(1);

                        HeartRateDataManager.getInstance().updateRecord(model);
                    }

                }

                break;
                case 65543: {
                    if (msg.arg1 == 0) {
                        // 小时心率上传
                        String model = (String) msg.obj;
                        ServiceRegistrar.getInstance().markDayUploaded(model,
                                MelsaviaMyApplication.getInstance());
                    }

                }

                break;
                case 65544: {
                    if (msg.arg1 == 0) {
                        // 每日运动上传
                        TbV3SportTotalModel model = (TbV3SportTotalModel) msg.obj;
                        // The date is turned into a string key for markDayRecorded.
                        SportDataSyncer.getInstance().markDayRecorded(
                                model.getDate() + "", MelsaviaMyApplication.getInstance());
                    }

                }

                break;
                case 65545: {
                    if (msg.arg1 == 0) {
                        // 使用统计上传
                        String name = (String) msg.obj;
                        // The reset takes no name, so the class name carried by ActivityStatTask
                        // does not narrow it.
                        AppCleaner.resetActivityStats(MelsaviaMyApplication.getInstance());
                        break;
                    }

                }

                break;
                case 1048592: {
                    if (msg.arg1 == 0) {
                        // GPS汇总上传
                        TbV3GpsTotalModel model = (TbV3GpsTotalModel) msg.obj;
                        // As with heart rate, reserved is set to the int 1 before the total is
                        // written back.
                        model.setReserved(1);
                        GpsTotalDao.getInstance().update(model);
                        break;
                    }

                }
                break;
                case 1048593:
                    if (msg.arg1 == 0) {
                        String halfDate = (String) msg.obj;
                        Log.d("kmw", "上传成功，可以删除啦\t" + halfDate);
                        // halfDate is the one BrowseStatTask attached to its send.
                        PageBrowseStore.getInstance().deleteByDate(halfDate);

                    }
                    break;
                case 1048594:
                    if (msg.arg1 == 0) {
                        // 清除用户数据
                        Session session = MelsaviaMyApplication.getInstance().getSession();
                        // Clears the uid and the AUTHORIZATION flag, so the gated DataUploader
                        // methods stop queuing uploads, then sends notification 1048660 through
                        // the facade.
                        session.setUid(0);
                        SharedPrefUtil.putBoolean2(MelsaviaMyApplication.getInstance(), "AUTHORIZATION", false);
                        Notification mes = new Notification("CMD_PROJECT_PUBLIC", " ", 1048660, "");
                        Facede.getInstance().sendNotification(mes);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
