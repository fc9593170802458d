/*
 * Holds one shared Gson instance, created lazily, and a typed JSON parse helper.
 */
package com.quadalio.zongheng.utils;

import com.google.gson.Gson;

/**
 * Gson 单例
 */
public class GsonUtil {

    private static Gson gson;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * json转对象，json为空时返回null；格式错误时抛出JsonSyntaxException，由调用者处理
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Parse errors are not caught here and reach the caller.
        return getGson().fromJson(json, clazz);
    }
}
