/*
 * Tracks a recording's start time and its elapsed duration in milliseconds.
 */
package com.rendara.sdk.cambase.model;

/** 录制状态 **/
public class CamRecordInfo implements Cloneable {
    /** 录制状态开 **/
    public static final int REC_ON = 1;
    /** 录制状态关 **/
    public static final int REC_OFF = 0;
    /** 录制时长 **/
    public long times = 0;
    public long startTime = 0;
    public boolean isStarted = false;
    
    public void stoped() {
        this.isStarted = false;
        // times becomes the total milliseconds since startTime.
        times = System.currentTimeMillis() - startTime;
    }

    public void started() {
        this.isStarted = true;
        times = 0;
        startTime = System.currentTimeMillis();
    }
    
    public void started(long startMs) {
        this.isStarted = true;
        // startMs is treated as seconds already recorded: 5 gives times 5000 and a startTime 5000
        // ms before now.
        times = 1000 * startMs;
        startTime = System.currentTimeMillis() - times;
    }
}
