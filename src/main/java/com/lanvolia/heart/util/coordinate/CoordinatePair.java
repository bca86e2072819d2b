/*
 * An immutable latitude and longitude pair, both fixed at construction, that the coordinate
 * converter returns.
 */
package com.lanvolia.heart.util.coordinate;

/**
 * A latitude / longitude pair in degrees.
 */
public class CoordinatePair {
    private final double latitude;
    private final double longitude;

    public CoordinatePair(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
