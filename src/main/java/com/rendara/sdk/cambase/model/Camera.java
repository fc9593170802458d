/*
 * Describes one camera device: login details, connection flags, type, and a set of holders for
 * factory, capability, state, network, storage, statistics and version data, each created once and
 * kept for the object's life. It is the terminal the transport layer talks to. getTransport builds
 * an HTTP transport on first use from the API prefix for devApiType and from ipAddrStr, then
 * caches it. reInitTransport discards that transport so new address values take effect. The Wi-Fi
 * constructor seeds only the network info.
 */
package com.rendara.sdk.cambase.model;

import com.rendara.sdk.cambase.api.ApiHandlerMgr;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.model.Terminal;

/**
 * 
 * 摄像机设备信息
 */
public class Camera extends Terminal implements Cloneable{
    /** 未知 */
    public static final int CAM_TYPE_UNKNOW = 0;
    /** 车记 */
    public static final int    CAM_TYPE_CARDDV = 1;
    /** 网络摄像机 */
    public static final int CAM_TYPE_IPCAM = 2;
    
    /** 普通用户 */
    public static final int LOGON_LEVEL_BYUSER = 0;
    /** 隐身自动登录 */
    public static final int LOGON_LEVEL_INVISIBLE_AUTO = 1;
    /** 显形自动登录 */
    public static final int LOGON_LEVEL_VISIBLE_AUTO = 2;
    
    /**
     * Created lazily by getTransport and reused afterwards; null means it has not been built yet.
     */
    private ITransport transport;

    /** 连接AP登录需要的信息 */
    public String userName = "admin";
    public String userPwd = "admin";
    /**
     * Read only when the transport is built, so a later change needs reInitTransport to reach the
     * connection. It is also the host in playback URLs.
     */
    public String ipAddrStr = "193.168.0.1";
    /** 是否与camera已连接上 */
    public boolean isConnected = false;
    /** 连接登录级别,0代表普通登录，1代表隐身自动登录；2代表显形自动登录 */
    public int logonLevel = LOGON_LEVEL_BYUSER;
    /** 连接登录成功的时间 */
    public long logonDate;
    
    /** 摄像机名 */
    public String name= "";
    public long id;
    /** 摄像机类型 */
    public int camType = CAM_TYPE_CARDDV;
    
    /** 服务连接别名 */
    public String p2pUuid = "";
    /** 合法性校验是否通过 */
    public boolean isLegal = true;

    public boolean isOnLine = false;

    public String model;

    /**
     * These holders are final, so callers update their fields in place rather than replacing the
     * objects.
     */
    public final CamFactoryInfo camFactoryInfo = new CamFactoryInfo();
    public final CamButtonInfo camButtonInfo = new CamButtonInfo();
    public final CamCapability camCapability = new CamCapability();
    public final CamHardwareState camHardwareState = new CamHardwareState();
    public final CamGspState camGspState = new CamGspState();
    public final CamPlayState camPlayState = new CamPlayState();
    public final CamNetInfo netInfo = new CamNetInfo();
    public final CamConfig config = new CamConfig();
    public final CamSdCard sdCard = new CamSdCard();
    public final CamSimCard simCard = new CamSimCard();
    public final CamStatistic camStatistic = new CamStatistic();
    public final CamRecordInfo camRecordInfo = new CamRecordInfo();
    public final CamVersionInfo camVersionInfo = new CamVersionInfo();
    
    public Camera() {
        super();
    }
    
    /**
     * 从已知接入点信息获得摄像机信息
     */
    public Camera(String wifiBSSID, String wifiSSID, String wifiPWD) {
        // Null arguments keep whatever defaults netInfo starts with.
        if(wifiBSSID != null) {
            this.netInfo.wifiBSSID = wifiBSSID;
        }
        if(wifiSSID != null) {
            this.netInfo.wifiSSID = wifiSSID;
        }
        if(wifiPWD != null) {
            this.netInfo.wifiPWD = wifiPWD;
        }
    }
    
    @Override
    public Camera getCurOprCamera(){
        return this;
    }
    
    @Override
    public ITransport getTransport() throws TransportUnInitiallizedException {
        // The first call fixes the URL prefix, address and port. Later calls return the same
        // instance even if ipAddrStr or devApiType have changed since.
        if (transport == null) {
            transport = TransportFactory.getTransportLayer(1);
            HttpConnInfo httpInfo = new HttpConnInfo();
            httpInfo.httpUrlPre = ApiHandlerMgr.getHttpUrlPre(devApiType);
            httpInfo.ipAddr = ipAddrStr;
            httpInfo.port = NetworkContast.HTTP_PORT;
            transport.init(httpInfo);
        }
        return transport;
    }
    
    /**
     * Clearing the cache first forces getTransport to build and init a new transport with the
     * current field values.
     */
    public void reInitTransport() throws TransportUnInitiallizedException {
        transport = null;
        getTransport();
    }
    
    @Override
    public boolean isLimitDownloadSpeed() {
        return false;
    }
    
    /**
     * 以WiFi SSID作为摄像机名称
     * 
     * @return
     */
    public String getName() {
        // The displayed name follows the network SSID, not the name field.
        return netInfo != null ? netInfo.wifiSSID : "";
    }
    
    @Override
    public String getPlayBackFileUrl(String resFileName) {
        if(camCapability.isSuportSmallStream) {
            String[] strs = resFileName.split("\\.");
            if(strs == null || strs.length <=1){
                return "http://" + ipAddrStr + "/" + resFileName;
                
            }
        }
        return "http://" + ipAddrStr + "/" + resFileName;
    }
}
