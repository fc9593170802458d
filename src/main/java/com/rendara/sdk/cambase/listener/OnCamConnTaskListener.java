package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.exception.CamConnTaskException;
import com.rendara.sdk.cambase.model.CamConnTask;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 
 * 相机连接状态改变
 *
 */
public interface OnCamConnTaskListener {
    /** 连接中 */
    void onConnecting(CamConnTask task);

    /** 异常 */
    void onException(CamConnTaskException e, CamConnTask task);

    /** 取消 */
    void onCancel(CamConnTask task);

    /** 成功 */
    void onSucceed(Camera camera, CamConnTask task);
}
