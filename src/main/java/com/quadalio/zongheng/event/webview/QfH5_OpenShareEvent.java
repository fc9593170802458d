/*
 * Carries one int platform value, read-only after construction; the empty constructor leaves it 0.
 */
package com.quadalio.zongheng.event.webview;

/**
 * 打开分享
 */

public class QfH5_OpenShareEvent {
    private int platform;

    public QfH5_OpenShareEvent() {
    }

    public QfH5_OpenShareEvent(int platform) {
        this.platform = platform;

    }

    public int getPlatform() {
        return platform;
    }
}
