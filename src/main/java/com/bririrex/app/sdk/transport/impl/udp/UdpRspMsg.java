/*
 * Marks received UDP datagrams as an AsynRspMsg subtype; payload, length and sender go straight to
 * the superclass.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

import java.net.InetAddress;

/**
 * UDP 收到的数据报<br/>
 */
public class UdpRspMsg extends AsynRspMsg {

    public UdpRspMsg(byte[] payload, int payloadLength, InetAddress fromAddr, int fromPort) {
        super(payload, payloadLength, fromAddr, fromPort);
    }
}
