/*
 * Marks TCP long-connection data as an AsynRspMsg subtype; payload, length and sender go straight
 * to the superclass.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

import java.net.InetAddress;

/**
 * TCP 长连接收到的数据<br/>
 */
public class TcpRspMsg extends AsynRspMsg {

    public TcpRspMsg(byte[] payload, int payloadLength, InetAddress fromAddr, int fromPort) {
        super(payload, payloadLength, fromAddr, fromPort);
    }
}
