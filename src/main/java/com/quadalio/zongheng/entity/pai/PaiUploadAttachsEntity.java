/*
 * Holds one attachment's record as eight fields with getters and setters. Only type is numeric;
 * every size, coordinate and duration is kept as a String, with no parsing or units applied here.
 */
package com.quadalio.zongheng.entity.pai;

/**
 * 上传到 OSS 后提交给后台的附件信息，type 1 图片 3 视频
 */
public class PaiUploadAttachsEntity {
    /**
     * type defaults to 0 before setType runs, and nothing here limits it to particular values.
     */
    private int type;
    private String path;
    /**
     * width and height are strings, so a caller holding int sizes must convert them before calling
     * the setters; for example, 1080 becomes "1080".
     */
    private String width;
    private String height;
    private String longitude;
    private String latitude;
    private String duration;
    private String ext;

    public PaiUploadAttachsEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
