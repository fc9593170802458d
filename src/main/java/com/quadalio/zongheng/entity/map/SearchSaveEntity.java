package com.quadalio.zongheng.entity.map;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 地图搜索记录，collect 1 为收藏
 */
@Entity
public class SearchSaveEntity {
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private int collect;
    private long date;

    @Generated
    public SearchSaveEntity(Long id, String name, String address, double latitude, double longitude, int collect, long date) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.collect = collect;
        this.date = date;
    }

    @Generated
    public SearchSaveEntity() {
    }

    public SearchSaveEntity(String name, String address, double latitude, double longitude, int collect, long date) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.collect = collect;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
