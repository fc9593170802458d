/*
 * Mutable holder of Wi-Fi state. toString reports the two flags and the WifiInfo object but leaves
 * out macAddress, ssid and bssid.
 */
package com.rendara.sdk.base.model;

import android.net.wifi.WifiInfo;

/**
 * 封装当前连接的网络状态。
 */
public class VNetworkInfo {
	public boolean isWifiEnable = false;
	public boolean isWifiConnected = false;
	public WifiInfo wifiInfo = null;
	public String macAddress;
	/** ssid */
	public String ssid;
	/** bssid */
	public String bssid;

	@Override
	public String toString() {
		return "VNetworkInfo [isWifiEnable=" + isWifiEnable + ", isWifiConnected=" + isWifiConnected + ", wifiInfo="
				+ wifiInfo + "]";
	}
	
	
}
