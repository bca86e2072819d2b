/*
 * Holds one latitude and longitude pair set once by the constructor; with no setters, a moved
 * point needs a new instance.
 */
package com.lanvolia.heart.model;


/**
 * One point of a sport track on the map
 */
public class GpsModel {
    private double latitude;
    private double longitude;
    private long time;

    public GpsModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }


}
