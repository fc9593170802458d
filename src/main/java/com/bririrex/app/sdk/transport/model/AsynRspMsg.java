/*
 * Holds one asynchronously received reply: a private copy of the received bytes, plus the sender's
 * address and port. toString shows the bytes as UTF-8 text.
 */
package com.bririrex.app.sdk.transport.model;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;

/**
 * 异步类型的返回数据对象<br/>
 */
public class AsynRspMsg extends RspMsg{
    /**
     * 返回数据字节数组
     */
    public byte[] payload;
    /**
     * 返回数据字节个数
     */
    public int payloadLength;
    public InetAddress fromAddr;
    public int fromPort;


    /**
     * Copies only the first payloadLength bytes, so the caller may reuse its receive buffer. A
     * length larger than the array makes arraycopy throw, and a negative length fails at the array
     * allocation.
     */
    public AsynRspMsg(byte[] payload, int payloadLength, InetAddress fromAddr, int fromPort){
        this.payload = new byte[payloadLength];
        System.arraycopy(payload, 0, this.payload, 0, payloadLength);

        this.payloadLength = payloadLength;
        this.fromAddr = fromAddr;
        this.fromPort = fromPort;
    }

    @Override
    public String toString(){
        String str = "";
        try {
            str = new String(payload,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
