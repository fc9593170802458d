/*
 * Declares listing camera Wi-Fi networks by SSID prefixes and joining one by SSID and password.
 */
package com.rendara.sdk.cambase.network;

import java.util.List;

public interface IWifiAdapter {
	public static final String DFT_VY_WIFI_PWD = "1234567890";

	public List<WifiHandler.VWifi> getCameraWifiList(String[] ssidPrefixs);

	public boolean connectToWifi(String ssid, String pwd);

}
