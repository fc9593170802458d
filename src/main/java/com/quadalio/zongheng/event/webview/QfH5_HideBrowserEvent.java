/*
 * Holds one int hide value fixed at construction; the no-argument constructor leaves it 0.
 */
package com.quadalio.zongheng.event.webview;

/**
 * 隐藏浏览器
 */

public class QfH5_HideBrowserEvent {
    private int hide;

    public QfH5_HideBrowserEvent(int hide) {
        this.hide = hide;
    }

    public QfH5_HideBrowserEvent() {
    }

    public int getHide() {
        return hide;
    }
}
