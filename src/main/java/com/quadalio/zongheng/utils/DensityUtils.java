/*
 * Converts dp to pixels and reads the screen density and size from display metrics.
 */
package com.quadalio.zongheng.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸、屏幕宽高相关工具类
 */
public class DensityUtils {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values: 3 dp at density 2.5 gives 7.5 +
        // 0.5 = 8. Negative values are truncated toward zero instead, so -3 dp gives -7.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕密度
     */
    public static float getDensity() {
        // Reads the system resources, so no Context is needed; this may differ from an activity's
        // own metrics.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
