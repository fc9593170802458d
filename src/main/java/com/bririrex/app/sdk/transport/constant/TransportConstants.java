/*
 * Public static settings for the TCP timeout, the receive buffer size, the HTTP command URL prefix
 * and a receive-log switch; only the timeout is final.
 */
package com.bririrex.app.sdk.transport.constant;

/**
 * 网络传输相关常量(包括三种传输协议)<br>
 */
public class TransportConstants {
    /**TCP请求超时时间**/
    public static final int TCP_TIME_OUT = 60 * 1000;

    /**TCP接收的音视频数据的BUFFER大小**/
    public static int VIDEO_DIRECT_DATA_BUF_SIZE = 32768;

    /**HTTP URL最前面的请求**/
    public static String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";

    public static boolean  IS_SHOW_REC_LOG = false;
}
