/*
 * Keeps the HTTP and HTTPS address prefixes, with built-in defaults that DDPSDK.loadLocalConfig
 * can replace from config.info.
 */
package com.rendara.sdk.base;

import com.rendara.sdk.base.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

public class ServerApiPre {
	public static final String TAG = "ServerApiPre";

	/**
	 * 公有云服务器API地址前缀
	 */
	public static String SERVER_API_PRE_RELEASE_HTTP = "http://app.dashcam.example/d";
	public static String SERVER_API_PRE_RELEASE_HTTPS = "https://app.dashcam.example/d";

	public static void init(String httpAddr, String httpsAddr) {
		// Both prefixes must be non-empty to replace the defaults; if either is missing, both
		// defaults are kept.
		if (!StringUtils.isEmpty(httpAddr) && !StringUtils.isEmpty(httpsAddr)) {
			SERVER_API_PRE_RELEASE_HTTP = httpAddr;
			SERVER_API_PRE_RELEASE_HTTPS = httpsAddr;
		}
		VLog.i(TAG, "SERVER_API_PRE_RELEASE_HTTP:" + SERVER_API_PRE_RELEASE_HTTP + ",SERVER_API_PRE_RELEASE_HTTPS:" + SERVER_API_PRE_RELEASE_HTTPS);
	}
}
