/*
 * Reports a share outcome as a SHARE_MEDIA platform plus a message.
 */
package com.quadalio.zongheng.event.webview;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果event
 */
public class QfH5_ShareResultEvent {
    private SHARE_MEDIA platform;
    private String message;

    public QfH5_ShareResultEvent(SHARE_MEDIA platform, String message) {
        this.platform = platform;
        this.message = message;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getMessage() {
        // A null message comes back as an empty string, so this getter never returns null.
        return message != null ? message : "";
    }
}
