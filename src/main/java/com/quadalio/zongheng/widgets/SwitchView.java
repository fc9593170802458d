/*
 * Draws an on/off switch as a rounded track and a white knob, both driven by progress from 0 to 1.
 * The track colour blends from grey to green as progress rises, and the knob slides across the
 * track with it. opened holds the logical state and progress the drawn position. toggleSwitch
 * animates progress toward the new state, while setOpened and state restoring jump straight to it.
 * A tap that ends inside the view either asks the OnStateChangedListener to decide or, with no
 * listener, toggles the switch itself. The state survives recreation in a Bundle that wraps the
 * superclass state.
 */
package com.quadalio.zongheng.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件。
 * A tap does not flip the switch by itself when a listener is set: it asks the listener through
 * toggleToOn/toggleToOff, and the listener decides (toggleSwitch animates to the new state, e.g.
 * after a server request succeeds). Without a listener a tap flips it directly. setOpened sets the
 * state at once, without animation and without calling the listener.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF2EB66A;
    private static final int COLOR_OFF = 0xFFE3E3E3;
    private static final int COLOR_KNOB = 0xFFFFFFFF;
    private static final int COLOR_KNOB_BORDER = 0x22000000;
    /**
     * Time in milliseconds for a full slide from one end to the other; shorter slides get a
     * proportional part of it.
     */
    private static final long DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened = false;
    // 0 = knob fully left (off), 1 = knob fully right (on)
    private float progress = 0f;
    /**
     * Held so a new toggleSwitch or setOpened can cancel a running slide before it acts.
     */
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 x 30 dp. resolveSize replaces it with the parent's size under EXACTLY
        // and caps it under AT_MOST.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height, so both ends of the track are full semicircles.
        float radius = h / 2;

        // 底色：关到开之间按进度渐变
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 圆形滑块
        float gap = Math.max(1f, h * 0.06f);
        // The knob is inset by gap (the larger of 1 px and 6% of the height), so a ring of track
        // colour shows around it.
        float knobRadius = radius - gap;
        // The knob centre moves from radius to w - radius. For example, w = 100 and h = 60 give cx
        // = left + 30 at progress 0 and left + 70 at progress 1.
        float cx = left + radius + (w - 2 * radius) * progress;
        float cy = top + radius;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, cy, knobRadius, paint);
        // The same circle is stroked again in a translucent dark colour, which outlines the white
        // knob.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(COLOR_KNOB_BORDER);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    /**
     * Interpolates each 8-bit ARGB channel separately and truncates. For example, ratio 0.5
     * between COLOR_OFF and COLOR_ON gives red 227 + (46 - 227) * 0.5 = 136.5, which becomes 136,
     * and the whole result is 0xFF88CCA6.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (((from >>> 24) & 0xFF) + ((((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * ratio));
        int r = (int) (((from >> 16) & 0xFF) + ((((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * ratio));
        int g = (int) (((from >> 8) & 0xFF) + ((((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * ratio));
        int b = (int) ((from & 0xFF) + (((to & 0xFF) - (from & 0xFF)) * ratio));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN is what lets this view receive the UP that acts on the tap.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Acts only if the finger is lifted inside the view, so sliding off before lifting
                // cancels the tap.
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    // With a listener the state is left unchanged here; it changes only if the
                    // listener calls toggleSwitch or setOpened.
                    if (listener != null) {
                        if (opened) {
                            listener.toggleToOff(this);
                        } else {
                            listener.toggleToOn(this);
                        }
                    } else {
                        toggleSwitch(!opened);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 带动画地切换到指定状态，不回调监听
     */
    public void toggleSwitch(boolean open) {
        // opened changes at once, before the slide ends, so a tap during the slide toggles from
        // the new state.
        opened = open;
        if (animator != null) {
            animator.cancel();
        }
        if (getWindowToken() == null) {
            // Not on screen yet (e.g. bound in a recycled list row): no animation needed.
            progress = open ? 1f : 0f;
            invalidate();
            return;
        }
        // Starts from the current progress, so a reversed slide continues from wherever the knob
        // is.
        animator = ValueAnimator.ofFloat(progress, open ? 1f : 0f);
        // Scales the duration with the distance to travel. For example, reversing at progress 0.25
        // toward 0 takes 200 * 0.25 = 50 ms.
        animator.setDuration((long) (DURATION * Math.abs((open ? 1f : 0f) - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 直接设置状态，无动画，不回调监听
     */
    public void setOpened(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        opened = open;
        progress = open ? 1f : 0f;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is stored under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("opened", opened);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores without animation and without calling the listener, since setOpened does
            // neither.
            setOpened(bundle.getBoolean("opened"));
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
        } else {
            // A state that was not written as a Bundle by onSaveInstanceState is passed on as it
            // is.
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * toggleToOn is called when an off switch is tapped and toggleToOff when an on switch is
     * tapped; neither call changes opened.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
