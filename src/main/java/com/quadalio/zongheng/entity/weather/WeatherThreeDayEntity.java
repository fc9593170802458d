/*
 * Holds one day of a short forecast as five strings with getters and setters and no logic.
 */
package com.quadalio.zongheng.entity.weather;

/**
 * 未来三天的天气
 */
public class WeatherThreeDayEntity {
    private String date;
    private String weather;
    private String weather_code;
    /**
     * temperature is a String here, unlike the int day and night temperatures of
     * Weather15DayEntity, so values cannot move between the two types without parsing or
     * formatting.
     */
    private String temperature;
    /**
     * air_quality is free text, and nothing checks it.
     */
    private String air_quality;

    public WeatherThreeDayEntity() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather_code() {
        return weather_code;
    }

    public void setWeather_code(String weather_code) {
        this.weather_code = weather_code;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getAir_quality() {
        return air_quality;
    }

    public void setAir_quality(String air_quality) {
        this.air_quality = air_quality;
    }
}
