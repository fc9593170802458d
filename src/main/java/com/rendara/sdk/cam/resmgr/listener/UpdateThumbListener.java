/*
 * Callback that receives a batch of thumbnail entries to update.
 */
package com.rendara.sdk.cam.resmgr.listener;

import com.rendara.sdk.cam.resmgr.model.ThumbInfo;

import java.util.List;

public interface UpdateThumbListener {
	void updateThumb(final List<ThumbInfo> thumbInfos);
}
