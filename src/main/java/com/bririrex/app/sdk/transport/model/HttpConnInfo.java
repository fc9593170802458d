package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

/**
 * HTTP 连接信息<br/>
 * 基础地址为 protol://ipAddr:port，指令路径前缀为 httpUrlPre。
 */
public class HttpConnInfo extends ConnInfo {
    /**
     * 协议，默认 http（调用者通常不设置）
     */
    public String protol = NetworkContast.HTTP_PROTROL;
    /**
     * 指令 URL 的路径前缀，直接拼在基础地址与指令名之间
     */
    public String httpUrlPre = "";

    public HttpConnInfo() {
        super();
    }
}
