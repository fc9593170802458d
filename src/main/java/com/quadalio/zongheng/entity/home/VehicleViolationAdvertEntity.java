/*
 * Holds one advert's title and where it leads, given as an int code, an int id and a link string,
 * in a mutable bean with plain accessors.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 违章查询页的广告
 */
public class VehicleViolationAdvertEntity {
    private String title;
    /**
     * connect_to, data_id and data_link have the same names and types as in StartEntity, but this
     * class lacks the login and authentication flags.
     */
    private int connect_to;
    private int data_id;
    private String data_link;

    public VehicleViolationAdvertEntity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getConnect_to() {
        return connect_to;
    }

    public void setConnect_to(int connect_to) {
        this.connect_to = connect_to;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public String getData_link() {
        return data_link;
    }

    public void setData_link(String data_link) {
        this.data_link = data_link;
    }
}
