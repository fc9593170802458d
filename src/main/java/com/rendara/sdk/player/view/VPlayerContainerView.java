/*
 * Stacks its children as layers that all get the container's exact size in measure and layout, so
 * later children draw over earlier ones. addSurfaceView wraps the surface view in a centred
 * LinearLayout and inserts it at the chosen layer. setSurfaceViewVisible can be called from any
 * thread and posts the change to the view when called off the main thread.
 */
package com.rendara.sdk.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 播放器容器：按层次摆放子视图，所有层铺满容器。
 * SurfaceView 放在一个居中的 LinearLayout 里，播放器按视频比例调整它的 LinearLayout.LayoutParams。
 */
public class VPlayerContainerView extends ViewGroup {

    protected Context     context;
    // 播放画面
    protected SurfaceView mSurfaceView;
    // SurfaceView 的父布局
    private LinearLayout  surfaceLayout;

    public VPlayerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 添加播放画面
     * @param surfaceView 播放画面
     * @param layer 所在的层次序号，超出现有层数时放在最上层
     */
    public void addSurfaceView(SurfaceView surfaceView, int layer) {
        // The wrapper is created once; on later calls its old surface view is removed and the
        // wrapper is detached, because adding a view that still has a parent throws.
        if (surfaceLayout == null) {
            surfaceLayout = new LinearLayout(context);
            surfaceLayout.setGravity(Gravity.CENTER);
        } else {
            surfaceLayout.removeAllViews();
            removeView(surfaceLayout);
        }
        mSurfaceView = surfaceView;
        surfaceLayout.addView(surfaceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The layer is clamped to 0..childCount: -1 becomes 0, and 9 with three children becomes
        // 3, the top.
        int index = Math.max(0, Math.min(layer, getChildCount()));
        addView(surfaceLayout, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * 显示或隐藏播放画面，隐藏时 Surface 被销毁。可在任意线程调用。
     */
    public void setSurfaceViewVisible(final boolean visible) {
        if (mSurfaceView == null) {
            return;
        }
        // Off the main thread the change is posted, so it takes effect on a later main-loop pass,
        // not before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mSurfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the size its parent offers, or its minimum when the spec is
        // unspecified, and passes that size to every non-gone child as EXACTLY.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 每一层都铺满容器
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Child coordinates are relative to this view, so each child spans 0,0 to the
                // width and height rather than l, t, r, b.
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation can change the available size, so a new layout
        // pass refits every layer.
        requestLayout();
    }
}
