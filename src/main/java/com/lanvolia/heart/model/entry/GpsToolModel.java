package com.lanvolia.heart.model.entry;


/**
 * A GNSS sequence range of the band that is still to be uploaded (start/end sequence, day yyyyMMdd,
 * the band, whether it is uploaded, and when it was recorded).
 */
public class GpsToolModel {
    /**
     * Start and end are band sequence numbers. Only end and flag have setters, so a range can grow
     * or be marked uploaded in place while start, date, band and time stay as constructed.
     */
    private int start;
    private int end;
    /**
     * The day as a yyyyMMdd number held in a long.
     */
    private long date;
    private String bluetoothId;
    private boolean flag;
    private long time;

    public GpsToolModel(int start, int end, long date, String bluetoothId, boolean flag, long time) {
        this.start = start;
        this.end = end;
        this.date = date;
        this.bluetoothId = bluetoothId;
        this.flag = flag;
        this.time = time;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public long getDate() {
        return date;
    }

    public String getBluetoothId() {
        return bluetoothId;
    }

    public boolean getFlag() {
        return flag;
    }

    public long getTime() {
        return time;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


}
