package com.bririrex.app.sdk.player;

/**
 * 播放器使用的设备文件
 */
public class VPlayerFile {
	/** 文件名 */
	public String name;
}
