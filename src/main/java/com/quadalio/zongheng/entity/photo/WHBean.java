/*
 * Holds a width, a height and a long-image flag, settable through the three-argument constructor
 * or through setters.
 */
package com.quadalio.zongheng.entity.photo;

/**
 * 图片显示的宽高
 */
public class WHBean {
    private int width;
    private int height;
    /**
     * longImage is stored as passed and is never computed from width and height here, so changing
     * a size leaves it unchanged.
     */
    private boolean longImage;

    public WHBean() {
    }

    public WHBean(int width, int height, boolean longImage) {
        this.width = width;
        this.height = height;
        this.longImage = longImage;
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

    public boolean isLongImage() {
        return longImage;
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
    }
}
