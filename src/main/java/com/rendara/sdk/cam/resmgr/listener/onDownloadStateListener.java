/*
 * Callbacks for the start and stop of a camera's download run, for each finished file, and for
 * thumbnail refreshes of that camera's files.
 */
package com.rendara.sdk.cam.resmgr.listener;

import com.rendara.sdk.cam.resmgr.model.BaseFile;
import com.rendara.sdk.cambase.model.Camera;

/**
 * @ClassName: onDownloadStateListener
 */
public interface onDownloadStateListener {

    void onDownloadStart(Camera camera);

    void onFileDownloaded(BaseFile file);

    void onDownloadStop(Camera camera);

    void onFilesThumbUpdate(Camera camera);
}
