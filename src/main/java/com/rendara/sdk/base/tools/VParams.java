/*
 * Persists typed settings in a private SharedPreferences file named after the app package with
 * "_ddp_sdk_base" appended. The suffix at the end of each key picks the stored type, so getParam
 * and putParam must get values whose class matches that suffix. init must run before either of
 * them, because both use the preferences field directly.
 */
package com.rendara.sdk.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendara.sdk.base.DDPSDK;

import java.util.Set;

/**
 * 参数存储和读取类
 * 
 */
public class VParams {

    public static final String TIME_FORMAT_CURRENT = "time_format_current_tagstring";
    /**
     * Volatile so that the double-checked locking in init publishes the fully assigned instance to
     * other threads.
     */
    private static volatile SharedPreferences preferences;

    public static void init() {
        // Calls after the first keep the existing instance; only the first caller that gets the
        // lock creates it.
        if (preferences == null) {
            Context context = DDPSDK.getAppContext();
            synchronized (VParams.class) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences(context.getPackageName() + "_ddp_sdk_base",
                            Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent. A key with no known suffix
     * returns defaultValue unchanged without reading anything. For example, TIME_FORMAT_CURRENT
     * ends with "_tagstring", so it is read with getString. A default whose class does not match
     * the suffix fails the cast.
     */
    public static Object getParam(String tagName, Object defaultValue) {
        if (tagName.endsWith("_tagboolean")) {//Boolean类型参数
            defaultValue = preferences.getBoolean(tagName, (Boolean)defaultValue);
        }
        else if (tagName.endsWith("_tagint")) {//Integer类型参数
            defaultValue = preferences.getInt(tagName, (Integer)defaultValue);
        }
        else if (tagName.endsWith("_taglong")) {//long类型参数
            defaultValue = preferences.getLong(tagName, (Long)defaultValue);
        }
        else if (tagName.endsWith("_tagstring")) {//string类型参数
            defaultValue = preferences.getString(tagName, (String)defaultValue);
        }
        else if (tagName.endsWith("_tagfloat")) {//float类型参数
            defaultValue = preferences.getFloat(tagName, (Float)defaultValue);
        }
        else if (tagName.endsWith("_tagset")) {//Set类型参数
            defaultValue = preferences.getStringSet(tagName, (Set<String>)defaultValue);
        }
        return defaultValue;
    }

    /**
     * All writes go through one editor, and apply() commits asynchronously. A key with an unknown
     * suffix applies an empty edit.
     */
    public static void putParam(String tagName, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (tagName.endsWith("_tagboolean")) {//Boolean类型参数
            editor.putBoolean(tagName, (Boolean)value);
        }
        else if (tagName.endsWith("_tagint")) {//Integer类型参数
            editor.putInt(tagName, (Integer)value);
        }
        else if (tagName.endsWith("_taglong")) {//long类型参数
            editor.putLong(tagName, (Long)value);
        }
        else if (tagName.endsWith("_tagstring")) {//string类型参数
            editor.putString(tagName, (String)value);
        }
        else if (tagName.endsWith("_tagfloat")) {//float类型参数
            editor.putFloat(tagName, (Float)value);
        }
        else if (tagName.endsWith("_tagset")) {//Set类型参数
            editor.putStringSet(tagName, (Set<String>)value);
        }
        editor.apply();
    }

    /**
     * 返回String类型标记
     * 
     * @return
     */
    public static String getDataString() {
        // Suffix that marks a key as string-typed for getParam and putParam.
        return "_tagstring";
    }

    public static String getDataInt() {
        return "_tagint";
    }
}
