/*
 * Renders a small text badge whose background follows a gender code. The constructors fix white
 * 9sp text with 6 and 2 (passed through DensityUtils.dip2px) as side and vertical padding.
 * setText(int, String) then sets the label and picks the blue drawable for 1 or the pink one for
 * 2.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;

public class UserLevelView extends TextView {

    public UserLevelView(Context context) {
        this(context, null);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int pad_left = DensityUtils.dip2px(context, 6);
        int pad_top = DensityUtils.dip2px(context, 2);
        setPadding(pad_left, pad_top, pad_left, pad_top);

        setTextColor(getResources().getColor(R.color.white));
        setTextSize(9);
    }

    public void setText(int gender, String content) {
        setText(content);
        // Any gender other than 1 or 2 leaves whatever background the view already had, so a
        // reused view keeps its previous color.
        if (gender == 1) {
            setBackgroundResource(R.drawable.corner_blue);
        }
        if (gender == 2) {
            setBackgroundResource(R.drawable.corner_pink);
        }
    }
}
