/*
 * Switches the status bar's icons and text between dark and light in two independent ways and
 * reports whether either one was applied. The MIUI window-flag step and the API 23+ system UI flag
 * step both run, and either one can set the result to true.
 */
package com.quadalio.zongheng.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * MIUI 状态栏深色(黑色图标、文字)模式
 */
public class MiuiStatusBarUtil {

    /**
     * 设置状态栏图标、文字为深色。
     * MIUI 通过 Window.setExtraFlags 设置；Android 6.0 及以上同时设置 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
     * (MIUI 9 以后改用系统标准方式)。
     *
     * @param darkmode true 深色，false 恢复浅色
     * @return 是否设置成功
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        if (activity == null) {
            return false;
        }
        boolean result = false;
        Window window = activity.getWindow();
        // Reflection looks up the MIUI flag constant and the setExtraFlags method; on other
        // systems a lookup throws and this step is skipped.
        try {
            Class<? extends Window> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: in dark mode the flag bit is set, otherwise
            // 0 under the same mask clears it.
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            // 不是MIUI系统
        }
        // Runs whether or not the MIUI step worked, so on API 23+ the result is true even off
        // MIUI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The current flags are read first so that only the light-status-bar bit changes and
            // all other system UI flags are kept.
            int flags = decorView.getSystemUiVisibility();
            if (darkmode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            result = true;
        }
        return result;
    }
}
