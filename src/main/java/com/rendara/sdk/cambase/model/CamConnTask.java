/*
 * Tracks one attempt to connect to a camera. The camera is fixed at construction, status starts at
 * STATUS_NEW_TASK and changes only through setStatus, and cancel only raises a flag that isCancel
 * reports.
 */
package com.rendara.sdk.cambase.model;

/**
 * 与相机建立连接的Task
 *
 */
public class CamConnTask {
    /** 初始状态 */
    public static final int STATUS_NEW_TASK = 0x0000;
    /** WLAN模块未打开 */
    public static final int STATUS_WAIT_WIFI_OPEN = 0x1001;
    /** 等待连接相机 */
    public static final int STATUS_WAIT_WIFI_CONN = 0x1002;
    /** 等待校验 */
    public static final int STATUS_DEV_AUTH = 0x2001;
    /** 任务结束，正常完成 */
    public static final int STATUS_END_COMPLETE = 0x3001;
    /** 任务结束，已取消 */
    public static final int STATUS_END_CANCEL = 0x3002;
    /** 任务结束，异常 */
    public static final int STATUS_END_EXCEPTION = 0x3003;

    private int status = STATUS_NEW_TASK;
    /**
     * cancel never touches status, so a cancelled task keeps its current status until setStatus is
     * called with STATUS_END_CANCEL or another value.
     */
    private boolean cancelled = false;

    public final Camera camera;

    public CamConnTask(Camera camera) {
        this.camera = camera;
    }

    /** 取消连接 */
    public final void cancel() {
        this.cancelled = true;
    }

    /** 是否已取消 */
    public final boolean isCancel() {
        return cancelled;
    }

    /** 状态 */
    public final int getStatus() {
        return status;
    }
    /** 设置状态 */
    public final void setStatus(int status) {
        this.status = status;
    }
}
