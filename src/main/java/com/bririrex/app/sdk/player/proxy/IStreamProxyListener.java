package com.bririrex.app.sdk.player.proxy;

/**
 * 流媒体代理回调
 */
public interface IStreamProxyListener {
	/** 代理出错 */
	void onError(int errCode);
}
