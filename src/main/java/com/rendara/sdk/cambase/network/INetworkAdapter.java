/*
 * Declares recording and restoring the original network, and removing a camera's Wi-Fi.
 */
package com.rendara.sdk.cambase.network;

import com.rendara.sdk.cambase.model.Camera;

public interface INetworkAdapter {
	public void recordOriginalNetwork();

	public void restoreOriginalNetwork();
	
	public void removeCameraWifi(Camera camera);
}
