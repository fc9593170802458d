/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi): AMapNaviViewOptions, display switches
 * of the navigation view. The stand-in keeps them.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {

    private boolean cameraInfoUpdateEnabled = true;

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        cameraInfoUpdateEnabled = enabled;
    }

    public boolean isCameraInfoUpdateEnabled() {
        return cameraInfoUpdateEnabled;
    }
}
