/*
 * Mutable holder of one title string, passed to the constructor; a null title is stored unchanged.
 */
package com.quadalio.zongheng.event.webview;

/**
 * H5 设置标题
 */
public class QfH5_SetTitleEvent {
    private String title;

    public QfH5_SetTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
