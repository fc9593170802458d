/*
 * SendMsg subtype for HTTP commands that adds only the request method, POST unless changed.
 */
package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

/**
 * HTTP 指令消息<br/>
 */
public class HttpSendMsg extends SendMsg {
	/**
	 * 请求方式，NetworkContast.HTTP_METHOD_POST（默认）或 HTTP_METHOD_GET<br/>
	 */
	public int httpMethod = NetworkContast.HTTP_METHOD_POST;

	public HttpSendMsg(Terminal device) {
		super(device);
	}
}
