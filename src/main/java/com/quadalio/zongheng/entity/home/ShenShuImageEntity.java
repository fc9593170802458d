/*
 * Carries one image's path with its width and height, all kept as strings behind plain getters and
 * setters.
 */
package com.quadalio.zongheng.entity.home;

/**
 * 申诉图片（OSS 路径及宽高）
 */
public class ShenShuImageEntity {
    private String path;
    /**
     * Width and height are strings, not numbers, so any size arithmetic must parse them first,
     * e.g. "640" becomes 640.
     */
    private String width;
    private String height;

    public ShenShuImageEntity() {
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
}
