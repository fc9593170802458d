/*
 * Holds the current conditions as a weather text, a picture reference, a wind direction and a
 * PM2.5 reading, all strings, in a mutable bean.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 当前天气
 */
public class WeatherNowEntity {
    private String weather;
    private String weather_pic;
    private String wind_direction;
    /**
     * pm2_5 is a string, so a reading such as "35" must be parsed before it can be compared with a
     * threshold; when unset it is null.
     */
    private String pm2_5;

    public WeatherNowEntity() {
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather_pic() {
        return weather_pic;
    }

    public void setWeather_pic(String weather_pic) {
        this.weather_pic = weather_pic;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getPm2_5() {
        return pm2_5;
    }

    public void setPm2_5(String pm2_5) {
        this.pm2_5 = pm2_5;
    }
}
