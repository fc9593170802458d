/*
 * Groups a city name, one WeatherNowEntity and seven WeatherDayEntity slots named f1 through f7
 * into one object with plain getters and setters. No accessor adds a default.
 */
package com.quadalio.zongheng.entity.home;

public class WeatherEntity {
    private String city;
    private WeatherNowEntity now;
    /**
     * The seven slots are separate fields rather than a list, so code that walks them in order
     * must call getF1 through getF7 one by one. Any slot may be null.
     */
    private WeatherDayEntity f1;
    private WeatherDayEntity f2;
    private WeatherDayEntity f3;
    private WeatherDayEntity f4;
    private WeatherDayEntity f5;
    private WeatherDayEntity f6;
    private WeatherDayEntity f7;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the held reference itself, so changes made through it show up in this object.
     */
    public WeatherNowEntity getNow() {
        return now;
    }

    public void setNow(WeatherNowEntity now) {
        this.now = now;
    }

    public WeatherDayEntity getF1() {
        return f1;
    }

    public void setF1(WeatherDayEntity f1) {
        this.f1 = f1;
    }

    public WeatherDayEntity getF2() {
        return f2;
    }

    public void setF2(WeatherDayEntity f2) {
        this.f2 = f2;
    }

    public WeatherDayEntity getF3() {
        return f3;
    }

    public void setF3(WeatherDayEntity f3) {
        this.f3 = f3;
    }

    public WeatherDayEntity getF4() {
        return f4;
    }

    public void setF4(WeatherDayEntity f4) {
        this.f4 = f4;
    }

    public WeatherDayEntity getF5() {
        return f5;
    }

    public void setF5(WeatherDayEntity f5) {
        this.f5 = f5;
    }

    public WeatherDayEntity getF6() {
        return f6;
    }

    public void setF6(WeatherDayEntity f6) {
        this.f6 = f6;
    }

    public WeatherDayEntity getF7() {
        return f7;
    }

    public void setF7(WeatherDayEntity f7) {
        this.f7 = f7;
    }
}
