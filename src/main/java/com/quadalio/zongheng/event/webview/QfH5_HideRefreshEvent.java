/*
 * Wraps one int hide value given at construction; setHide may overwrite it, and no range is
 * enforced.
 */
package com.quadalio.zongheng.event.webview;

/**
 * 隐藏刷新的事件
 */

public class QfH5_HideRefreshEvent {
    private int hide;

    public QfH5_HideRefreshEvent(int hide) {
        this.hide = hide;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }
}
