/*
 * Shifts a longitude/latitude pair by offsets from two polynomial-plus-sine functions, then
 * converts each offset to degrees. It does this by treating the offset as a length on the
 * ellipsoid defined by EARTH_RADIUS and ECCENTRICITY_SQUARED. transform rejects points outside a
 * fixed rectangle first, then feeds transformLng and transformLat the inputs minus 105 and 35.
 */
package interfaces.heweather.com.interfacesmodule.util;

/**
 * Describe : 84 坐标 To 火星坐标
 */
public class GpsCoordinateConverter {
    private static double PI = 3.14159265358979324;

    //椭球长半轴(米)
    public static double EARTH_RADIUS = 6378245.0;
    //椭球第一偏心率平方
    private static double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    // 返回 {经度, 纬度}；坐标不在国内范围时返回 null
    public static double[] transform(double longitude, double latitude) {
        // Example: longitude 10 is below 72.004, so outOfChina is true and transform returns null
        // instead of an array; callers must check for null.
        if (outOfChina(longitude, latitude)) {
            return null;
        } else {
            double dLng = transformLng(longitude - 105.0, latitude - 35.0);
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double radLat = latitude / 180.0 * PI;
            double magic = Math.sin(radLat);
            // magic is 1 - e²·sin²(lat). At latitude 30, sin is 0.5, giving 1 - 0.00669342 × 0.25
            // ≈ 0.998327. The longitude step below divides by R/√magic·cos(lat), and the latitude
            // step by R(1 - e²)/magic^1.5.
            magic = 1.0 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLng = dLng * 180.0 / (EARTH_RADIUS / sqrtMagic * Math.cos(radLat) * PI);
            dLat = dLat * 180.0 / (EARTH_RADIUS * (1.0 - ECCENTRICITY_SQUARED) / (magic * sqrtMagic) * PI);
            double mgLng = longitude + dLng;
            double mgLat = latitude + dLat;
            return new double[]{mgLng, mgLat};
        }
    }

    public static boolean outOfChina(double longitude, double latitude) {
        // The rectangle includes its edges: a point exactly on a bound counts as inside, because
        // only strict comparisons reject it.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += ((20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0);
        ret += ((20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0);
        ret += ((160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0);
        return ret;
    }

    public static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += ((20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0);
        ret += ((20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0);
        ret += ((150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0);
        return ret;
    }
}
