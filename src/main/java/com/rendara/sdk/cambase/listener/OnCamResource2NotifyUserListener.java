/*
 * Callback for resource notices that reports whether an arbitrary object was added or deleted.
 */
package com.rendara.sdk.cambase.listener;

/** 相机图片通知变化 **/
public interface OnCamResource2NotifyUserListener extends ICameraStateChange {
    public enum CHANGE {
        /** 新增 */
        ADD, DELETE
    }

    void onEventFileChange(CHANGE change, Object res);
}
