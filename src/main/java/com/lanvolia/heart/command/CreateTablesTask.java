/*
 * Runs the database preparation for CheckDatabaseCmd on a worker thread. run receives the Android
 * context as crossResult and writes test data when in test mode. It then checks the table for each
 * of sixteen model classes through the command's database and finally calls the command's
 * upgradeSchema.
 */
package com.lanvolia.heart.command;

import android.content.Context;
import android.util.Log;

import com.lanvolia.heart.model.TbV3BraceletDeviceModel;
import com.lanvolia.heart.model.TbV3DailyHealthModel;
import com.lanvolia.heart.model.TbV3DrinkModel;
import com.lanvolia.heart.model.TbV3ECGIndexModel;
import com.lanvolia.heart.model.TbV3ECGModel;
import com.lanvolia.heart.model.TbV3GNSSModel;
import com.lanvolia.heart.model.TbV3GpsModel;
import com.lanvolia.heart.model.TbV3GpsTotalModel;
import com.lanvolia.heart.model.TbV3HeartRateHourModel;
import com.lanvolia.heart.model.TbV3HeartRateModel;
import com.lanvolia.heart.model.TbV3MinHealthModel;
import com.lanvolia.heart.model.TbV3PageBrowseModel;
import com.lanvolia.heart.model.TbV3SleepModel;
import com.lanvolia.heart.model.TbV3SportGroupModel;
import com.lanvolia.heart.model.TbV3SportModel;
import com.lanvolia.heart.model.TbV3SportTotalModel;
import com.lanvolia.heart.util.TestDatabaseHelper;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.model.controlMode.imp.ComplexCmd;

class CreateTablesTask implements ComplexCmd.OnRunInNewThread<Object>
{
    final CheckDatabaseCmd cmd;

    CreateTablesTask(final CheckDatabaseCmd cmd) {
        super();
        this.cmd = cmd;
    }
    
    @Override
    public Object run(final Object crossResult) {
        // crossResult must be a Context; the cast fails otherwise.
        final TestDatabaseHelper helper = new TestDatabaseHelper((Context)crossResult);
        // The test data step comes before the table checks and runs only when the application
        // reports test mode.
        if (MelsaviaMyApplication.getInstance().isTestMode()) {
            Log.d("tracelog", "is test mode");
            helper.writeTestData(helper.getTestData());
        }
        // The database is fetched again for each check through getDb, which reads it from the
        // application object.
        this.cmd.getDb().checkTableExist(TbV3BraceletDeviceModel.class);
        this.cmd.getDb().checkTableExist(TbV3HeartRateModel.class);
        this.cmd.getDb().checkTableExist(TbV3SleepModel.class);
        this.cmd.getDb().checkTableExist(TbV3SportTotalModel.class);
        this.cmd.getDb().checkTableExist(TbV3SportModel.class);
        this.cmd.getDb().checkTableExist(TbV3SportGroupModel.class);
        this.cmd.getDb().checkTableExist(TbV3DrinkModel.class);
        this.cmd.getDb().checkTableExist(TbV3HeartRateHourModel.class);
        this.cmd.getDb().checkTableExist(TbV3GpsTotalModel.class);
        this.cmd.getDb().checkTableExist(TbV3GpsModel.class);
        this.cmd.getDb().checkTableExist(TbV3DailyHealthModel.class);
        this.cmd.getDb().checkTableExist(TbV3GNSSModel.class);
        this.cmd.getDb().checkTableExist(TbV3MinHealthModel.class);
        this.cmd.getDb().checkTableExist(TbV3ECGModel.class);
        this.cmd.getDb().checkTableExist(TbV3ECGIndexModel.class);
        this.cmd.getDb().checkTableExist(TbV3PageBrowseModel.class);
        // Runs last, so the column upgrades happen after every table has been checked.
        this.cmd.upgradeSchema();
        // All the work is done on the database; the task itself yields null.
        return null;
    }
}
