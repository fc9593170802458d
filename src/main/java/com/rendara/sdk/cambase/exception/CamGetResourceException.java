package com.rendara.sdk.cambase.exception;

/**
 * 相机资源加载异常
 *
 */
@SuppressWarnings("serial")
public class CamGetResourceException extends RuntimeException {
}
