package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.CamGspState;
import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机实时定位改变
 *
 */
public interface OnCamRealLocationListener extends ICameraStateChange {
    /**
     * 定位改变
     */
    void onLocation(Camera c, String lng, String lat);

    /**
     * sensor消息
     * 
     * @param c
     */
    void onSensor(Camera c, String line);

    /**
     * 事件点
     * 
     * @param c
     * @param type
     * @param points
     */
    void onEventPoint(Camera c, String type, String[] points);

    /**
     * gps状态更新
     * 
     * @param cams
     * @param gpsState
     */
    void onGpsState(Camera cams, CamGspState gpsState);
}
