package com.rendara.sdk.base;

/**
 * 服务器相关定义
 */
public class ServerConstant {
	/**
	 * HTTP 响应码标识OK
	 */
	public static final int HTTP_OK = 200;

	/**
	 * HTTP 响应码标识重定向
	 */
	public static final int HTTP_FOUND	= 302;
}
