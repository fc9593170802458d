package com.rendara.sdk.cam.resmgr.consts;

/**
 * 部分重复定义的常量
 *
 */
public class UnifyConsts {
    /**
     * 设备下载文件的最小有效长度
     */
    public static final int DEVICE_DOWN_FILE_MIN_VALID_LENGHT = 100;
}
