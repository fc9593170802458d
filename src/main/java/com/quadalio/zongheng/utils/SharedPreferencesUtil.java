/*
 * Stores key-value settings in one private preferences file, reached through the application
 * context. The typed save methods write with apply, so later reads see the value at once while the
 * disk write happens in the background. Each getter returns a fixed default when the key is
 * absent. The account, token and MIUI helpers wrap the string pair with fixed keys.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadalio.zongheng.MyApplication;

/**
 * SharedPreferences 工具类，所有数据存在同一个文件中
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "zongheng_config";

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    /** 是否为MIUI系统的缓存结果，"true"/"false" */
    private static final String KEY_CACHE_MIUI = "isMIUI";

    /**
     * The preferences object is looked up on every call rather than kept in a field.
     */
    private static SharedPreferences getSp() {
        return MyApplication.getmContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 不存在时返回""
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void saveBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * 不存在时返回false
     */
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 不存在时返回0
     */
    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void saveLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    /**
     * 不存在时返回0
     */
    public static long getLong(String key) {
        return getSp().getLong(key, 0L);
    }

    /**
     * 保存云信登录账号，退出登录时存""
     */
    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    /**
     * 保存云信登录token，退出登录时存""
     */
    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * 缓存是否为MIUI系统的检测结果
     */
    public static void putCacheData(boolean isMIUI) {
        // Stored as the text "true" or "false", so it must be read with getCacheDataSP; getBoolean
        // on this key throws ClassCastException.
        saveString(KEY_CACHE_MIUI, String.valueOf(isMIUI));
    }

    /**
     * 读取MIUI检测结果缓存，未检测过返回""
     */
    public static String getCacheDataSP() {
        // Yields "true", "false" or "" when no result is cached, so callers compare strings rather
        // than parse.
        return getString(KEY_CACHE_MIUI);
    }
}
