/*
 * Holds one record with an int id, several descriptive strings, coordinates and a distance stored
 * as strings, and an int recommendation flag. All accessors are plain, with no defaults or
 * conversions. Unset strings read as null and unset ints read as zero.
 */
package com.quadalio.zongheng.entity.home;

/**
 * @Description:道路救援Entity
 */
public class RoadRescueEntity {
    /**
     * Zero is both the default for an unset id and a value that can be stored, so this class
     * cannot tell the two apart.
     */
    private int marker_id;// 商户id
    private String marker_poi;// 商户poi
    private String marker_name;// 商户名称
    private String marker_logo;// 商户标志
    private String marker_desc;// 商户描述
    private String marker_address;// 商户详细地址
    private String marker_tel;///商户服务电话
    /**
     * Longitude and latitude are kept as strings, so callers must parse them before any numeric
     * use. A malformed value only shows up at that parse, not here.
     */
    private String marker_lng;// 商户定位经度
    private String marker_lat;// 商户定位纬度
    /**
     * The distance is also a string, and this class fixes no unit for it, so callers display or
     * parse it as received.
     */
    private String marker_distance;// 商户距离
    /**
     * Any int is accepted here; values other than the two in the comment are stored unchanged.
     */
    private int marker_recommend;//0 非推荐  1 推荐

    public int getMarker_id() {
        return marker_id;
    }

    public void setMarker_id(int marker_id) {
        this.marker_id = marker_id;
    }

    public String getMarker_poi() {
        return marker_poi;
    }

    public void setMarker_poi(String marker_poi) {
        this.marker_poi = marker_poi;
    }

    public String getMarker_name() {
        return marker_name;
    }

    public void setMarker_name(String marker_name) {
        this.marker_name = marker_name;
    }

    public String getMarker_logo() {
        return marker_logo;
    }

    public void setMarker_logo(String marker_logo) {
        this.marker_logo = marker_logo;
    }

    public String getMarker_desc() {
        return marker_desc;
    }

    public void setMarker_desc(String marker_desc) {
        this.marker_desc = marker_desc;
    }

    public String getMarker_address() {
        return marker_address;
    }

    public void setMarker_address(String marker_address) {
        this.marker_address = marker_address;
    }

    public String getMarker_tel() {
        return marker_tel;
    }

    public void setMarker_tel(String marker_tel) {
        this.marker_tel = marker_tel;
    }

    public String getMarker_lng() {
        return marker_lng;
    }

    public void setMarker_lng(String marker_lng) {
        this.marker_lng = marker_lng;
    }

    public String getMarker_lat() {
        return marker_lat;
    }

    public void setMarker_lat(String marker_lat) {
        this.marker_lat = marker_lat;
    }

    public String getMarker_distance() {
        return marker_distance;
    }

    public void setMarker_distance(String marker_distance) {
        this.marker_distance = marker_distance;
    }

    public int getMarker_recommend() {
        return marker_recommend;
    }

    public void setMarker_recommend(int marker_recommend) {
        this.marker_recommend = marker_recommend;
    }
}
