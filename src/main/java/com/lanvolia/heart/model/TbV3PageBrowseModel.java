/*
 * Holds one page-view record as a mutable bean: which page (name and id), when viewing started and
 * ended, how long it lasted, a day value and an upload flag. Every field is read and written only
 * through plain getters and setters with no checks, so duration is stored as given and is not
 * worked out from startTime and endTime here.
 */
package com.lanvolia.heart.model;

import java.io.Serializable;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 页面浏览记录
 */
@Table(name = "tb_v3_page_browse_data")
public class TbV3PageBrowseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * recordId is the key column; the no-arg constructor leaves it at 0 until it is set.
     */
    @Id(column = "recordId")
    private int recordId;
    /**
     * Starts as the empty string rather than null, so toString prints pageName='' for a record
     * whose name was never set.
     */
    private String pageName = "";
    private int pageId;
    private long startTime;
    private long endTime;
    /**
     * duration does not follow startTime or endTime; a caller that changes either time must also
     * update duration itself.
     */
    private long duration;
    private int date;
    private boolean isUploaded;

    public TbV3PageBrowseModel() {

    }

    public int getRecordId() {
        return recordId;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPageId() {
        return pageId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getDate() {
        return date;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; the page name sits between single quotes exactly
        // as stored, with no escaping.
        return "TbV3PageBrowseModel{recordId=" + recordId + ", pageName='" + pageName + "', pageId=" + pageId
                + ", startTime=" + startTime + ", endTime=" + endTime + ", duration=" + duration
                + ", date=" + date + ", isUploaded=" + isUploaded + "}";
    }

}
