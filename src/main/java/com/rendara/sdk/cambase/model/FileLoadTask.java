/*
 * Describes one upload or download: direction, local and remote paths, byte counters, start time,
 * and a cancel flag set by cancel and read through isCancel.
 */
package com.rendara.sdk.cambase.model;

/**
 * 文件加载任务信息
 */
public class FileLoadTask {
    public static final int LOAD_TYPE_DOWN = 0;
    public static final int LOAD_TYPE_UP = 1;

    public final int loadType;
    public final String locaPath;
    public final String remotePath;
    public long length;
    public long loadLength;
    public long startTime = System.currentTimeMillis();
    private boolean cancelled;
    
    public FileLoadTask(int loadType, String locaPath, String remotePath) {
        super();
        this.loadType = loadType;
        this.locaPath = locaPath;
        this.remotePath = remotePath;
    }

    /**
     * Stores the value in length, not loadLength, and restarts startTime at the current time.
     */
    public void setStart(long start) {
        this.length = start;
        startTime = System.currentTimeMillis();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 是否取消下载
     * @return
     */
    public boolean isCancel() {
        return cancelled;
    }
}
