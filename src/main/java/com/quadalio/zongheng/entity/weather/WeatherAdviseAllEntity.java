/*
 * Groups four WeatherAdviseEntity values under the fields wd, uv, pm and cy, each with a plain
 * getter and setter. Nothing is initialized, so each getter returns null until its setter has been
 * called, and callers must check for that.
 */
package com.quadalio.zongheng.entity.weather;

public class WeatherAdviseAllEntity {

    private WeatherAdviseEntity wd;
    private WeatherAdviseEntity uv;
    private WeatherAdviseEntity pm;
    private WeatherAdviseEntity cy;

    public void setWd(WeatherAdviseEntity wd) {
        this.wd = wd;
    }

    public WeatherAdviseEntity getWd() {
        return wd;
    }

    public void setUv(WeatherAdviseEntity uv) {
        this.uv = uv;
    }

    public WeatherAdviseEntity getUv() {
        return uv;
    }

    public void setPm(WeatherAdviseEntity pm) {
        this.pm = pm;
    }

    public WeatherAdviseEntity getPm() {
        return pm;
    }

    public void setCy(WeatherAdviseEntity cy) {
        this.cy = cy;
    }

    public WeatherAdviseEntity getCy() {
        return cy;
    }
}
