/*
 * Holds the integer status codes this package compares against. The negative values and 0 are
 * general results. Codes of the form 0x770000xx come back from the camera: the heartbeat compares
 * faultNo with the two session timeouts and maps SERVER_REJECTEE_LOGIN and
 * BINDING_LOGIN_SERVER_REJECTEE_OTHER to disconnect causes. The 0x10xx codes cover transfer,
 * parsing and connection errors, and the 0x20xx codes cover device checks.
 */
package com.rendara.sdk.cambase;

/**
 * 通用错误码
 */
public class ErrCode {
    /** 初始化返回状态 */
    public static final int COMN_OK = 0;
    /** 未知错误 */
    public static final int UNKNOWN_ERR = -2;
    /** 基础错误码 */
    public static final int COMN_FAILED = -1;
    /**网络原因*/
    public static final int COMN_NETWORK_ERR = -3;
    /** 未登录错 */
    public static final int SVR_NOT_LOGON = 0x9000;
    /** 其他人已经登录错 */
    public static final int BINDING_LOGIN_SERVER_REJECTEE_OTHER = 0x77000055;
    /** 登录超过数量限制 */
    public static final int LOGIN_OVER_NUM = 0x7700004F;
    /** 服务器拒绝登录 */
    public static final int SERVER_REJECTEE_LOGIN = 0x77000050;
    /** 登录会话超时 */
    public static final int LOGIN_SESSION_TIMEOUT = 0x77000042;

    /** 此工作模式下不允许该操作 */
    public static final int DEV_NOT_ALLOW_OPT = 0x7700005D;
    /** 会话超时 */
    public static final int NORMAL_SESSION_TIMEOUT = 0x7700003D;

    /** 上传过程中服务器错误 */
    public static final int UPLOAD_SERVER_ERR = 0x1010;
    /** 上传文件i/o 错误 */
    public static final int UPLOAD_IO_ERR = 0x1011;

    /**
     * Sits in the same 0x101x range as the upload codes above it.
     */
    public static final int HTTP_RSP_ERR = 0x1012;
    /** JSON解析错误 */
    public static final int COMN_PHRASE_JSON_ERR = 0x1013;
    /**
     * Follows the JSON parse code, 0x1013, and uses the next value.
     */
    public static final int COMN_PHRASE_XML_ERR = 0x1014;
    /** avconnect服务器连接断开 */
    public static final int AV_TCP_DISCONNECTED = 0x1017;
    /** avconnect tcp连接结束 */
    public static final int AV_TCP_END = 0x1018;
    /** avconnect tcp连接异常 */
    public static final int AV_TCP_EXP = 0x1016;

    /** 传输层异常 */
    public static final int TRANSPORT_LAYER_ERR = 0x1015;
    /**
     * Download codes use 0x1001 to 0x1004, below the 0x101x upload and transport codes.
     */
    public static final int DOWN_SIZE_INCORRECT = 0x1001;
    public static final int DOWN_SIZE_NULL = 0x1002;
    public static final int DOWN_SERVER_NO_RSP = 0x1003;
    public static final int DOWN_MANUAL_STOP = 0x1004;

    /** capabilityNegotiation返回失败 */
    public static final int DEV_CAPNEGOTIATION_FAILED = 0x2001;
    /** legal不正确错误 */
    public static final int DEV_LEGAL_ERR = 0x2002;

    /** 查询连接测试时，返回设备不支持 */
    public static final int CONN_DEV_NOT_SUPPORT = -0x1001;
}
