/*
 * Computes the screen coordinates for a popup from its anchor's on-screen position, the screen
 * size and the popup's measured size.
 */
package com.quadalio.zongheng.utils;

import android.view.View;

/**
 * PopupWindow 位置计算
 */
public class PopupWindowUtil {

    /**
     * 计算PopupWindow显示位置(屏幕坐标，配合 showAtLocation(anchor, Gravity.NO_GRAVITY, x, y) 使用)：
     * 水平方向靠屏幕右边；anchorView 下方放得下时显示在其下方，否则显示在其上方
     *
     * @param anchorView  依附的控件
     * @param contentView PopupWindow 的内容布局
     * @return {x, y}
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = DensityUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = DensityUtils.getScreenWidth(anchorView.getContext());
        // Measured with an UNSPECIFIED spec so the content reports its natural size before it is
        // attached to any window.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // The popup flips above the anchor when the space below the anchor is too small; e.g.
        // screen 1920, anchor top 1700 and height 100 leave 120, so a 300-high popup goes to y =
        // 1400.
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        windowPos[0] = screenWidth - windowWidth;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
