/*
 * Holds one title and detail text pair, both null until set, with getters and setters and no other
 * logic.
 */
package com.quadalio.zongheng.entity.weather;

/**
 * 生活指数
 */
public class WeatherAdviseEntity {
    private String title;
    private String detail;

    public WeatherAdviseEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
