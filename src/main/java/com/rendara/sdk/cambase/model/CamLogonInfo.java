/*
 * Record of one logon to a camera; MAX_LOGON_INFO_NUM defines a limit of six.
 */
package com.rendara.sdk.cambase.model;

/**
 * 相机登录信息
 *
 */
public class CamLogonInfo implements Cloneable {
    public static final int MAX_LOGON_INFO_NUM = 6;

    public String devName;
    /** 登录相机IMEI号 **/
    public String imei;
    /** 登录时间 **/
    public String logonTime;

    /** 相机登录IP地址 **/
    public String logonPostion;

}
