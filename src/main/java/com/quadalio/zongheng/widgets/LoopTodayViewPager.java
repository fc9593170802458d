/*
 * A ViewPager that advances one page every showTime milliseconds with a posted Runnable; startLoop
 * schedules it and stopLoop cancels it. Touch coordinates are swapped between the axes before the
 * pager sees them, so vertical drags turn pages.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 循环播放
 */
public class LoopTodayViewPager extends ViewPager {
    /**
     * Default delay between automatic page changes, in milliseconds.
     */
    private int showTime = 3000;// 每隔3000ms跳转一次
    private Runnable player = new Runnable() {

        @Override
        public void run() {
            play();
        }
    };// 循环跳转的任务

    private PagerAdapter pagerAdapter;// PagerAdapter

    public LoopTodayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopTodayViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        boolean intercept = super.onInterceptTouchEvent(swapXY(evt));
        // A second swap restores the event. With width 1000 and height 500, (400,100) becomes
        // (200,200), then (400,100) again.
        swapXY(evt); // return touch event to original position
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent evt) {
        float width = getWidth();
        float height = getHeight();

        // Scales y across the width and x across the height; for example, y=100 of 500 becomes
        // x=200 of 1000.
        float newX = (evt.getY() / height) * width;
        float newY = (evt.getX() / width) * height;

        evt.setLocation(newX, newY);

        return evt;
    }


    /**
     * 设置循环播放的时间
     */
    public void setShowTime(int showTime) {
        // Non-positive values are ignored; a new value takes effect the next time startLoop
        // schedules.
        if (showTime > 0)
            this.showTime = showTime;
    }

    /**
     * 开始循环显示
     */
    public void startLoop() {
        // Removing first keeps at most one pending player, so repeated calls do not speed up the
        // loop.
        stopLoop();
        postDelayed(player, showTime);
    }

    /**
     * 停止循环显示
     */
    public void stopLoop() {
        removeCallbacks(player);
    }

    /**
     * 该方法是具体实现循环显示的逻辑
     */
    private synchronized void play() {
        // The adapter is cached from the first call that finds one set.
        if (pagerAdapter == null)
            pagerAdapter = getAdapter();
        if (pagerAdapter != null) {
            int nextItem = getCurrentItem() + 1;
            // Wraps to the first page; with 5 pages, page 4 goes to 0.
            if (nextItem >= pagerAdapter.getCount())
                nextItem = 0;
            setCurrentItem(nextItem);
            startLoop();
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
