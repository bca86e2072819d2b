/*
 * Wraps one SolarElevationAngleBase plus a status string; getSolar_elevation_angle here returns
 * that object, while the same-named getter on the inner class returns a String.
 */
package interfaces.heweather.com.interfacesmodule.bean.solar;

public class SolarElevationAngle {
    private SolarElevationAngleBase solar_elevation_angle;
    private String status;

    public SolarElevationAngleBase getSolar_elevation_angle() {
        return solar_elevation_angle;
    }

    public String getStatus() {
        return status;
    }

    public void setSolar_elevation_angle(SolarElevationAngleBase solar_elevation_angle) {
        this.solar_elevation_angle = solar_elevation_angle;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
