/*
 * Describes a device endpoint: its session, API type, address, command port and avDataPort.
 * getTransport lazily builds one HTTP transport to that address and caches it, so the address must
 * be set before the first call. getPlayBackFileUrl builds file URLs from the same address.
 */
package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;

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
     * Null until set; while it is null, getTransport throws and getPlayBackFileUrl returns null.
     */
    protected InetAddress intetAddr=null;
    public int cmdPort = NetworkContast.ctrlPort;
    public int avDataPort = NetworkContast.avDataPort;

    public InetAddress getInetAddress() {
        return intetAddr;
    }

    /**
     * HTTP transport to intetAddr on NetworkContast.HTTP_PORT, built on the first call and reused.
     * Subclasses such as Camera build their own.
     */
    private ITransport baseTransport;

    public ITransport getTransport() throws TransportUnInitiallizedException {
        // Only the first successful call builds the transport; later calls return the cached one
        // even if intetAddr has changed since.
        if (baseTransport == null) {
            if (intetAddr == null) {
                throw new TransportUnInitiallizedException("terminal address is not set.");
            }
            ITransport transport = TransportFactory.getTransportLayer(TransportFactory.HTTP_TRANSPORT);
            HttpConnInfo httpInfo = new HttpConnInfo();
            httpInfo.ipAddr = intetAddr.getHostAddress();
            httpInfo.port = NetworkContast.HTTP_PORT;
            // init runs before the transport is cached, so a transport is stored only after init
            // returns.
            transport.init(httpInfo);
            baseTransport = transport;
        }
        return baseTransport;
    }

    /**
     * 当前操作的设备，默认为自身
     */
    public Terminal getCurOprCamera() {
        return this;
    }

    /**
     * 下载是否限速，默认限速；限速时下载使用较小的读缓冲
     */
    public boolean isLimitDownloadSpeed() {
        return true;
    }

    /**
     * 回放文件的访问地址 http://ip/name，地址未设置时返回空
     */
    public String getPlayBackFileUrl(String resFileName) {
        if (intetAddr == null) {
            return null;
        }
        return "http://" + intetAddr.getHostAddress() + "/" + resFileName;
    }

}
