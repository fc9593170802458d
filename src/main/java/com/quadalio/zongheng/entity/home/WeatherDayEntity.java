/*
 * Holds one day's forecast: a day label, a picture reference, and the day and night temperatures.
 * Each value is a string, in a bean with plain accessors.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 某一天的天气
 */
public class WeatherDayEntity {
    private String day;
    private String day_weather_pic;
    /**
     * The temperatures are kept as the strings received, so any comparison or arithmetic needs
     * parsing first; a missing value is null, not 0.
     */
    private String day_air_temperature;
    private String night_air_temperature;

    public WeatherDayEntity() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay_weather_pic() {
        return day_weather_pic;
    }

    public void setDay_weather_pic(String day_weather_pic) {
        this.day_weather_pic = day_weather_pic;
    }

    public String getDay_air_temperature() {
        return day_air_temperature;
    }

    public void setDay_air_temperature(String day_air_temperature) {
        this.day_air_temperature = day_air_temperature;
    }

    public String getNight_air_temperature() {
        return night_air_temperature;
    }

    public void setNight_air_temperature(String night_air_temperature) {
        this.night_air_temperature = night_air_temperature;
    }
}
