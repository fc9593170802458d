/*
 * Pairs a queued file with its in-memory download state. Equality and hash use only the file, so
 * two tasks for the same file are equal whatever their state.
 */
package com.rendara.sdk.cam.resmgr;

import com.rendara.sdk.cam.resmgr.ICameraImageVideo.DOWN_STATE;
import com.rendara.sdk.cam.resmgr.model.BaseFile;

/** 
 * 描述： 文件下载任务， 将文件关联关系和下载状态绑定起来，状态存储于内存中
 */
 final class DownloadTask {
	/** 待下载文件 */
	BaseFile file;
	/** 下载状态 */
	DOWN_STATE state;

	DownloadTask(BaseFile file, DOWN_STATE state) {
		this.file = file;
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DownloadTask task = (DownloadTask) o;

		if (file != null ? !file.equals(task.file) : task.file != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Leaving state out keeps the hash fixed while threads change the state.
		int result = file != null ? file.hashCode() : 0;
		return result;
	}
}
