/*
 * Thin wrappers over android.util.Log that drop every message while isDebug is false; the
 * one-argument d uses the fixed default tag.
 */
package com.quadalio.zongheng.utils;

import android.util.Log;

/**
 * 日志工具类，发布版本把 isDebug 设为 false 即可关闭全部日志
 */
public class LogUtil {

    public static boolean isDebug = true;
    private static final String DEFAULT_TAG = "zongheng";

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches Log.
        if (isDebug) Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, "" + msg);
    }
}
