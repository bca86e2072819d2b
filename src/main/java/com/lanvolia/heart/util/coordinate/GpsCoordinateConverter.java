package com.lanvolia.heart.util.coordinate;

/**
 * Converts one WGS-84 position (as the GPS gives it) to the GCJ-02 coordinates of the maps in
 * China, with the transform of the weather module. Positions outside China stay as they are.
 */
public class GpsCoordinateConverter {
    private final double latitude;
    private final double longitude;

    public GpsCoordinateConverter(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public CoordinatePair convert() {
        // transform takes longitude first and returns longitude first, so the result is swapped
        // back below. A null result keeps the input position.
        double[] lngLat = interfaces.heweather.com.interfacesmodule.util.GpsCoordinateConverter.transform(longitude, latitude);
        if (lngLat == null) {
            return new CoordinatePair(latitude, longitude);
        }
        return new CoordinatePair(lngLat[1], lngLat[0]);
    }

    public CoordinatePair toGcj() {
        // Same result as convert().
        return convert();
    }
}
