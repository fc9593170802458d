/*
 * Describes one image or video attachment with its url, thumbnail url, width and height. It is
 * Serializable with no explicit serialVersionUID, so changing its fields changes the computed id,
 * and copies serialized earlier can then no longer be read back.
 */
package com.quadalio.zongheng.entity;

/**
 * 附件（图片/视频），type 1 图片 3 视频
 */
public class AttachEntity implements java.io.Serializable {
    private String url;
    private String thumb_url;
    private int type;
    private int width;
    private int height;

    public AttachEntity() {
    }

    /**
     * Leaves thumb_url null, and width and height at 0, until their setters run.
     */
    public AttachEntity(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
