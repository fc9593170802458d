/*
 * Holds a file path with an int width and height, all set through setters after the no-argument
 * constructor.
 */
package com.quadalio.zongheng.entity.photo;

/**
 * 压缩后的图片及宽高
 */
public class uploadImageBean {
    private String filepath;
    /**
     * Width and height stay 0 until set, which a caller cannot tell apart from a real 0.
     */
    private int width;
    private int height;

    public uploadImageBean() {
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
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
