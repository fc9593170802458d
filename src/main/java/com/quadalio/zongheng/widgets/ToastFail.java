/*
 * Builds a vertically centred toast from the toast_fail layout, writing the given text into its
 * num_add_experience view. makeText creates a plain Toast, lets initView attach the inflated view,
 * then applies gravity and the caller's duration. Showing it is left to the caller.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastFail extends Toast {

    public ToastFail(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = new Toast(context);
        initView(result, context, text);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);
        return result;
    }

    private static void initView(Toast result, Context context, CharSequence text) {
        View convertView = LayoutInflater.from(context).inflate(com.quadalio.zongheng.R.layout.toast_fail, null, false);
        // toast_fail must also define a num_add_experience TextView, or findViewById returns null
        // and setText throws.
        TextView numAddExperience = (TextView) convertView.findViewById(com.quadalio.zongheng.R.id.num_add_experience);
        numAddExperience.setText(text);
        result.setView(convertView);
    }

}
