/*
 * Turns one raw byte packet of hourly heart-rate readings into a serializable record whose table
 * name, tb_v3_heart_rate_hour_data, is given by the @Table annotation. parse reads a header of
 * year, month, day and hour from offsets 6 to 9, then one-byte readings from offsets 10 through
 * 69. From these it builds a bracketed, comma-separated text of every reading and an average over
 * the non-zero ones, and it returns the filled model or null. parse never sets id,
 * bluetoothDeviceId or uid, so they keep 0 and empty strings until the caller fills them.
 */
package com.lanvolia.heart.model;

import com.lanvolia.heart.util.DateUtils;
import com.melsavia.android_melsavia_ble.util.ByteUtils;
import com.melsavia.android_melsavia_ble.model.Result;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.belveto.framework.controller.database.sqlite.Id;
import org.belveto.framework.controller.database.sqlite.Table;

/**
 * 1小时心率数据，累计60分钟心率
 * YY MM DD hh N1 N2 N3 ... N60
 */
@Table(name = "tb_v3_heart_rate_hour_data")
public class TbV3HeartRateHourModel extends Result implements Serializable {
    public static TbV3HeartRateHourModel parse(byte[] value) {
        TbV3HeartRateHourModel heartRateHourModel = new TbV3HeartRateHourModel();
        int year = ByteUtils.bytesToInt(Arrays.copyOfRange(value, 6, 7));
        int month = ByteUtils.bytesToInt(Arrays.copyOfRange(value, 7, 8));
        int dayOfMonth = ByteUtils.bytesToInt(Arrays.copyOfRange(value, 8, 9));
        int hourOfDay = ByteUtils.bytesToInt(Arrays.copyOfRange(value, 9, 10));
        // A value of 255 in any of the four header bytes makes the result null, and this is tested
        // before the length check.
        if (year == 255 || month == 255 || dayOfMonth == 255 || hourOfDay == 255) {
            heartRateHourModel = null;
        } else if (value.length < 69) {
            heartRateHourModel = null;
        } else {
            //Calendar.SUNDAY的值为1，Calendar.MONDAY的值为2，Calendar.TUESDAY的值为3，以此类推，
            Calendar calendar = Calendar.getInstance();
            // The calendar receives the raw month and day bytes, while the stored month and day
            // below are those bytes plus one, and the stored year is 2000 plus the year byte.
            calendar.set(year + 2000, month, dayOfMonth);
            calendar.setFirstDayOfWeek(Calendar.SATURDAY);
            heartRateHourModel.setWeek(DateUtils.getWeek(calendar.getTime()));
            // For header bytes 24, 0, 4 and 13 the stored fields are year 2024, month 1, day 5 and
            // hour 13.
            heartRateHourModel.setYear(year + 2000);
            heartRateHourModel.setMonth(month + 1);
            heartRateHourModel.setDay(dayOfMonth + 1);
            heartRateHourModel.setHour(hourOfDay);
            String heartRateArray = "[";
            int avgHr = 0;
            int count = 0;
            // i runs from 10 through 69, which is 60 readings; a zero reading is still written
            // into the text but is left out of both the sum and the count.
            for (int i = 10; i <= 69; i++) {
                int hr = ByteUtils.bytesToInt(Arrays.copyOfRange(value, i, i + 1));
                if (hr != 0) {
                    count++;
                    avgHr += hr;
                }
                heartRateArray += hr;
                // The separator is skipped after the last reading, so the text ends with a number
                // followed by the closing bracket.
                if (i != 69) {
                    heartRateArray += ", ";
                }
            }
            heartRateArray += "]";
            // Integer division truncates: readings 60, 0 and 91 give count 2 and sum 151, so avgHr
            // is 75, and when every reading is zero the guard returns 0 instead of dividing by
            // zero.
            avgHr = (count==0)?0:avgHr/count;
            heartRateHourModel.setAvgHr(avgHr);
            heartRateHourModel.setHeartRateArray(heartRateArray);
        }
        return heartRateHourModel;
    }
    @Id(column = "id")
    private int id = 0;
    private String bluetoothDeviceId = "";
    private String uid = "";
    private int year;
    private int month;
    private int day;
    private int hour;
    private int week;
    private String heartRateArray;//json数组在字符串
    private int avgHr;//平均心率

    public int getAvgHr() {
        return avgHr;
    }

    public String getBluetoothDeviceId() {
        return bluetoothDeviceId;
    }

    public int getDay() {
        return day;
    }

    public String getHeartRateArray() {
        return heartRateArray;
    }

    public int getHour() {
        return hour;
    }

    public int getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public String getUid() {
        return uid;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public void setBluetoothDeviceId(String bluetoothDeviceId) {
        this.bluetoothDeviceId = bluetoothDeviceId;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHeartRateArray(String heartRateArray) {
        this.heartRateArray = heartRateArray;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "TbV3HeartRateHourModel{" +
                "id=" + id +
                ", bluetoothDeviceId='" + bluetoothDeviceId + '\'' +
                ", uid='" + uid + '\'' +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", hour=" + hour +
                ", week=" + week +
                ", heartRateArray='" + heartRateArray + '\'' +
                ", avgHr=" + avgHr +
                '}';
    }
}
