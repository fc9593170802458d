/*
 * Callback contract for network switches: joining the camera Wi-Fi, leaving it with a retry flag,
 * and reaching a Wi-Fi network that has internet access.
 */
package com.rendara.sdk.cambase.network;

import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.VNetworkInfo;

public interface NetworkSwitchListener {
	/**
	 * 切换到摄像头Wi-Fi
	 * @param camera
	 */
	void onCameraWifiConnected(Camera camera);
	
	/**
	 * 断开摄像头Wi-Fi
	 * @param isRetry Wi-Fi回滚
	 */
	void onCameraWifiDisconnected(boolean isRetry);
	
	/**
	 * 切换到上外网的wifi
	 */
	void onInternetConnected(VNetworkInfo internetWifiNetworkInfo);
	
}
