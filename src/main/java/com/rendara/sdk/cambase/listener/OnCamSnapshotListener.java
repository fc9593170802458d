package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;

/**
 * 相机拍照结果
 *
 */
public interface OnCamSnapshotListener extends ICameraStateChange {
    /**
     * 拍照结果
     */
    void onSnapshot(Camera c, EventFile order);
}
