/*
 * Snapshot of the phone's Wi-Fi state: enabled and connected flags, the platform WifiInfo, and
 * BSSID, SSID and MAC strings.
 */
package com.rendara.sdk.cambase.model;

import android.net.wifi.WifiInfo;

/**
 * @desc 网络接入数据对象
 */
public class VNetworkInfo {
    public boolean isWifiEnable = false;
    public boolean isWifiConnected = false;
    public WifiInfo wifiInfo = null;
    public String bssid;
    public String ssid;
    public String macAddress;

    /**
     * Prints only the two flags and wifiInfo, leaving out bssid, ssid and macAddress.
     */
    @Override public String toString() {
        return "VNetworkInfo [isWifiEnable=" + isWifiEnable + ", isWifiConnected="
                + isWifiConnected + ", wifiInfo=" + wifiInfo + "]";
    }
}
