package com.quadalio.zongheng.entity.map;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 路线规划记录
 */
@Entity
public class RouteMapEntity {
    @Id(autoincrement = true)
    private Long id;
    private int uid;
    private String startLat;
    private String startLong;
    private String startAddress;
    private String midLat;
    private String midLong;
    private String midAddress;
    private String endLat;
    private String endLong;
    private String endAddress;
    private long date;

    @Generated
    public RouteMapEntity(Long id, int uid, String startLat, String startLong, String startAddress, String midLat, String midLong, String midAddress, String endLat, String endLong, String endAddress, long date) {
        this.id = id;
        this.uid = uid;
        this.startLat = startLat;
        this.startLong = startLong;
        this.startAddress = startAddress;
        this.midLat = midLat;
        this.midLong = midLong;
        this.midAddress = midAddress;
        this.endLat = endLat;
        this.endLong = endLong;
        this.endAddress = endAddress;
        this.date = date;
    }

    @Generated
    public RouteMapEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLong() {
        return startLong;
    }

    public void setStartLong(String startLong) {
        this.startLong = startLong;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getMidLat() {
        return midLat;
    }

    public void setMidLat(String midLat) {
        this.midLat = midLat;
    }

    public String getMidLong() {
        return midLong;
    }

    public void setMidLong(String midLong) {
        this.midLong = midLong;
    }

    public String getMidAddress() {
        return midAddress;
    }

    public void setMidAddress(String midAddress) {
        this.midAddress = midAddress;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLong() {
        return endLong;
    }

    public void setEndLong(String endLong) {
        this.endLong = endLong;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
