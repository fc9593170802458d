/*
 * Writes UI messages to the Android log at info level under the tag "ui".
 */
package com.quadalio.zongheng.uikit.common.util.log;

import android.util.Log;

/**
 * 云信 UI 组件的日志
 */
public class LogUtil {

    private static final String TAG_UI = "ui";

    /**
     * 界面相关的日志
     */
    public static void ui(String msg) {
        Log.i(TAG_UI, msg);
    }
}
