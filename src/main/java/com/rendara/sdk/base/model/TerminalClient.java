package com.rendara.sdk.base.model;

/**
 * 终端设备实体。
 */

public class TerminalClient {

    /**
     * 客户端设备类型-手机。
     */
    public static final int TER_CLIENT_PHONE_TYPE = 0;

    /**
     * 客户端设备类型-平板。
     */
    public static final int TER_CLIENT_PAD_TYPE = 1;

    /**
     * 当前使用的SDK接口个数。
     */
    public int sdkUseCount = 0;

    /**
     * 客户端操作系统。
     */
    public int sysType = 0;

    /**
     * 操作系统信息。
     */
    public String systemInfo;

    /**
     * 客户端设备型号。
     */
    public String model;

    /**
     * 终端IMEI。
     */
    public String imei;

    /**
     * 客户端设备类型：<br>
     * 0：手机，1：平板。
     */
    public int type;

    /**
     * 当前使用客户端的SDK版本。
     */
    public String sdkversion;

    /**
     * 当前使用客户端的APP版本。
     */
    public String appVersion;

    /**
     * 当前使用客户端的应用KEY。
     */
    public String appKey;
}
