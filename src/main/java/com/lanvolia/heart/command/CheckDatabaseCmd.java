/*
 * Makes sure the local database has its tables and columns, then reports back. excute keeps the
 * notification and starts a CreateTablesTask on a new thread with the notification's context; that
 * task checks every table and then calls upgradeSchema. handleCompleted posts RES_CHECK_DATABASE
 * to the stored mediator and clears the notification, so it relies on excute having run first.
 */
package com.lanvolia.heart.command;

import com.lanvolia.heart.util.SharedPrefUtil;
import com.lanvolia.heart.util.MelsaviaMyApplication;

import org.belveto.framework.controller.database.FinalDb;
import org.belveto.framework.model.controlMode.imp.ComplexCmd;
import org.belveto.framework.model.controlMode.imp.Notification;
import org.belveto.framework.model.controlMode.interf.INotification;

public class CheckDatabaseCmd extends ComplexCmd
{
    /**
     * Set in excute and cleared in handleCompleted; it holds the mediator name the result is sent
     * to.
     */
    private INotification notification;
    
    // Adds columns missing from databases created before schema version 170.
    final void upgradeSchema() {
        // A missing DBVersion reads as 0, so a new install goes through every check. Once 170 is
        // stored, the block is skipped.
        if (SharedPrefUtil.getInt2(MelsaviaMyApplication.getInstance(), "DBVersion", 0) < 170) {
            // Each check looks for the column name inside the table's CREATE statement in
            // sqlite_master with a LIKE pattern. The ALTER TABLE runs only when no row comes back,
            // so repeated runs do not add a column twice.
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_gps_data' and sql like '%activityId%'") == null) {
                this.getDb().execSQL("alter table tb_v3_gps_data add activityId int default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_gps_data' and sql like '%Altitude%'") == null) {
                this.getDb().execSQL("alter table tb_v3_gps_data add Altitude Double default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_min_health_data' and sql like '%second%'") == null) {
                this.getDb().execSQL("alter table tb_v3_min_health_data add second Double default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_min_health_data' and sql like '%fatigue%'") == null) {
                this.getDb().execSQL("alter table tb_v3_min_health_data add fatigue Double default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_min_health_data' and sql like '%pre_min%'") == null) {
                this.getDb().execSQL("alter table tb_v3_min_health_data add pre_min int default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_heart_rate_data' and sql like '%reserved%'") == null) {
                this.getDb().execSQL("alter table tb_v3_heart_rate_data add reserved int default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_gps_total_data' and sql like '%reserved%'") == null) {
                this.getDb().execSQL("alter table tb_v3_gps_total_data add reserved int default 0");
            }
            if (this.getDb().findDbModelBySQL("select * from sqlite_master where name='tb_v3_device_data' and sql like '%originalDeviceName%'") == null) {
                this.getDb().execSQL("alter table tb_v3_device_data add originalDeviceName String ");
            }
            // Written only after every check returns, so a run that stops part way records no
            // version and the checks run again next time.
            SharedPrefUtil.putInt2(MelsaviaMyApplication.getInstance(), "DBVersion", 170);
        }
    }
    
    public FinalDb getDb() {
        // Fetched from the application object on every call rather than cached.
        return MelsaviaMyApplication.getInstance().getDatabase();
    }
    
    @Override
    public void excute(final INotification notification) {
        this.notification = notification;
        this.doRunNewThread(notification.getContext(), new CreateTablesTask(this));
    }
    
    @Override
    public void handleCompleted(final Object o) {
        this.addComplexResult(new Notification("RES_CHECK_DATABASE", this.notification.getMediatorName(), o));
        this.notification = null;
    }
}
