/*
 * Runs a queued, one-range-at-a-time sync of indexed data from the band. Ranges offered as maps
 * wait in a queue until a background worker takes one, sends a settings packet for it and arms a
 * timeout sized from the range length. Progress reports coming in through onSyncProgress update
 * the current range, publish percentage notifications through the framework facade, and at the
 * range end publish a finished notification and wake the worker for the next range. The worker
 * thread and callers share the queue, the handler, the current-range fields and the entity list.
 * Handler() binds to the Looper of the thread that first calls getInstance, and timeouts run
 * there.
 */
package com.lanvolia.heart.util;

import android.os.Handler;
import android.util.Log;

import com.lanvolia.heart.dao.HealthDataSyncer;
import com.lanvolia.heart.service.BandController;
import com.melsavia.android_melsavia_ble.model.IndexTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belveto.framework.controller.control.imp.Facede;
import org.belveto.framework.model.controlMode.imp.Notification;

public class IndexSyncManager {
    private Thread worker;
    /**
     * Set true once a range has been dispatched to the band; cleared by sendSyncFinished and stop.
     */
    private boolean dataReady;
    private com.melsavia.android_melsavia_ble.connection.queue.DataQueue dataQueue;
    /**
     * Start, end and type of the range currently being synced; -1 until the first range is
     * dispatched, and replaced when progress points into another recorded range.
     */
    int startIndex = -1;
    int endIndex = -1;
    int type = 0;
    List<IndexEntity> indexEntities;
    boolean running;
    static Handler handler;
    String tag = "synclog1";
    /**
     * Counters used only for type 100 progress; total accumulates across addTotal calls until
     * reset.
     */
    int total;
    int received;

    private static IndexSyncManager instance;

    public static IndexSyncManager getInstance (){
        if (instance == null){
            instance = new IndexSyncManager();
        }
        if (handler == null){
            handler = new Handler();
        }
        return instance;
    }

    /**
     * Built when the instance is constructed, so it is bound to this instance.
     */
    Runnable syncRunnable = new SyncWaitLoop(this);

    /**
     * The worker is created once and reused; the isAlive check avoids starting an already-running
     * thread, which Thread.start rejects with an exception.
     */
    public void start (){
        running = true;
        if (worker == null) {
            worker = new Thread(syncRunnable);
        }
        if (!worker.isAlive()){
            worker.start();
        }
    }

    /**
     * The map must hold an Integer type under "key" and an IndexTable.IndexItem under "value", as
     * onSyncData reads them. Offering does not wake the worker, so the item is taken after the
     * next notifyWaiter.
     */
    public void offerData (Map data){
        if (dataQueue == null){
            dataQueue = new com.melsavia.android_melsavia_ble.connection.queue.DataQueue();
        }
        dataQueue.add(data);
    }

    public boolean isDataReady() {
        return dataReady;
    }

    /** True while a range of data is being synced from the band (until it finishes or stops). */
    public boolean isSyncing() {
        return dataReady;
    }

    /**
     * Handles one wake-up: takes at most one queued range, then blocks on the worker's monitor
     * until notifyWaiter. The pending timeout is removed before the new range is sent, so a
     * timeout left from the previous range cannot end this one.
     */
    final void waitForData() {
        if (dataQueue == null){
            dataQueue = new com.melsavia.android_melsavia_ble.connection.queue.DataQueue();
        }
        Object object = dataQueue.poll();
        if (object != null){
            handler.removeCallbacks(timeoutRunnable);
            onSyncData((Map) object);
        }
        try {
            synchronized (worker) {
                worker.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null check allows calls before start has created the worker.
     */
    public void notifyWaiter (){
        if (worker != null) {
            synchronized (worker) {
                worker.notify();
            }
        }
    }

    /**
     * Drops queued ranges and the ready flag; the worker thread and any posted timeout stay in
     * place.
     */
    public void stop (){
        dataReady = false;
        if (dataQueue != null){
            dataQueue.clear();
        }
    }

    public void addTotal (int total){
        this.total += total;
    }

    public void addReceived (int received){
        this.received += received;
    }

    public int getReceived (){
        return received;
    }

    public void reset (){
        total = 0;
        received = 0;
    }

    /**
     * The sends and assignments must stay in this order: calcDelay reads startIndex and endIndex,
     * so the new range is stored before the delay is computed.
     */
    public void onSyncData(Map map) {
        if (map != null) {
            dataReady = true;
            IndexTable.IndexItem range = (IndexTable.IndexItem) map.get("value");
            // Unboxes the type, so a missing "key" entry throws here.
            int type = (int) map.get("key");
            if (range != null) {
                Log.d(tag, "sendSyncData: " + range.getStartIndex() + "--" + range.getEndIndex() + " " + type);
                // The range is recorded so later progress reports that fall outside the current
                // range can be matched back to it.
                addEntity (range, type);
                BandController.getInstance(MelsaviaMyApplication.getInstance()).sendSettingsPacket(range.getDate(), range.getStartTime(), range.getEndTime(), range.getStartIndex(), range.getEndIndex(), type);
                startIndex = range.getStartIndex();
                endIndex = range.getEndIndex();
                this.type = type;
                // Type 100 gets a fixed 2 s timeout; other types scale with the range length.
                if (type != 100){
                    int delayMillis = calcDelay (3000, type);
                    handler.postDelayed(timeoutRunnable, delayMillis);
                } else {
                    handler.postDelayed(timeoutRunnable, 2000);
                }
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks can cancel whatever timeout is pending.
     */
    Runnable timeoutRunnable = new SyncTimeoutTask (this);

    /**
     * Uses the same notification id as progress, with value false marking the end, then wakes the
     * worker to take the next range.
     */
    final void sendSyncFinished() {
        dataReady = false;
        Map map = new HashMap();
        map.put("value", false);
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048656, map));
        notifyWaiter();
    }

    /**
     * Gives 500 ms per index for type 97 and 1000 ms for other types, and counts around the wrap
     * when end is below start. Example: type 97, start 4090, end 10 gives diff 16, 8000 ms, plus
     * 3000 = 11000 ms. Type 98, start 5, end 25 gives 20000 + 3000 = 23000 ms. If start equals
     * end, delay is 0 and the base 3000 ms is returned.
     */
    private int calcDelay (int base, int type){
        int delay = base;
        int diff = 0;
        if (endIndex < startIndex){
            if (type == 97) {
                diff = (endIndex + 4096 - startIndex);
                delay = 500 * diff;
            } else if (type == 100){
                diff = (endIndex + 1279 - startIndex);
                delay = 1000 * diff;
            } else {
                diff = (endIndex + 2047 - startIndex);
                delay = 1000 * diff;
            }
        } else {
            if (type == 97) {
                diff = (endIndex - startIndex);
                delay = 500 * diff;
            } else {
                diff = (endIndex - startIndex);
                delay = 1000 * diff;
            }
        }
        if (delay != 0){
            delay += 3000;
        } else {
            delay = base;
        }
        return delay;
    }

    /**
     * Starts the local sport and sleep syncs for the date and schedules SyncDoneTask 3 s later. It
     * cancels the timeout so it cannot end the sync a second time.
     */
    private void finishSync (String queryDate){
        HealthDataSyncer.getInstance().syncSportFromMinHealth();
        HealthDataSyncer.getInstance().syncSportByDate(queryDate);
        HealthDataSyncer.getInstance().syncSleepByDate(queryDate);
        handler.postDelayed(new SyncDoneTask (this), 3000);
        handler.removeCallbacks(timeoutRunnable);
        notifyWaiter();
    }

    /**
     * For types 97 and 98, a report outside the current (start, end] range, when that range does
     * not wrap, is matched against recorded ranges of the same type that contain the index; the
     * last match becomes current. The range ends when the index equals end - 1, or equals it after
     * adding the type's wrap size, and only when the current type matches.
     */
    public void onSyncProgress(int dataIndex, int type, String date) {
        switch (type) {
            case 97:
                if ((dataIndex <= startIndex || dataIndex > endIndex) && endIndex > startIndex){
                    List<IndexEntity> indexEntities = getIndexEntities();
                    if (indexEntities != null && indexEntities.size() > 0){
                        for (IndexEntity entity: indexEntities) {
                            if (entity != null){
                                if (dataIndex >= entity.getStart() && dataIndex < entity.getEnd() && entity.getType() == type ){
                                    this.startIndex = entity.getStart();
                                    this.endIndex = entity.getEnd();
                                    this.type = type;
                                }
                            }
                        }
                    }
                }
                notifyProgress(type, dataIndex, date);
                if (((dataIndex == endIndex - 1) || (dataIndex + 4096 == endIndex - 1)) && this.type == type) {
                    // Only type 97 triggers the local database sync before the finished
                    // notification.
                    if (type == 97) {
                       finishSync (date);
                    }
                    sendSyncFinished();
                }
                break;
            case 98:
                if ((dataIndex <= startIndex || dataIndex > endIndex) && endIndex > startIndex){
                    List<IndexEntity> indexEntities = getIndexEntities();
                    if (indexEntities != null && indexEntities.size() > 0){
                        for (IndexEntity entity: indexEntities) {
                            if (entity != null){
                                if (dataIndex >= entity.getStart() && dataIndex < entity.getEnd() && entity.getType() == type ){
                                    this.startIndex = entity.getStart();
                                    this.endIndex = entity.getEnd();
                                    this.type = type;
                                }
                            }
                        }
                    }
                }
                notifyProgress(type, dataIndex, date);
                if (((dataIndex == endIndex - 1) || (dataIndex + 2047 == endIndex - 1)) && this.type == type) {
                    if (type == 97) {
                        finishSync (date);
                    }
                    sendSyncFinished();
                }
                break;
            // Type 100 uses counters instead of indices. Example: total 9, received 5 gives 500 /
            // 10 = 50. The +1 keeps the division defined when total is 0, and the result is capped
            // at 100.
            case 100:
                addReceived (1);
                int progress = (getReceived() * 100) / (total + 1);
                progress = (progress > 100) ? 100 : progress;
                if (((dataIndex == endIndex - 1) || (dataIndex + 1279 == endIndex - 1)) && this.type == type) {
                }
                Map map = new HashMap();
                map.put("date", date);
                // At the range end, value is false; otherwise value stays true while progress is
                // 99 or less.
                if (((dataIndex == endIndex - 1) || (dataIndex + 1279 == endIndex - 1)) && this.type == type) {
                    map.put("value", false);
                } else {
                    map.put("value", progress <= 99);
                }
                map.put("progress", progress);

                map.put("type", type);
                Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048656, map));
                break;
        }
    }

    /**
     * Indices wrap at 4096 for type 97 and 2048 for type 98, so an index below start is shifted up
     * one wrap. Example: type 97, start 4090, end 10, index 2 becomes 4098, and progress is 8 *
     * 100 / 16 = 50. Results above 100 are not published.
     */
    private void notifyProgress (int type, int index, String date){
        int progress = 0;
        if (type == 97) {
            if (index < startIndex){
                index += 4096;
            }
            if (endIndex < startIndex){
                progress = (index - startIndex) * 100 / (endIndex + 4096 - startIndex);
            } else{
                progress = (index - startIndex) * 100 / (endIndex - startIndex);
            }
        } else if (type == 98){
            if (index < startIndex){
                index += 2048;
            }
            if (endIndex < startIndex){
                progress = (index - startIndex) * 100 / (endIndex + 2048 - startIndex);
            } else{
                progress = (index - startIndex) * 100 / (endIndex - startIndex);
            }
        }
        if (progress <= 100) {
            Log.d(tag, "sendSyncProgress: " + progress + " startIndex " + startIndex + " endIndex " + endIndex + " seq " + index);
            Map map = new HashMap();
            map.put("date", date);
            map.put("value", true);
            map.put("progress", progress);
            map.put("type", type);
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048656, map));
        }
    }

    /**
     * One recorded range, keyed by its start index and type.
     */
    class IndexEntity {
        public IndexEntity(int start, int end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }

        int start;
        int end;
        int type;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "IndexEntity{" +
                    "startIndex=" + start +
                    ", endIndex=" + end +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Ranges are deduplicated by start and type, and an existing entry keeps its original end.
     * This class only adds entries and never removes them.
     */
    public void addEntity (IndexTable.IndexItem range, int type){
        List<IndexEntity> indexEntities = getIndexEntities();
        if (indexEntities != null){
            boolean any = false;
            for (IndexEntity entity: indexEntities) {
                if (entity != null){
                    if (entity.getStart() == range.getStartIndex() && type == entity.getType()){
                        any = true;
                    }
                }
            }
            if (!any) {
                indexEntities.add(new IndexEntity(range.getStartIndex(), range.getEndIndex(), type));
            }
        }
    }

    private List<IndexEntity> getIndexEntities (){
        if (indexEntities == null){
            indexEntities = new ArrayList<>();
        }
        return indexEntities;
    }
}
