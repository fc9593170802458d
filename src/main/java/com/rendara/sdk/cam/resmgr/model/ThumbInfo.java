/*
 * Holds a thumbnail's file path and time, plus a flag for live-preview thumbnails; toString prints
 * all three.
 */
package com.rendara.sdk.cam.resmgr.model;

/**
 * 缩略图实体
 * 
 */
public class ThumbInfo {
	public String fullPath;
	public long time;
	/**是否是实时预览的缩略图*/
	public boolean isLive = false;

	public ThumbInfo(String fullPath, long time) {
		this.fullPath = fullPath;
		this.time = time;
	}
	
	@Override
	public String toString() {
		return "ThumbInfo [fullPath=" + fullPath + ", time=" + time + ", isLive=" + isLive + "]";
	}
}
