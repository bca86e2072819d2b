/*
 * Carries one GPS track record keyed by app, band name, band number, user id and a long start
 * time, with the track itself held as a single gps string. An instance can be built empty and
 * filled through the setters, or built in one step through the full constructor. toString gives a
 * JSON-style line.
 */
package com.lanvolia.heart.model.entry;

public class SportGpsEntryModel {
    String App;
    String Band_name;
    String Band_num;
    long Start_time;
    String gps;
    int Uid;

    public SportGpsEntryModel() {
    }

    /**
     * Copies each argument into its field as given; no argument is checked.
     */
    public SportGpsEntryModel(String app, String band_name, String band_num, long start_time, String gps, int uid) {
        App = app;
        Band_name = band_name;
        Band_num = band_num;
        Start_time = start_time;
        this.gps = gps;
        Uid = uid;
    }

    public String getApp() {
        return App;
    }

    public String getBand_name() {
        return Band_name;
    }

    public String getBand_num() {
        return Band_num;
    }

    public String getGps() {
        return gps;
    }

    public long getStart_time() {
        return Start_time;
    }

    public int getUid() {
        return Uid;
    }

    public void setApp(String app) {
        App = app;
    }

    public void setBand_name(String band_name) {
        Band_name = band_name;
    }

    public void setBand_num(String band_num) {
        Band_num = band_num;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setStart_time(long start_time) {
        Start_time = start_time;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    /**
     * The gps text is appended without quotes, unlike the other strings, and its key is written as
     * Gps. The output parses as JSON only if gps is itself a valid JSON value.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"App\" :\"").append(App).append("\",");
        sb.append("\"Band_name\" :\"").append(Band_name).append("\",");
        sb.append("\"Band_num\" :\"").append(Band_num).append("\",");
        sb.append("\"Start_time\" : ").append(Start_time).append(",");
        sb.append("\"Gps\" : ").append(gps).append(",");
        sb.append(" \"Uid\" : ").append(Uid);
        sb.append('}');
        return sb.toString();
    }
}
