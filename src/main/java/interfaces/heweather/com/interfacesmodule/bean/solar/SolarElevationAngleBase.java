/*
 * Stores four solar values as strings: hour_angle, solar_azimuth_angle, solar_elevation_angle and
 * solar_hour. Nothing parses them, so callers that need numbers must convert each one themselves
 * and handle null or non-numeric text; the class checks no range or unit.
 */
package interfaces.heweather.com.interfacesmodule.bean.solar;

public class SolarElevationAngleBase {
    private String hour_angle;
    private String solar_azimuth_angle;
    private String solar_elevation_angle;
    private String solar_hour;

    public String getHour_angle() {
        return hour_angle;
    }

    public String getSolar_azimuth_angle() {
        return solar_azimuth_angle;
    }

    public String getSolar_elevation_angle() {
        return solar_elevation_angle;
    }

    public String getSolar_hour() {
        return solar_hour;
    }

    public void setHour_angle(String hour_angle) {
        this.hour_angle = hour_angle;
    }

    public void setSolar_azimuth_angle(String solar_azimuth_angle) {
        this.solar_azimuth_angle = solar_azimuth_angle;
    }

    public void setSolar_elevation_angle(String solar_elevation_angle) {
        this.solar_elevation_angle = solar_elevation_angle;
    }

    public void setSolar_hour(String solar_hour) {
        this.solar_hour = solar_hour;
    }
}
