/*
 * Holds one day of a forecast with separate day and night parts: a text description, a code and an
 * int air temperature for each, plus a date, a weekday, and wind direction and power. Every field
 * is a plain value with a getter and setter, and nothing here maps the codes or compares the
 * temperatures.
 */
package com.quadalio.zongheng.entity.weather;

/**
 * 15 天天气里的一天
 */
public class Weather15DayEntity {
    /**
     * date and week are two separate strings, and neither is derived from the other, so setting
     * one leaves the other as it was.
     */
    private String date;
    private String week;
    private String day_weather;
    private String night_weather;
    private String day_weather_code;
    private String night_weather_code;
    /**
     * The temperatures are ints with no stated unit, and both read 0 until set, the same as a real
     * reading of 0, so callers cannot detect a missing value.
     */
    private int day_air_temperature;
    private int night_air_temperature;
    private String wind_direction;
    private String wind_power;

    public Weather15DayEntity() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay_weather() {
        return day_weather;
    }

    public void setDay_weather(String day_weather) {
        this.day_weather = day_weather;
    }

    public String getNight_weather() {
        return night_weather;
    }

    public void setNight_weather(String night_weather) {
        this.night_weather = night_weather;
    }

    public String getDay_weather_code() {
        return day_weather_code;
    }

    public void setDay_weather_code(String day_weather_code) {
        this.day_weather_code = day_weather_code;
    }

    public String getNight_weather_code() {
        return night_weather_code;
    }

    public void setNight_weather_code(String night_weather_code) {
        this.night_weather_code = night_weather_code;
    }

    public int getDay_air_temperature() {
        return day_air_temperature;
    }

    public void setDay_air_temperature(int day_air_temperature) {
        this.day_air_temperature = day_air_temperature;
    }

    public int getNight_air_temperature() {
        return night_air_temperature;
    }

    public void setNight_air_temperature(int night_air_temperature) {
        this.night_air_temperature = night_air_temperature;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_power() {
        return wind_power;
    }

    public void setWind_power(String wind_power) {
        this.wind_power = wind_power;
    }
}
