/*
 * Callbacks for a track that has finished downloading or been deleted, with each deletion tagged
 * by one of the cause constants below.
 */
package com.rendara.sdk.cam.resmgr.listener;

import com.rendara.sdk.cam.resmgr.model.Track;

/**
 * 轨迹状态相关回调
 */
public interface OnTrackStateListener {
	int CAUSE_BY_USER = 0;
	int CAUSE_BY_KEEP_NUMBER_FULL = 1;

	void onTrackDownloaded(final Track track);

	void onTrackDelete(final Track track, final int cause);
}
