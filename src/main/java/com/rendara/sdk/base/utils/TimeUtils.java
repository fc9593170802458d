package com.rendara.sdk.base.utils;

import com.bririrex.app.sdk.utils.VLog;

public class TimeUtils {
    public static void sleep(long milliseconds){
        try {
            // An interrupt or negative duration is logged, so the caller may return early; an
            // interrupt keeps the thread's interrupted status set.
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            VLog.e("TimeUtils", e.toString());
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
