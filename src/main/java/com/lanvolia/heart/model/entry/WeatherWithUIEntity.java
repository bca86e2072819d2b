package com.lanvolia.heart.model.entry;


/**
 * Weather for the home screen: icon code, temperature text and PM2.5.
 */
public class WeatherWithUIEntity {
    /**
     * All three values are fixed by the constructor and have no setters.
     */
    private String weather;
    private String temp;
    private int pm;

    public WeatherWithUIEntity(String weather, String temp, int pm) {
        this.weather = weather;
        this.temp = temp;
        this.pm = pm;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp() {
        return temp;
    }

    public int getPm() {
        return pm;
    }


}
