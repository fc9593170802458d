package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.LogUtil;

/**
 * description: 支持小红点提示的button
 */

public class TipButton extends AppCompatButton {

    private Dot mDot;
    private boolean mTipOn = false;
    private int num = 0;

    /**
     * Redraws so the new count shows at once.
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public TipButton(Context context) {
        this(context, null);
    }

    public TipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDot = new Dot();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The badge is drawn only while the tip is on and the count is positive.
        if (mTipOn && num > 0) {
            LogUtil.e("onDraw", "getWidth()==>" + getWidth());

            // The default centre sits inside the top-right corner. With density 2 and width 100,
            // cx = 100 - 6 - 16 = 78 and cy = 10 + 16 = 26.
            float cx = getWidth() - mDot.marginRight - mDot.radius;
            float cy = mDot.marginTop + mDot.radius;

            // Index 1 is the top drawable. The centre then moves to the right edge of that centred
            // icon, e.g. width 200 and icon 48 give cx = 124.
            Drawable drawableTop = getCompoundDrawables()[1];
            if (drawableTop != null) {
                int drawableTopWidth = drawableTop.getIntrinsicWidth();
                if (drawableTopWidth > 0) {
                    int dotLeft = getWidth() / 2 + drawableTopWidth / 2;
                    LogUtil.e("onDraw", "dotLeft==>" + dotLeft);
                    cx = dotLeft;
                }
            }

            LogUtil.e("onDraw", "drawableTopWidth==>" + (drawableTop != null ? drawableTop.getIntrinsicWidth() : 0));
            LogUtil.e("onDraw", "cx==>" + cx);
            LogUtil.e("onDraw", "cy==>" + cy);

            // This paint also draws the button text, so its size is restored after the badge.
            Paint paint = getPaint();
            float textsize = paint.getTextSize();

            paint.setColor(mDot.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, mDot.radius, paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            if (num >= 10) {
                // Counts over 99 show "99+" at 80% of the text size.
                if (num > 99) {
                    paint.setTextSize(textsize / 10f * 8);
                    canvas.drawText("99+", cx - mDot.radius / 10f * 8, mDot.radius / 10f * 4 + cy, paint);
                } else {
                    canvas.drawText("" + num, cx - mDot.radius / 10f * 7, mDot.radius / 10f * 4 + cy, paint);
                }
            } else {
                canvas.drawText("" + num, cx - mDot.radius / 10 * 4, mDot.radius / 10f * 4 + cy, paint);
            }
            paint.setTextSize(textsize);
        }
    }

    public void setTipOn(boolean tip) {
        mTipOn = tip;
        invalidate();
    }

    /**
     * Dot sizes are dp values scaled by density and truncated to whole pixels.
     */
    private class Dot {
        int radius;
        int marginTop;
        int marginRight;
        int color;

        Dot() {
            float density = getContext().getResources().getDisplayMetrics().density;
            radius = (int) (8 * density);
            marginTop = (int) (5 * density);
            marginRight = (int) (3 * density);
            color = getContext().getResources().getColor(com.quadalio.zongheng.R.color.red_error);
        }
    }
}
