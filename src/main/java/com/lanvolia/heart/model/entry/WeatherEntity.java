/*
 * Holds one day of weather data entirely as strings: Week, Date, Low, Hight, Code, Tmp and Press.
 * Values are stored and returned unchanged, with no parsing and no units attached. toString
 * flattens them into a single comma-separated line in a fixed order.
 */
package com.lanvolia.heart.model.entry;

public class WeatherEntity {
    String Week;
    String Date;
    String Low;
    String Hight;
    String Code;
    String Tmp;
    String Press;

    public WeatherEntity() {

    }

    /**
     * Assigns the seven arguments in week, date, low, hight, code, tmp, press order. Because all
     * of them are strings, the compiler cannot catch two arguments passed in the wrong places.
     */
    public WeatherEntity(String week, String date, String low, String hight, String code, String tmp, String press) {
        Week = week;
        Date = date;
        Low = low;
        Hight = hight;
        Code = code;
        Tmp = tmp;
        Press = press;
    }

    public String getCode() {
        return Code;
    }

    public String getDate() {
        return Date;
    }

    public String getHight() {
        return Hight;
    }

    public String getLow() {
        return Low;
    }

    public String getPress() {
        return Press;
    }

    public String getTmp() {
        return Tmp;
    }

    public String getWeek() {
        return Week;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setHight(String hight) {
        Hight = hight;
    }

    public void setLow(String low) {
        Low = low;
    }

    public void setPress(String press) {
        Press = press;
    }

    public void setTmp(String tmp) {
        Tmp = tmp;
    }

    public void setWeek(String week) {
        Week = week;
    }

    /**
     * Reads through the getters, so a subclass that overrides one changes the line. Null fields
     * print as null; for example, Mon,null,3,9,1,5,1012 when Date is unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getWeek()).append(",");
        sb.append(getDate()).append(",");
        sb.append(getLow()).append(",");
        sb.append(getHight()).append(",");
        sb.append(getCode()).append(",");
        sb.append(getTmp()).append(",");
        sb.append(getPress());
        return sb.toString();
    }
}
