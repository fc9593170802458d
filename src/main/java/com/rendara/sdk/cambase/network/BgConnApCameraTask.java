/*
 * Keeps one cancellation flag for a background camera connection and answers the connection
 * callbacks from it; cancelTask and onException both set it.
 */
package com.rendara.sdk.cambase.network;

import com.rendara.sdk.cambase.model.Camera;

public class BgConnApCameraTask extends NetworkConnectListener {
	private Camera camera;
	private NetworkMgr networkMgr;
	/**
	 * Starts true, so a task built with a null camera reports itself cancelled.
	 */
	private boolean cancelFlag = true;

	public BgConnApCameraTask(Camera camera) {
		this.camera = camera;
		if (camera != null) {
			cancelFlag = false;
			networkMgr = NetworkMgr.instance();
		}
	}

	public void cancelTask() {
		this.cancelFlag = true;
	}

	@Override
	public boolean onPreConn(boolean isUsingLanP2P, boolean isNeedUID) {
		// Always returns false, whatever flags are passed.
		return false;
	}

	@Override
	public boolean onConnecting() {
		return cancelFlag;
	}

	@Override
	public void onConnectResult(boolean isConnected, boolean isDeviceEvent) {
		if (cancelFlag || !isConnected) {
			return;
		}
	}

	@Override
	public void onException(int errCode) {
		cancelFlag = true;
	}

	public boolean isTaskCancel() {
		return cancelFlag;
	}

}
