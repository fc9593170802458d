/*
 * Bundles the title, image, description and url of share content with a JsCallback for the reply.
 * The only constructor sets fromNewJS to true, so an instance reports false only after
 * setFromNewJS(false). Both the flag and the callback are exposed, and either can be swapped later
 * through its setter.
 */
package com.quadalio.zongheng.event.webview;

import com.quadalio.zongheng.js.JsCallback;

/**
 * 设置分享的数据
 */

public class QfH5_SetShareInfoEvent {
    private String title;
    private String image;
    private String description;
    private String url;

    private boolean fromNewJS;
    private JsCallback shareInfoCallback;    // 适用于新版本的js

    public QfH5_SetShareInfoEvent(String title, String image, String description, String url, JsCallback shareInfoCallback) {
        this.title = title;
        this.image = image;
        this.description = description;
        this.url = url;
        this.shareInfoCallback = shareInfoCallback;
        // Set to true unconditionally, even when shareInfoCallback is null.
        this.fromNewJS = true;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public JsCallback getShareInfoCallback() {
        return shareInfoCallback;
    }

    public void setShareInfoCallback(JsCallback shareInfoCallback) {
        this.shareInfoCallback = shareInfoCallback;
    }

    public boolean isFromNewJS() {
        return fromNewJS;
    }

    public void setFromNewJS(boolean fromNewJS) {
        this.fromNewJS = fromNewJS;
    }
}
