/*
 * Mutable statistics record: two GPS strings, GPS mileage, duration and average speed, plus boot
 * time and total run time in seconds.
 */
package com.rendara.sdk.cambase.model;

/** 相机统计信息 **/
public class CamStatistic implements Cloneable {
    public String lastGpgga;
    public String lastGpRmc;
    public long gpsTotalMileage;
    public long gpsTotalDuration;
    public long speedAvg;
    /** 开机时间 单位秒*/
    public long bootTime = 0;
    /** 自家相机总的运行时长 单位秒*/
    public long runDurationTotal = 0;
}
