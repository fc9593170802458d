package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.CamButtonInfo;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机遥控器匹配状态改变
 *
 */
public interface OnCamRemoteButtonListener extends ICameraStateChange {

    /**
     * 配对开始
     */
    void onMatchStart(Camera c, int timeout);

    /**
     * 配对结果
     */
    void onMatchResult(Camera c, boolean result);

    /**
     * 电量变化
     */
    void onBatteryChange(Camera c, CamButtonInfo info);
}
