package com.rendara.sdk.cambase.model;

/** 版本信息结构 **/
public class CamVersionInfo implements Cloneable {

    /***************************************** 版本信息描述： A.B.C.D **************************************************************************/

    /** 相机型号 **/
    public String cameraModel;
    /** 相机版本号 **/
    public String cameraVersion = "";
    /** 相机硬件版本 **/
    public int cameraStatus = -1;
    /** 电子狗型号 **/
    public String eDogModel;
    /** 电子狗版本号 **/
    public String eDogVersion = "";
    /** 电子狗硬件版本 **/
    public int eDogStatus = 0;
    /** 感应器版本号 **/
    public String sensorVer = "";
}
