/*
 * ViewPager that catches IllegalArgumentException from the base touch handling and treats that
 * event as unhandled instead of letting it propagate.
 */
package com.quadalio.zongheng.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager。
 * 页面里的图片可以双指缩放，多指触摸时ViewPager内部可能抛出
 * IllegalArgumentException(pointerIndex out of range)，这里捕获后忽略该次事件，避免崩溃。
 */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false reports the event as not consumed; from onInterceptTouchEvent it also
        // leaves the touch with the child page.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
