package com.bririrex.app.sdk.transport;

/**
 * 长连接接收线程的生命周期监听
 */
public interface OnLongConnTracsportListener {

    /**
     * 接收线程开始运行
     */
    void onStart();

    /**
     * 接收线程结束
     */
    void onEnd();
}
