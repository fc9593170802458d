/*
 * Holds one shipping address: id, title, receiver, phone, province, city, area, detailed address
 * and a default marker. It implements Serializable so an instance can be passed whole where Java
 * serialization is used. It declares no serialVersionUID, so the JVM computes one from the class
 * shape, and adding or removing fields changes that computed value.
 */
package com.quadalio.zongheng.entity.my;

import java.io.Serializable;
/**
 * 收货地址
 */
public class MyShippingAddressEntity implements Serializable {
    /**
     * address_id identifies the address and holds 0 on a default-constructed instance.
     */
    private int address_id;
    private String title;
    private String receiver;
    private String mobile;
    /**
     * Province, city and area are separate strings and address holds the remaining detail; joining
     * them for display is left to callers.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * An int marker; this class puts no rule on its values.
     */
    private int is_default;

    public MyShippingAddressEntity() {
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
