/*
 * Holds one hourly weather entry: a time, a temperature kept both as an int and as a string, a
 * picture and a code. Plain accessors store and return each value unchanged.
 */
package com.quadalio.zongheng.entity.weather;

public class WeatherHourEntity {

    private String time;
    /**
     * Written only by its own setter, separately from temperature, so the two can disagree. Until
     * it is set it reads 0.
     */
    private int temperature_int;
    private String temperature;
    private String weather_pic;
    private String weather_code;

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTemperature_int(int temperature_int) {
        this.temperature_int = temperature_int;
    }

    public int getTemperature_int() {
        return temperature_int;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setWeather_pic(String weather_pic) {
        this.weather_pic = weather_pic;
    }

    public String getWeather_pic() {
        return weather_pic;
    }

    public void setWeather_code(String weather_code) {
        this.weather_code = weather_code;
    }

    public String getWeather_code() {
        return weather_code;
    }
}
