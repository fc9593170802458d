package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

import java.net.InetAddress;

/**
 * 设备终端对象<br/>
 */

public class Terminal {
    public static final int DEV_API_TYPE_VY = 0;
    public static final int DEV_API_TYPE_NVT = 1;
  
    /**
     * 设备会话id
     */
    public String session;
    /**
     * 设备接口类型，DEV_API_TYPE_VY 或 DEV_API_TYPE_NVT<br/>
     */
    public int devApiType=DEV_API_TYPE_VY;

    /**
     * Null until set. SendMsg copies this when it is built, so a null here gives a null
     * destination.
     */
    protected InetAddress intetAddr=null;
    /**
     * Commands go to cmdPort and audio/video data to avDataPort. Both can be changed for each
     * device.
     */
    public int cmdPort = NetworkContast.ctrlPort;
    public int avDataPort = NetworkContast.avDataPort;

    public InetAddress getInetAddress() {
        return intetAddr;
    }

}
