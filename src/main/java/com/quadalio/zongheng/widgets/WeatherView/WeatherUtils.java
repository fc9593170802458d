/*
 * Static helpers convert between dp, sp and pixels using the display metrics of the given Context.
 * They also map a weather code string to a bundled mipmap icon id. The conversions round by adding
 * 0.5 before the int cast. The icon lookup uses exact string matching and returns 0 when nothing
 * matches.
 */
package com.quadalio.zongheng.widgets.WeatherView;

import android.content.Context;
import android.text.TextUtils;

import com.quadalio.zongheng.R;

public class WeatherUtils {

    /**
     * Adding 0.5 and truncating rounds to nearest for positive values. At density 2.0, 10.3dp
     * gives 20.6 + 0.5 = 21.1, which becomes 21px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This is the inverse of dp2px. At density 3.0, 50px gives 16.67 + 0.5 = 17.17, which becomes
     * 17dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font size setting, so the same sp value can give more
     * pixels than dp2px would.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Matching is exact on the string, so "1" does not match "01" and codes need their leading
     * zero. Null or empty input skips the switch and returns 0.
     */
    public static int getWeatherIcon(String weatherCode) {
        if (!TextUtils.isEmpty(weatherCode)) {
            switch (weatherCode) {
                case "00":
                    return R.mipmap.ic_weather_00;
                case "01":
                    return R.mipmap.ic_weather_01;
                case "02":
                    return R.mipmap.ic_weather_02;
                case "03":
                    return R.mipmap.ic_weather_03;
                case "04":
                    return R.mipmap.ic_weather_04;
                case "05":
                    return R.mipmap.ic_weather_05;
                case "06":
                    return R.mipmap.ic_weather_06;
                case "07":
                    return R.mipmap.ic_weather_07;
                case "08":
                    return R.mipmap.ic_weather_08;
                case "09":
                    return R.mipmap.ic_weather_09;
                case "10":
                    return R.mipmap.ic_weather_10;
                case "11":
                    return R.mipmap.ic_weather_11;
                case "12":
                    return R.mipmap.ic_weather_12;
                case "13":
                    return R.mipmap.ic_weather_13;
                case "14":
                    return R.mipmap.ic_weather_14;
                case "15":
                    return R.mipmap.ic_weather_15;
                case "16":
                    return R.mipmap.ic_weather_16;
                case "17":
                    return R.mipmap.ic_weather_17;
                case "18":
                    return R.mipmap.ic_weather_18;
                case "19":
                    return R.mipmap.ic_weather_19;
                case "20":
                    return R.mipmap.ic_weather_20;
                case "21":
                    return R.mipmap.ic_weather_21;
                case "22":
                    return R.mipmap.ic_weather_22;
                case "23":
                    return R.mipmap.ic_weather_23;
                case "24":
                    return R.mipmap.ic_weather_24;
                case "25":
                    return R.mipmap.ic_weather_25;
                case "26":
                    return R.mipmap.ic_weather_26;
                case "27":
                    return R.mipmap.ic_weather_27;
                case "28":
                    return R.mipmap.ic_weather_28;
                case "29":
                    return R.mipmap.ic_weather_29;
                case "30":
                    return R.mipmap.ic_weather_30;
                case "31":
                    return R.mipmap.ic_weather_31;
                case "53":
                    return R.mipmap.ic_weather_53;
                case "301":
                    return R.mipmap.ic_weather_301;
                case "302":
                    return R.mipmap.ic_weather_302;
            }
        }
        // Unlisted codes also end here. Android resource ids are never 0, so callers can test for
        // 0 to detect a missing icon.
        return 0;
    }
}
