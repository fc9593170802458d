/*
 * Base for connection listeners: stores a result code and an exception for the UCode getters, and
 * leaves subclasses to answer the four connection-stage callbacks.
 */
package com.rendara.sdk.cambase.network;

import com.rendara.sdk.cambase.model.UCode;

public abstract class NetworkConnectListener implements UCode {
	/**
	 * Stays 0 until setUCode is called; uException likewise stays null until set.
	 */
	private int uCode;
	private Exception uException;

	public void setUCode(int uCode) {
		this.uCode = uCode;
	}

	public void setUException(Exception uException) {
		this.uException = uException;
	}

	@Override
	public int getUCode() {
		return uCode;
	}

	@Override
	public Exception getUException() {
		return uException;
	}

	public abstract boolean onPreConn(boolean isUsingLanP2P, boolean isNeedUID);

	public abstract boolean onConnecting();

	public abstract void onConnectResult(boolean isConnected, boolean isDeviceEvent);

	public abstract void onException(int errCode);

}
