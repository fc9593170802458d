package com.rendara.sdk.base.model;

/**
 * 
 * 专用终端设备实体。
 */
public class TerminalDevice {
	/**
	 * 设备版本。
	 */
	public String version;
	
	/**
	 * 运行时间。
	 */
	public int runTime;
	
	/**
	 * 设备mac地址。
	 */
	public String macAddr;	
	
	/**
	 * 设备名称。
	 */
	public String name;
	
	/**
	 * 设备id号。
	 */
	public String uuid;	
	
	/**
	 * 出厂日期。
	 */
	public long productDate;
	/**
	 * 检测时间。
	 */
	public long testDate;
	/**
	 * 激活日期。
	 */
	public long activiteDate;
	
	/**
	 * 订单号。
	 */
	public String orderNum;	

	/**
	 * 当前应用的appkey。
	 */
	public String appKey;
}
