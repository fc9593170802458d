package com.rendara.sdk.cambase.listener;

import com.rendara.sdk.cambase.model.Camera;

/**
 * 相机生命周期状态改变
 *
 */
public interface OnCamLifeCycleListener extends ICameraStateChange {
    /** 手动断开网络 */
    int DISCONN_CAUSE_NETWORK_EXCEPTION = 0x50101;
    /** 主动发起断网/关机/升级。升级需要用上该原因 */
    int DISCONN_CAUSE_USER_CALL_INTERFACE = 0x50102;
    /** 相机被动断网-走到范围外等，可能因为电量过低，温度过高,wifi asso断网等，认证失败等 */
    int DISCONN_CAUSE_BG_AUTH_BY_USER_MAX = 0x50103;
    /** 相机被动断网-手机无权限或者相机APP掉线下线，长时间不动作 */
    int DISCONN_CAUSE_BG_AUTH_REJECTEE_BY_BINDING = 0x50104;
    /** 相机被动断网-黑名单或者认证失败 */
    int DISCONN_CAUSE_BG_AUTH_FAILED = 0x50106;
    /** 用户被顶掉 */
    int DISCONN_CAUSE_OTHERS_USE = 0x50201;
    /** 关机断网 */
    int DISCONN_CAUSE_POWER_DOWN = 0x50301;

    /** 相机已连接，此处主要用于WIFI的同步 */
    void onCameraConnected(Camera c);

    /** 相机已断开 */
    void onCameraDisConnected(Camera c, int cause);

    /** 相机已新增，此处主要用于WIFI的同步 */
    void onCameraAdded(Camera c);

    /** 相机已删除 */
    void onCameraDeleted(Camera c);
}
