/*
 * Carries one traffic report: an int id, an event type and description, coordinates, street and
 * road identifiers, an address, an effect string, an attachment string and three int effect
 * counters. It is a mutable Serializable bean with only a no-argument constructor, so every value
 * is supplied through setters.
 */
package com.quadalio.zongheng.entity.map;

import java.io.Serializable;
/**
 * 路况上报
 */
public class MapReportTrafficEntity implements Serializable {
    private int report_id;
    private String event_type;
    private String event_desc;
    /**
     * lng and lat are strings here, unlike the double coordinates in
     * MapFragmentMarkersEntity.Markers, so moving a point between the two needs parsing or
     * formatting, e.g. "120.15" becomes 120.15.
     */
    private String lng;
    private String lat;
    private String street_position;
    private String road_id;
    private String address;
    /**
     * effect is a string, while effect_1 to effect_3 are separate ints, and this class does not
     * link the string to the three counters.
     */
    private String effect;
    private String attach;
    /**
     * The three ints default to 0 and accept any value, including negatives, because the setters
     * store whatever they are given.
     */
    private int effect_1;
    private int effect_2;
    private int effect_3;

    public MapReportTrafficEntity() {
    }

    public int getReport_id() {
        return report_id;
    }

    public void setReport_id(int report_id) {
        this.report_id = report_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStreet_position() {
        return street_position;
    }

    public void setStreet_position(String street_position) {
        this.street_position = street_position;
    }

    public String getRoad_id() {
        return road_id;
    }

    public void setRoad_id(String road_id) {
        this.road_id = road_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getEffect_1() {
        return effect_1;
    }

    public void setEffect_1(int effect_1) {
        this.effect_1 = effect_1;
    }

    public int getEffect_2() {
        return effect_2;
    }

    public void setEffect_2(int effect_2) {
        this.effect_2 = effect_2;
    }

    public int getEffect_3() {
        return effect_3;
    }

    public void setEffect_3(int effect_3) {
        this.effect_3 = effect_3;
    }
}
