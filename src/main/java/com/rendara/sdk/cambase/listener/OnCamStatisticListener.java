package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.CamStatistic;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机统计信息改变
 *
 */
public interface OnCamStatisticListener extends ICameraStateChange {
    /**
     * 统计信息改变
     */
    void onStatisticChange(Camera c, CamStatistic statistic);
}
