/*
 * Stateless helpers for AMap routes: one formats a length in meters as meters or kilometers for
 * display, and the other maps a navigation turn type to a drawable icon.
 */
package com.quadalio.zongheng.utils;

import com.amap.api.navi.enums.IconType;
import com.quadalio.zongheng.R;

/**
 * 高德地图相关的格式化和转换工具：路线长度显示、导航动作图标。
 */
public class AMapUtil {

    /**
     * 把米数转换成便于阅读的长度：不到1公里显示米，否则显示公里（保留一位小数，整数时不带小数）。
     * 例如 350 -> "350米"，1000 -> "1公里"，1530 -> "1.5公里"。
     */
    public static String getFriendlyLength(int lenMeter) {
        // Lengths under 1000 stay in meters, and negative input is clamped to zero, so -5 gives
        // "0" followed by the meter unit.
        if (lenMeter < 1000) {
            return Math.max(lenMeter, 0) + ChString.Meter;
        }
        // Rounds to tenths of a kilometer: 1530 / 100f = 15.3, which rounds to 15; 1960 gives
        // 19.6, which rounds to 20.
        int tenths = Math.round(lenMeter / 100f);
        // A whole number of kilometers drops the decimal, so 20 tenths becomes "2" plus the
        // kilometer unit.
        if (tenths % 10 == 0) {
            return (tenths / 10) + ChString.Kilometer;
        }
        // Integer division gives the kilometers and the remainder gives the single decimal digit,
        // so 15 tenths becomes "1.5".
        return (tenths / 10) + "." + (tenths % 10) + ChString.Kilometer;
    }

    /**
     * 导航动作（AMapNaviGuide.getIconType()）对应的图标，未知动作按直行显示。
     */
    public static int getDriveActionGuideID(int iconType) {
        switch (iconType) {
            case IconType.LEFT:
                return R.drawable.icon_guide_left;
            case IconType.RIGHT:
                return R.drawable.icon_guide_right;
            case IconType.LEFT_FRONT:
                return R.drawable.icon_guide_left_front;
            case IconType.RIGHT_FRONT:
                return R.drawable.icon_guide_right_front;
            case IconType.LEFT_BACK:
                return R.drawable.icon_guide_left_back;
            case IconType.RIGHT_BACK:
                return R.drawable.icon_guide_right_back;
            // The left turn-around type uses the general turn-around icon.
            case IconType.LEFT_TURN_AROUND:
                return R.drawable.icon_guide_turn_around;
            // Entering and leaving a roundabout share one icon.
            case IconType.ENTER_ROUNDABOUT:
            case IconType.OUT_ROUNDABOUT:
                return R.drawable.icon_guide_roundabout;
            case IconType.ARRIVED_WAYPOINT:
                return R.drawable.icon_guide_waypoint;
            case IconType.ARRIVED_DESTINATION:
                return R.drawable.icon_guide_end;
            // Straight and every type not listed above fall through to the straight icon.
            case IconType.STRAIGHT:
            default:
                return R.drawable.icon_guide_straight;
        }
    }
}
