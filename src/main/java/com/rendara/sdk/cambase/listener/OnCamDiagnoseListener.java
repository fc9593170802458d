package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.CamHardwareState;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机诊断状态改变
 * 
 *
 */
public interface OnCamDiagnoseListener extends ICameraStateChange {
    /**
     * 硬件状态改变
     */
    void onHardwareStateChange(Camera c, CamHardwareState hd);

    /**
     * 相机合法性
     */
    void onCameraLegal(Camera c, boolean legal);
}
