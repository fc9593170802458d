package com.bririrex.app.sdk.transport.listener;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashSet;

/*** 
 * 项目应用层的http请求创建监听接口
 ***/
public abstract class OnHttpRequestCreateListener {
	/**支持匹配的http请求url路径**/
	private Collection<String> hosts;
	private boolean enabled = true;

	public OnHttpRequestCreateListener(Collection<String> urlPaths){
		updateHosts(urlPaths);
	}

	public final void updateHosts(Collection<String> urlPaths){
		HashSet<String> temp = new HashSet<String>();
		if(null != urlPaths){
			temp.addAll(urlPaths);
		}
		// A new set replaces the old one rather than being changed in place; null gives an empty
		// set, so match() returns false.
		hosts = temp;
	}

	public final void cleanHosts(){
		hosts = new HashSet<String>();
	}

	public final void setEnable(boolean able){
		enabled = able;
	}

	public final boolean match(String url){
		// A disabled listener matches nothing, whatever hosts holds.
		if(!enabled){
			return false;
		}
		for(String host : hosts) {
			if(url.startsWith(host))
				return true;
		}
		return false;
	}
	// ======================== HTTP回调ListenerCallback ======================== 

	/**
	 * @param requestId 请求id
	 * @param url           请求url地址
	 * @param method 请求方式
	 * @param code          响应码
	 */
	public abstract void onResponseCode(int requestId, String url,
										String method, int code, HttpURLConnection conn);

	/**
	 * 当http有输出发生时
	 * 
	 * @param requestId 请求id
	 * @param url           请求url地址
	 * @param method 请求方式
	 * @param body
	 *            输出内容
	 */
	public abstract void onResponseBody(int requestId, String url,
										String method, String body);

	/**
	 * 当http有请求发生时
	 * 
	 * @param requestId 请求id
	 * @param url           请求url地址
	 * @param method 请求方式
	 */
	public abstract void onRequestCreate(int requestId, String url,
			String method);

}
