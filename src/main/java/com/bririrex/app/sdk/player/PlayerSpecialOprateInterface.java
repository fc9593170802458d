package com.bririrex.app.sdk.player;

import java.util.List;

/**
 * 组合播放器（直播 + 回放）的特殊操作：单个回放文件结束通知、设备地址及回放文件列表
 */
public interface PlayerSpecialOprateInterface {

	/** 当前回放文件播放结束，通知切换到下一个文件 */
	void singleFilePlayEnd();

	/** 设置当前设备IP */
	void setCurDevIp(String devIp);

	/** 设置设备上的回放文件列表 */
	void setDevVideoFiles(List<? extends VPlayerFile> devVideoFiles);
}
