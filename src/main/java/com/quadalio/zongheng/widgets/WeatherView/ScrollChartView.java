/*
 * Gives chart views a one-finger sideways drag: onTouchEvent moves the view's scroll offset
 * between 0 and mMaxScrollX, which subclasses fill in. It claims the whole gesture from the first
 * touch, and asks the parent not to intercept once the drag is mostly horizontal. It hands control
 * back to the parent on lift or cancel.
 */
package com.quadalio.zongheng.widgets.WeatherView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 天气折线图的共同部分：列放不下时横向拖动。子类在布局时设置 mMaxScrollX（可滚动的最大距离，0 为不滚动）。
 */
public abstract class ScrollChartView extends View {

    /**
     * Right edge of scrolling in pixels; 0 keeps the view pinned at scroll 0.
     */
    protected int mMaxScrollX;
    private float mLastX;
    private float mDownX;
    private float mDownY;

    public ScrollChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDownX = event.getX();
                mDownY = event.getY();
                // Returning true here is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // A mainly sideways drag is kept from the parent while there is something to
                // scroll; an up/down drag is left to a scrolling parent.
                if (mMaxScrollX > 0 && Math.abs(x - mDownX) > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int target = (int) (getScrollX() + mLastX - x);
                // Moves mLastX by the whole pixels actually applied, so the fraction dropped by
                // the int cast carries into the next move instead of being lost.
                mLastX -= target - getScrollX();
                // Clamped after mLastX is updated, so at either edge a reversed drag responds at
                // once.
                scrollTo(Math.max(0, Math.min(mMaxScrollX, target)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
