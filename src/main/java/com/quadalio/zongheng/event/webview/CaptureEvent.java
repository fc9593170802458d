/*
 * Carries one url string, null until setUrl is called.
 */
package com.quadalio.zongheng.event.webview;

public class CaptureEvent {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
