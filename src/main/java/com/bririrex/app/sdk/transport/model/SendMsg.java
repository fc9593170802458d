/*
 * Outgoing command for a Terminal, addressed by default to the device's address and command port,
 * with an optional string payload. Each instance takes the next number from a shared counter, and
 * that number orders messages inside a DelayQueue.
 */
package com.bririrex.app.sdk.transport.model;

import java.net.InetAddress;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SendMsg implements Delayed {
	protected int channelId=0;
	private static final AtomicLong SEQ = new AtomicLong();
	/**
	 * Unique per instance and increasing in creation order, because getAndIncrement is atomic
	 * across threads.
	 */
	private final long seq = SEQ.getAndIncrement();
	/**
	 * 消息发送目的地址，默认取device的地址<br/>
	 */
	public InetAddress dstAddr;
	public int dstPort;
	/**
	 * 待发送的指令<br/>
	 */
	public Object sendCmd;
	public String sendCmdStr;

    /**
     * 消息目标设备<br/>
     */
    public Terminal device;
	/**
	 * 请求参数<br/>
	 */
	public Object paramObj;
	/**
	 * 请求的内容，可用做JSON串，或者xml内容<br/>
	 */
	public String payloadStr;

	/**
	 * The device must be non-null. dstAddr copies the device's address at construction, so it
	 * stays null if no address is set yet.
	 */
	public SendMsg(Terminal device) {
	    this.device = device;
	    dstAddr = this.device.getInetAddress();
	    dstPort = this.device.cmdPort;
	}
	public SendMsg(Terminal device,String sendCmdStr) {
	    this.device = device;
	    this.sendCmdStr = sendCmdStr;
        dstAddr = this.device.getInetAddress();
        dstPort = this.device.cmdPort;
	}

	/**
	 * payloadStr为空时返回空数组
	 */
	public byte[] getPayload(){
	    // Encodes with the platform default charset.
	    if(payloadStr != null)
	        return payloadStr.getBytes();
	    else
	        return new byte[0];
	}
	/**
	 * Messages compare by creation order and report zero delay, so a DelayQueue releases them at once, in order.
	 */
	@Override
	public int compareTo(Delayed other) {
		if (other instanceof SendMsg)
			return Long.compare(seq, ((SendMsg) other).seq);
		return 0;
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return 0;
	}


}
