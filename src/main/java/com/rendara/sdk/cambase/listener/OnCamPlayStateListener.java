package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机播放状态改变
 *
 */
public interface OnCamPlayStateListener extends ICameraStateChange {

    /**
     * 状态改变
     */
    void onChange(Camera c, String old, String now);
}
