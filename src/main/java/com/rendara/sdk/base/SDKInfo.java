/*
 * Holds the host app's key, secret, version and package, filled in by DDPSDK.loadSdkInfo. The
 * fields are package-private, so only code in this package sets them, and appKey is the only one
 * with a public getter.
 */
package com.rendara.sdk.base;

/**
 * SDK信息
 */
public final class SDKInfo {
	/**
	 * App Key(由公有云后台分配)
	 */
	String appKey;
	
	/**
	 * APP Secret(由公有云后台分配)
	 */
	String appSecret;
	
	/**
	 * App版本
	 */
	String appVersion;
	
	/**
	 * App 包名
	 */
	String appPackage;
	
	/**
	 * SDK版本
	 */
	String sdkVersion;

	/**
	 * 客户端类型
	 */
	int clientType = DdpConstant.CLIENT_TYPE_ANDROID;

	public String getAppKey() {
		return appKey;
	}

	@Override
	public String toString() {
		return "SDKInfo{" +
				"appKey='" + appKey + '\'' +
				", appSecret='" + appSecret + '\'' +
				", appVersion='" + appVersion + '\'' +
				", appPackage='" + appPackage + '\'' +
				", sdkVersion='" + sdkVersion + '\'' +
				", clientType=" + clientType +
				'}';
	}
}
