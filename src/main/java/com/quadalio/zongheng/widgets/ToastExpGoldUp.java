/*
 * Builds a vertically centred toast from the toast_experience_up layout, with the given text in
 * its num_add_experience view. makeText creates a plain Toast and has initView inflate and attach
 * that view. It then sets the gravity and the caller's duration, and leaves show() to the caller.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastExpGoldUp extends Toast {

    public ToastExpGoldUp(Context context) {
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
        // Inflated with a null parent, so the root element's layout_ attributes from the XML are
        // not applied.
        View convertView = LayoutInflater.from(context).inflate(com.quadalio.zongheng.R.layout.toast_experience_up, null, false);
        TextView numAddExperience = (TextView) convertView.findViewById(com.quadalio.zongheng.R.id.num_add_experience);
        numAddExperience.setText(text);
        result.setView(convertView);
    }

}
