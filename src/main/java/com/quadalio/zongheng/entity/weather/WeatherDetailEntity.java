/*
 * Holds one weather report as strings plus nested objects, and maps two kinds of text to image
 * identifiers. The getters and setters store and return values unchanged, so a field that was
 * never set reads as null. getWeatherTermImg and getWeatherHeadBgImg work only on their argument,
 * not on the fields. A caller passes, for example, getSeason() or getWeather_code() and gets back
 * an R.mipmap constant, or 0 when the text has no match.
 */
package com.quadalio.zongheng.entity.weather;

import com.quadalio.zongheng.R;

import java.util.List;

public class WeatherDetailEntity {

    /**
     * When passed to getWeatherHeadBgImg this text is compared exactly, so leading zeros matter:
     * "03" and "3" are different codes there.
     */
    private String weather_code;
    private String weather_pic;
    private String area;
    private String weather;
    /**
     * Kept only as a string with no numeric parsing, unlike WeatherHourEntity, which keeps both a
     * string and an int temperature.
     */
    private String temperature;
    private String wind_direction;
    private String wind_power;
    private String uv;
    private String uv_power;
    private String air;
    private String air_quality;
    /**
     * Its text can be passed to getWeatherTermImg, which matches only the 24 exact names listed
     * there.
     */
    private String season;
    /**
     * t1, t2 and t3 are three separate WeatherThreeDayEntity slots, each null until its setter is
     * called.
     */
    private WeatherThreeDayEntity t1;
    private WeatherThreeDayEntity t2;
    private WeatherThreeDayEntity t3;
    /**
     * Both lists are stored and returned as the same reference, so changes a caller makes to a
     * returned list are seen through this object too.
     */
    private List<WeatherHourEntity> hourData;
    private List<WeatherAdviseEntity> advices;
    private String lunar;

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getWeather_code() {
        return weather_code;
    }

    public void setWeather_code(String weather_code) {
        this.weather_code = weather_code;
    }

    public void setWeather_pic(String weather_pic) {
        this.weather_pic = weather_pic;
    }

    public String getWeather_pic() {
        return weather_pic;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_power(String wind_power) {
        this.wind_power = wind_power;
    }

    public String getWind_power() {
        return wind_power;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getUv() {
        return uv;
    }

    public void setUv_power(String uv_power) {
        this.uv_power = uv_power;
    }

    public String getUv_power() {
        return uv_power;
    }

    public void setAir(String air) {
        this.air = air;
    }

    public String getAir() {
        return air;
    }

    public void setAir_quality(String air_quality) {
        this.air_quality = air_quality;
    }

    public String getAir_quality() {
        return air_quality;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeason() {
        return season;
    }

    public void setT1(WeatherThreeDayEntity t1) {
        this.t1 = t1;
    }

    public WeatherThreeDayEntity getT1() {
        return t1;
    }

    public void setT2(WeatherThreeDayEntity t2) {
        this.t2 = t2;
    }

    public WeatherThreeDayEntity getT2() {
        return t2;
    }

    public void setT3(WeatherThreeDayEntity t3) {
        this.t3 = t3;
    }

    public WeatherThreeDayEntity getT3() {
        return t3;
    }

    public void setHourData(List<WeatherHourEntity> hourData) {
        this.hourData = hourData;
    }

    public List<WeatherHourEntity> getHourData() {
        return hourData;
    }

    public void setAdvices(List<WeatherAdviseEntity> advices) {
        this.advices = advices;
    }

    public List<WeatherAdviseEntity> getAdvices() {
        return advices;
    }

    /**
     * Switches on the argument, not on the season field, so a null argument throws
     * NullPointerException from the String switch. Each of the 24 names maps to
     * text_weather_term_N, where N is its position in the list. For example, "立春" gives term_1,
     * "立夏" gives term_7 and "大寒" gives term_24. Any other text, such as a listed name with extra
     * whitespace, falls to the default.
     */
    public int getWeatherTermImg(String season) {
        int imgId ;
        switch (season) {
            case "立春":
                imgId = R.mipmap.text_weather_term_1;
                break;
            case "雨水":
                imgId = R.mipmap.text_weather_term_2;
                break;
            case "惊蛰":
                imgId = R.mipmap.text_weather_term_3;
                break;
            case "春分":
                imgId = R.mipmap.text_weather_term_4;
                break;
            case "清明":
                imgId = R.mipmap.text_weather_term_5;
                break;
            case "谷雨":
                imgId = R.mipmap.text_weather_term_6;
                break;
            case "立夏":
                imgId = R.mipmap.text_weather_term_7;
                break;
            case "小满":
                imgId = R.mipmap.text_weather_term_8;
                break;
            case "芒种":
                imgId = R.mipmap.text_weather_term_9;
                break;
            case "夏至":
                imgId = R.mipmap.text_weather_term_10;
                break;
            case "小暑":
                imgId = R.mipmap.text_weather_term_11;
                break;
            case "大暑":
                imgId = R.mipmap.text_weather_term_12;
                break;
            case "立秋":
                imgId = R.mipmap.text_weather_term_13;
                break;
            case "处暑":
                imgId = R.mipmap.text_weather_term_14;
                break;
            case "白露":
                imgId = R.mipmap.text_weather_term_15;
                break;
            case "秋分":
                imgId = R.mipmap.text_weather_term_16;
                break;
            case "寒露":
                imgId = R.mipmap.text_weather_term_17;
                break;
            case "霜降":
                imgId = R.mipmap.text_weather_term_18;
                break;
            case "立冬":
                imgId = R.mipmap.text_weather_term_19;
                break;
            case "小雪":
                imgId = R.mipmap.text_weather_term_20;
                break;
            case "大雪":
                imgId = R.mipmap.text_weather_term_21;
                break;
            case "冬至":
                imgId = R.mipmap.text_weather_term_22;
                break;
            case "小寒":
                imgId = R.mipmap.text_weather_term_23;
                break;
            case "大寒":
                imgId = R.mipmap.text_weather_term_24;
                break;
            // Unlisted text leaves imgId at 0, which is the value returned for no match.
            default:
                imgId = 0;
        }
        return imgId;
    }

    /**
     * Groups weather codes, given as strings, into seven background images. Several codes share
     * one case group, and each group ends in break, so a code never falls into the next group.
     * Matching is exact: "3" does not match "03" and returns 0, and a null code throws
     * NullPointerException. For example, "07" is in the second group and returns R.mipmap.bg_rain,
     * "302" is in the third and returns R.mipmap.bg_snow, and "99" reaches default and returns 0.
     */
    public int getWeatherHeadBgImg(String code) {
        int bgId ;
        switch (code) {
            case "31":
            case "53":
            case "30":
            case "18":
            case "29":
            case "20":
                //雾霾
                bgId = R.mipmap.bg_fog;
                break;
            // Three-digit codes such as "301" are matched the same way as two-digit ones. A code
            // listed in two groups would be a duplicate case label and fail to compile, so each
            // code maps to exactly one image.
            case "03":
            case "11":
            case "12":
            case "09":
            case "10":
            case "07":
            case "19":
            case "25":
            case "23":
            case "21":
            case "08":
            case "24":
            case "06":
            case "22":
            case "301":
                //雨
                bgId = R.mipmap.bg_rain;
                break;
            case "13":
            case "14":
            case "16":
            case "26":
            case "27":
            case "17":
            case "15":
            case "302":
            case "28":
                //雪
                bgId = R.mipmap.bg_snow;
                break;
            case "01":
                //多云
                bgId = R.mipmap.bg_cloud;
                break;
            case "02":
                //阴
                bgId = R.mipmap.bg_overcast;
                break;
            case "04":
            case "05":
                //雷雨
                bgId = R.mipmap.bg_thunder;
                break;
            case "00":
                //晴天
                bgId = R.mipmap.bg_sunny;
                break;
            // Any code not listed above yields 0 rather than a fallback image.
            default:
                bgId = 0;
        }
        return bgId;
    }
}
