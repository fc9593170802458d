/*
 * Sleep helper that logs and swallows interruption; Thread.sleep has already cleared the thread's
 * interrupt status when it throws.
 */
package com.bririrex.app.sdk.utils;

/**
 * 线程工具类
 */
public class VThreadUtil {

    /**
     * 休眠指定毫秒数；被中断时记录日志并提前返回，不抛出异常
     */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            VLog.w("VThreadUtil", "sleep interrupted:" + e.getMessage());
        }
    }
}
