/*
 * Lifecycle callbacks for loading one file through a load task: start, load, finish, cancellation
 * or an exception, and each call carries both the file and its task.
 */
package com.rendara.sdk.cam.resmgr.listener;

import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cambase.model.FileLoadTask;

public interface onEventDownloadListener {
	void onStart(final BaseFile event, final FileLoadTask task);

	void onLoad(final BaseFile event, final FileLoadTask task);

	void onFinish(final BaseFile event, final FileLoadTask task);

	void onCancel(final BaseFile event, final FileLoadTask task);

	void onException(final BaseFile event, final FileLoadTask task, final Exception e);
}
