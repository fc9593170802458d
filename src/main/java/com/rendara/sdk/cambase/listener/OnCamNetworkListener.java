package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机网络状态改变
 *
 */
public interface OnCamNetworkListener extends ICameraStateChange {
    /**
     * 相机在线/离线
     */
    void onCameraOnlineChange(Camera c, boolean isOnline);

    /**
     * 相机连接WIFI
     */
    void onCameraWifiConnected(Camera c);

    /**
     * 相机断开WIFI
     * 
     * @param c
     */
    void onCameraWifiDisConnected(Camera c);

    /**
     * 相机重启WIFI操作
     * 
     * @param c
     */
    void onCameraWifiRebootStart(Camera c);

    /**
     * 相机重启WIFI完成
     * 
     * @param c
     */
    void onCameraWifiRebootOk(Camera c);
    
    /**
     * 相机WIFI名称变化
     * 
     * @param SSID
     */
    void onCameraWifiNameChange(Camera c, String SSID);
}
