/*
 * Mutable holder of two strings, an image and a content text, both set by the constructor and
 * replaceable through the setters.
 */
package com.quadalio.zongheng.event.my;

/**
 * H5 要求弹出实名认证提示框
 */
public class VerifyNameEvent {
    private String image;
    private String content;

    public VerifyNameEvent(String image, String content) {
        this.image = image;
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
