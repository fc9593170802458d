package com.rendara.sdk.base.utils;

import com.bririrex.app.sdk.utils.VLog;

public class TimeUtils {
    public static void sleep(long milliseconds){
        try {
            // An interrupt or negative duration is logged and swallowed, so the caller may return
            // early.
            Thread.sleep(milliseconds);
        } catch (Exception e) {
            VLog.e("TimeUtils", e.toString());
        }
    }
}
