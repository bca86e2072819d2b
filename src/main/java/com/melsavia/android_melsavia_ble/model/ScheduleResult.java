/*
 * Holds schedule limits named max, dayMax and odd, plus a result code that is set separately. The
 * three-argument constructor fills the limits and leaves result at 0 until setResult is called.
 */
package com.melsavia.android_melsavia_ble.model;

public class ScheduleResult extends Result
{
    private int max;
    private int dayMax;
    private int odd;
    private int result;

    public ScheduleResult() {
    }

    public ScheduleResult(int max, int dayMax, int odd) {
        this.max = max;
        this.dayMax = dayMax;
        this.odd = odd;
    }

    public int getDayMax() {
        return dayMax;
    }

    public int getMax() {
        return max;
    }

    public int getOdd() {
        return odd;
    }

    public int getResult() {
        return result;
    }

    public void setDayMax(int dayMax) {
        this.dayMax = dayMax;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
