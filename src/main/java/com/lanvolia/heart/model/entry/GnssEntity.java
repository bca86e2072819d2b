/*
 * Holds one position point as longitude and latitude doubles plus two int values, all set once by
 * the only constructor and never changed afterwards.
 */
package com.lanvolia.heart.model.entry;


/**
 * One parsed point of TbV3GNSSModel.gnssDataList: [lon, lat, ?, alt].
 */
public class GnssEntity {
    private double longitude;
    private double latitude;
    /**
     * third and altitude have no getters, so no code outside this class can read them.
     */
    private int third;
    private int altitude;

    /**
     * Longitude comes before latitude; passing them the other way round compiles and swaps the
     * point.
     */
    public GnssEntity(double longitude, double latitude, int third, int altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.third = third;
        this.altitude = altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }


}
