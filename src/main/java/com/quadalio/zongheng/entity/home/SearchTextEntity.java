package com.quadalio.zongheng.entity.home;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 首页搜索历史
 */
@Entity
public class SearchTextEntity {
    @Id(autoincrement = true)
    private Long id;
    private int uid;
    private String type;
    private String searchText;
    private long date;

    @Generated
    public SearchTextEntity(Long id, int uid, String type, String searchText, long date) {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.searchText = searchText;
        this.date = date;
    }

    @Generated
    public SearchTextEntity() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
