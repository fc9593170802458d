/*
 * Mutable holder of a target host and port; toString joins them as host:port.
 */
package com.bririrex.app.sdk.transport.model;

/**
 * 传输层连接信息<br/>
 */
public class ConnInfo {
    /**
     * 目标地址（IP 或主机名）
     */
    public String ipAddr;
    /**
     * 目标端口
     */
    public int port;

    public ConnInfo() {
    }

    @Override
    public String toString() {
        return ipAddr + ":" + port;
    }
}
