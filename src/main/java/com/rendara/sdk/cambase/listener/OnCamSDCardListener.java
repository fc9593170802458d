package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.CamSdCard;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机SDCard状态改变
 *
 */
public interface OnCamSDCardListener extends ICameraStateChange {

    /**
     * 状态改变
     */
    void onStateChange(Camera c, CamSdCard sdcard);

    /**
     * 格式化开始
     */
    void onFormatStart(Camera c, int formatType);

    /**
     * 格式化结果
     */
    void onFormatResult(Camera c, boolean result);
}
