/*
 * Holds one list row for a user's report: id, a single screenshot, address, occurrence and
 * operated times, and a status code.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 我的随手拍
 */
public class MySuiShouPaiEntity {
    /**
     * id is 0 until set.
     */
    private int id;
    /**
     * Holds only one screenshot string per row, unlike the detail holder, which keeps a list.
     */
    private String screenshot;
    private String address;
    private String occur_time;
    /**
     * Both times are strings, kept as given and not parsed here.
     */
    private String operated_time;
    /**
     * Status is a bare int with no accompanying text in this class.
     */
    private int status;

    public MySuiShouPaiEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOccur_time() {
        return occur_time;
    }

    public void setOccur_time(String occur_time) {
        this.occur_time = occur_time;
    }

    public String getOperated_time() {
        return operated_time;
    }

    public void setOperated_time(String operated_time) {
        this.operated_time = operated_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
