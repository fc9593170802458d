/*
 * Gathers the fields of one violation report: time and address, vehicle type, violation category,
 * plate prefix and number, coordinates, one video with its duration, and a list of screenshot
 * strings. It is Serializable without an explicit serialVersionUID, so any change to its fields
 * alters the computed id.
 */
package com.quadalio.zongheng.entity.ddp;

import java.io.Serializable;
import java.util.List;

/**
 * 违章举报
 */
public class WeiZhangJuBaoEntity implements Serializable {
    /**
     * The time is held as a String, so no format is checked or parsed here.
     */
    private String occur_time;
    private String address;
    private String car_type;
    private String illegal_category;
    /**
     * Prefix and number are separate fields; joining them into a full plate is left to the code
     * that reads them.
     */
    private String plate_number_prefix;
    private String plate_number;
    /**
     * Longitude and latitude are Strings, not numbers, so a caller building a LatLng must parse
     * them first.
     */
    private String longitude;
    private String latitude;
    private String video;
    /**
     * The only long field; this class sets no unit for it, and it reads 0 until set.
     */
    private long videoDuration;
    /**
     * getScreenshot hands back this same list, which stays null until setScreenshot runs.
     */
    private List<String> screenshot;

    public WeiZhangJuBaoEntity() {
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

    public String getIllegal_category() {
        return illegal_category;
    }

    public void setIllegal_category(String illegal_category) {
        this.illegal_category = illegal_category;
    }

    public String getPlate_number_prefix() {
        return plate_number_prefix;
    }

    public void setPlate_number_prefix(String plate_number_prefix) {
        this.plate_number_prefix = plate_number_prefix;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(List<String> screenshot) {
        this.screenshot = screenshot;
    }
}
