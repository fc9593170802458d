/*
 * Holds one record for a map view: identifying and descriptive strings, an int amount, float
 * coordinates, a payment link and an int status, all with plain accessors. Unlike
 * RoadRescueEntity, the coordinates here are floats, so they arrive already numeric, and an unset
 * coordinate reads as 0.0 rather than null.
 */
package com.quadalio.zongheng.entity.home;

/**
 * @Description:违章地图数据
 */
public class VehicleMapEntity {
    private String JKBH;// 监控编号
    private String WFDZ;// 违法地址
    private String WFSJ;// 违法时间
    /**
     * This is kept as a String even though WFJE is an int, so callers that parse it must handle
     * non-numeric text.
     */
    private String WFJF;// 违法记分
    private String ZXJK;
    private String WFXW;// 违法行为
    private String WFXWNR;// 违法内容
    private int WFJE;// 违法金额
    private String pay_link;// 交罚款链接
    /**
     * A float holds about seven significant digits, so a coordinate such as 120.123456 keeps only
     * about four reliable decimal places.
     */
    private float lat;// 纬度
    private float lng;// 经度
    /**
     * The class documents no values for status. Any int is stored as is, and an unset status reads
     * as zero.
     */
    private int status;


    public String getJKBH() {
        return JKBH;
    }

    public void setJKBH(String JKBH) {
        this.JKBH = JKBH;
    }

    public String getWFDZ() {
        return WFDZ;
    }

    public void setWFDZ(String WFDZ) {
        this.WFDZ = WFDZ;
    }

    public String getWFSJ() {
        return WFSJ;
    }

    public void setWFSJ(String WFSJ) {
        this.WFSJ = WFSJ;
    }

    public String getWFJF() {
        return WFJF;
    }

    public void setWFJF(String WFJF) {
        this.WFJF = WFJF;
    }

    public String getZXJK() {
        return ZXJK;
    }

    public void setZXJK(String ZXJK) {
        this.ZXJK = ZXJK;
    }

    public int getWFJE() {
        return WFJE;
    }

    public void setWFJE(int WFJE) {
        this.WFJE = WFJE;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWFXW() {
        return WFXW;
    }

    public void setWFXW(String WFXW) {
        this.WFXW = WFXW;
    }

    public String getWFXWNR() {
        return WFXWNR;
    }

    public void setWFXWNR(String WFXWNR) {
        this.WFXWNR = WFXWNR;
    }

    public String getPay_link() {
        return pay_link;
    }

    public void setPay_link(String pay_link) {
        this.pay_link = pay_link;
    }
}
