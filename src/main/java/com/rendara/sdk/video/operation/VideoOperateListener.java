/*
 * Callbacks for a video task: onStart and onProgressChanged carry the taskId, onFinish the output
 * path, and onError a message; the STATE constants number task states from 0 to 3.
 */
package com.rendara.sdk.video.operation;

public interface VideoOperateListener {

    public static final int STATE_IDEL = 0;

    public static final int STATE_INPROCESS = 1;

    public static final int STATE_FINISH = 2;

    public static final int STATE_ERROR = 3;

    public boolean interrupt();

    public void onStart(String taskId);

    public void onFinish(String path);

    public void onProgressChanged(String taskId, int progress, Object var);

    public void onError(String error);

}
