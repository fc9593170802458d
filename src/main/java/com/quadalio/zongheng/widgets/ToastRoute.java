/*
 * Builds a bottom-anchored toast from the toast_route layout, showing the given text in tv_route.
 * makeText creates a plain Toast, and initView inflates the layout, resizes tv_route and attaches
 * it. Gravity and duration are set last, and the caller shows the toast.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalio.zongheng.utils.DensityUtils;

public class ToastRoute extends Toast {

    public ToastRoute(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);
        initView(result, context, text);
        result.setGravity(Gravity.BOTTOM, 0, 0);
        result.setDuration(duration);
        return result;
    }

    private static void initView(Toast result, Context context, CharSequence text) {
        View convertView = LayoutInflater.from(context).inflate(com.quadalio.zongheng.R.layout.toast_route, null, false);
        TextView tv_route = (TextView) convertView.findViewById(com.quadalio.zongheng.R.id.tv_route);
        // Replaces tv_route's XML sizing with a width from DensityUtils.getScreenWidth and a
        // height from DensityUtils.dip2px on 62. The LinearLayout params type assumes tv_route's
        // parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.dip2px(context, 62));
        tv_route.setLayoutParams(layoutParams);
        tv_route.setText(text);
        result.setView(convertView);
    }

}
