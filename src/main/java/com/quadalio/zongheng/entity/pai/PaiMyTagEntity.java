package com.quadalio.zongheng.entity.pai;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 最近用过的话题
 */
@Entity
public class PaiMyTagEntity {
    @Id(autoincrement = true)
    private Long id;
    private int tag_id;
    private String tag_name;
    private String tag_desc;
    private String tag_logo;
    private long date;

    @Generated
    public PaiMyTagEntity(Long id, int tag_id, String tag_name, String tag_desc, String tag_logo, long date) {
        this.id = id;
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tag_desc = tag_desc;
        this.tag_logo = tag_logo;
        this.date = date;
    }

    @Generated
    public PaiMyTagEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getTag_logo() {
        return tag_logo;
    }

    public void setTag_logo(String tag_logo) {
        this.tag_logo = tag_logo;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
