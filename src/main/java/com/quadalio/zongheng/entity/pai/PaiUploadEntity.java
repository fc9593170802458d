package com.quadalio.zongheng.entity.pai;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的待发布/发布失败的圈子（草稿），status 0 发布中 1 成功 2 失败
 */
@Entity
public class PaiUploadEntity {
    @Id(autoincrement = true)
    private Long id;
    private int uid;
    private int status;
    private int type;
    private String avater;
    private String content;
    private String tags;
    private String tagName;
    private String mSeletedImg;
    private String longitude;
    private String latitude;
    private String address;
    private int isRead;
    private Long date;

    @Generated
    public PaiUploadEntity(Long id, int uid, int status, int type, String avater, String content, String tags, String tagName, String mSeletedImg, String longitude, String latitude, String address, int isRead, Long date) {
        this.id = id;
        this.uid = uid;
        this.status = status;
        this.type = type;
        this.avater = avater;
        this.content = content;
        this.tags = tags;
        this.tagName = tagName;
        this.mSeletedImg = mSeletedImg;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.isRead = isRead;
        this.date = date;
    }

    @Generated
    public PaiUploadEntity() {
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getMSeletedImg() {
        return mSeletedImg;
    }

    public void setMSeletedImg(String mSeletedImg) {
        this.mSeletedImg = mSeletedImg;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
