/*
 * Holds the full detail of one report: a status code with its text, when and where it happened,
 * vehicle type and number, category, remarks, one video and a list of screenshots.
 */
package com.quadalio.zongheng.entity.my;

import java.util.List;

/**
 * 随手拍举报详情
 */
public class MySSPDetailEntity {
    private int status;
    private String status_text;
    /**
     * Occurrence time is a string, so ordering or date math needs parsing by the caller.
     */
    private String occur_time;
    private String address;
    private String car_type;
    private String car_number;
    private String category;
    private String remarks;
    /**
     * A single video string, while screenshots form a list, so a report carries at most one video
     * reference here.
     */
    private String video;
    /**
     * The list is null on a fresh object, so check it before iterating.
     */
    private List<String> screenshot;

    public MySSPDetailEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getOccur_time() {
        return occur_time;
    }

    public void setOccur_time(String occur_time) {
        this.occur_time = occur_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    /**
     * The setter stores the given list reference without copying, so later changes to that list
     * show through this object.
     */
    public void setScreenshot(List<String> screenshot) {
        this.screenshot = screenshot;
    }
}
