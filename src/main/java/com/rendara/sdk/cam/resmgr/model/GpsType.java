package com.rendara.sdk.cam.resmgr.model;

/**
 * 坐标系类型
 * 
 */
public interface GpsType {
	/**
	 * 未经加密的全球定位系统坐标系
	 */
	public static final int WGS84 = 0;
	/**
	 * 百度加密之后的坐标系
	 */
	public static final int BD09LL = 1;
	/**
	 * 国测局加密之后的坐标系
	 */
	public static final int GCJ02 = 2;
}
