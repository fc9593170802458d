package com.rendara.sdk.cambase.listener;

/**
 * 相机状态变化
 *
 */
public interface ICameraStateChange {
}
