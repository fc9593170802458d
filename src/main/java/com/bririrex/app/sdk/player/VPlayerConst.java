package com.bririrex.app.sdk.player;

/**
 * 播放器常量
 */
public class VPlayerConst {
	/** 直播音视频数据端口（播放器未指定端口时使用） */
	public static int avDataPort = 6200;
}
