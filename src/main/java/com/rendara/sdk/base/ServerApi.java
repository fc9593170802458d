/*
 * Builds the server URLs from ServerApiPre's prefixes when the class is first initialized. Each
 * endpoint is "<prefix>/api/v1/" plus its path.
 */
package com.rendara.sdk.base;

/**
 * 公有云服务器API
 */
public final class ServerApi {
	/**
	 * Copied once when this class initializes, so ServerApiPre.init must run before any ServerApi
	 * field is first read for config.info prefixes to take effect.
	 */
	static String httpPrefix = ServerApiPre.SERVER_API_PRE_RELEASE_HTTP;
	static String httpsPrefix = ServerApiPre.SERVER_API_PRE_RELEASE_HTTPS;
	static String httpApiBase = httpPrefix + "/api/v1/";
	static String httpsApiBase = httpsPrefix + "/api/v1/";

	/**
	 * 权限认证服务API URL
	 */
	static final String verifyIdentityUrl = httpsApiBase + "sdk/identity/verify";

	/**
	 * 保存CrashInfo信息API URL
	 */
	static final String saveCrashInfoUrl = httpsApiBase + "sdk/save/crash/info";

	/**
	 * 保存客户端数据API URL
	 */
	static final String savePhoneUrl = httpsApiBase + "sdk/save/phone";

	/**
	 * 上传SDK设备信息
	 */
	public static final String COLLECT_DEVICE_INFO = httpsApiBase + "sdk/save/device";

}
