package com.rendara.sdk.cambase.model;

/**
 * 接口调用返回码
 */
public interface UCode {

    /* WIFI 连接返回码 */
    int WIFI_CONN_OK = 0x10100; // 链接成功
    /**
     * Groups: 0x101xx Wi-Fi, 0x102xx mobile data, 0x20xxx device connection, 0x30101 request
     * parameters, 0x50xxx disconnect causes. Callers compare by value, so values must stay unique.
     * Declaration order does not follow value order.
     */
    int WIFI_AUTH_FAILED = 0x10101; // 认证失败
    int WIFI_PWD_ERROR = 0x10102; // 密码错误
    int WIFI_OBTAIN_IP_FAILED = 0x10103; // 获取IP失败
    int WIFI_CONN_TIMEOUT = 0x10104; // 连接超时
    int WIFI_NOT_FOUND_ERROR = 0x10105; // 指定要接入的WIFI没找到
    int WIFI_CONN_DONOT_USE = 0x10106; // AP不可用
    int WIFI_CONN_USER_CANCEL = 0x10109; // 用户取消链接
    int WIFI_OPEN_FAILED = 0x10107; // 打开wifi失败
    int WIFI_CLOSE_FAILED = 0x10108; // 关闭wifi失败
    int WIFI_UNKNOWN_ERROR = 0x10110; // 链接WIFI过程中，其它错误

    int MOBILE_DATA_OK = 0x10200; // MOBILE DATA 打开成功
    int MOBILE_DATA_CLOSE = 0x10201; // MOBILE DATA 关闭
    int MOBILE_DATA_CANNOT_USE = 0x10202; // 无法使用MOBILE DATA
    int MOBILE_DATA_TIMEOUT = 0x10203; // MOBILE DATA链接超时
    int MOBILE_DATA_CANCEL_CONN = 0x10204; // MOBILE DATA取消链接
    int MOBILE_DATA_UNKNOWN = 0x10205; // MOBILE DATA 链接过程中，其它错误

    /* D camera error code */
    int DEV_WIFI_CANNOT_USE = 0x20201; // Wifi不可用
    /**
     * Within the device codes, 0x201xx marks the handshake stages, 0x202xx Wi-Fi, 0x203xx legality
     * and 0x204xx other errors.
     */
    int DEV_GET_BASEINFO_FAILED = 0x20103; // 设备基本信息获取失败
    int DEV_LEGAL_ERROR = 0x20301; // 设备非法
    int DEV_UNKNOWN_ERROR = 0x20401; // 连接设备过程中，其它错误
    int DEV_OBTAIN_TYPE_FAILED = 0x20101;
    /* D 手机APP与设备通讯的握手协议session */
    int DEV_OBTAIN_SESSION_FAILED = 0x20102;
    /* D 登录设备失败 */
    int DEV_AUTH_LOGON_FAILED = 0x20104;
    /* D 能力集协商失败 */
    int DEV_CAPABLE_NEGOTIATION_FAILED = 0x20105;

    // 设备断链以下CODE
    /* 本机网络断开 */
    int DISCONN_CAUSE_NETWORK_EXCEPTION = 0x50101;
    /* 应用调用API断开 */
    int DISCONN_CAUSE_USER_CALL_INTERFACE = 0x50102;
    /* 本次后台认证失败次数超过最大次数，放弃再尝试 */
    int DISCONN_CAUSE_BG_AUTH_BY_USER_MAX = 0x50103;
    /* 本次后台认证被设备端拒绝 */
    int DISCONN_CAUSE_BG_AUTH_REJECTEE_BY_BINDING = 0x50104;
    /* 后台认证失败 */
    int DISCONN_CAUSE_BG_AUTH_FAILED = 0x50106;
    /*被他人连接连接*/
    int DISCONN_CAUSE_OTHERS_USE = 0x50201;
    /* 设备掉电,断开连接 */
    int DISCONN_CAUSE_POWER_DOWN = 0x50301;

    /* 请求参数错误 */
    int METHOD_PARAMS_ERROR = 0x30101;

    /**
     * 返回码，取值为本接口中的常量
     */
    int getUCode();

    /**
     * 引起该返回码的异常，没有时为空
     */
    Exception getUException();

}
