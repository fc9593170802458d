/*
 * Pairs an int id with a message string in one mutable object; both are set by the constructor and
 * neither is checked, so a zero or null passes through unchanged.
 */
package com.quadalio.zongheng.event.webview;

/**
 * 发布圈子的结果：sid 为圈子 id（0 表示失败），message 为提示
 */
public class QfH5_UploadPaiResultEvent {
    private int sid;
    private String message;

    public QfH5_UploadPaiResultEvent(int sid, String message) {
        this.sid = sid;
        this.message = message;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
