/*
 * Hosts a map view and a bottom sheet that the user drags up and down over it, driven by a
 * ViewDragHelper. Touch events go to the helper, which can only capture the sheet. Its callback
 * clamps the sheet's top and keeps it in Y_ViewReleased, and onLayout places the sheet at that
 * top. Releasing the sheet starts a settle animation toward the open or collapsed top, and
 * computeScroll advances it frame by frame. onFinishInflate must run before onSizeChanged and
 * onLayout, because both read the child views it looks up.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.LogUtil;

public class MapDragLayout extends FrameLayout{
    private ViewDragHelper viewDragHelper;
    private int height;
    private int Y_ViewReleased;//滑动过程中mDragView顶部坐标
    private int drag_MaxHeight;//滑动最大高度
    private int drag_InitHeight;//滑动初始高度
    private int width;
    private View mDragView;//上拉覆盖View  遮盖在地图上面
    private View view_main;//主界面View
    private View ll_drag_normal;//上拉覆盖view中固定显示的界面
    private int dragView_height;
    private View recyclerView;

    public MapDragLayout(@NonNull Context context) {
        this(context,null);
    }

    public MapDragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MapDragLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The callback below decides which child may move, how far it may move, and where it
        // settles.
        viewDragHelper = ViewDragHelper.create(this,1.0f,new ViewDragHelperCallBack());
    }

    /**
     * ViewDragHelper.Callback的回调
     */
    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {
        /*视图是否可以被捕获*/
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 如果当前拖动的是mDragView,则捕获此view
            return child== mDragView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.e("onViewPositionChanged","top==>"+top+" dy==>"+dy);
            if (changedView== mDragView){
                // Only the sheet's moves are tracked. Its new top is clamped between 0 and the
                // collapsed top, so the next layout pass puts the sheet back where it was dragged.
                Y_ViewReleased = top;
                if (Y_ViewReleased<0 ){
                    Y_ViewReleased=0;
                }else if(Y_ViewReleased>(height-drag_InitHeight)){
                    Y_ViewReleased = height-drag_InitHeight;
                }
                Log.e("onViewPositionChanged","Y_ViewReleased==>"+Y_ViewReleased);
                dispatchDragEvent(Y_ViewReleased);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.e("onViewReleased","xvel==>"+xvel+" yvel==>"+yvel);
            if (releasedChild==mDragView){
                // A downward fling collapses the sheet, and so does a release with no vertical
                // speed; only an upward fling (negative yvel) opens it.
                if (yvel>0){
                    close();
                }else if (yvel<0){
                    open();
                }else {
                    close();
                }
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper take over drags that start on the clickable sheet.
            // The range equals the distance between the open and collapsed tops.
            return drag_MaxHeight-drag_InitHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            Log.e("clampViewVertical","top==>"+top+" dy==>"+dy);
            // Y_ViewReleased plus dy estimates the new top. It is held between the open top,
            // height-drag_MaxHeight, and the collapsed top, height-drag_InitHeight; otherwise the
            // helper's proposed top is kept.
            if (Y_ViewReleased+dy < height-drag_MaxHeight){
                return height-drag_MaxHeight;
            }else if (Y_ViewReleased+dy > height-drag_InitHeight){
                return height-drag_InitHeight;
            }else {
                return top;
            }
        }
    }

    /**
     * 可以随意处理拖动时的事件
     * @param y_ViewReleased
     */
    private void dispatchDragEvent(int y_ViewReleased){
        Log.e("dispatchDragEvent","y_ViewReleased==>"+y_ViewReleased);
        // percent is 0 when collapsed and 1 when fully open. With height 1920, drag_InitHeight 450
        // and drag_MaxHeight 1728, top 1470 gives 0/1278 = 0 and top 192 gives 1278/1278 = 1.
        float percent = (float) (height-y_ViewReleased-drag_InitHeight)
                /(float) (drag_MaxHeight-drag_InitHeight);
        Log.e("dispatchDragEvent","percent==>"+percent);
    }

    /**
     * 打开mDragView
     */
    private void open() {
        LogUtil.e("openAndClose","open");
        // smoothSlideViewTo returns true while the sheet still has to move, and the posted
        // invalidation makes computeScroll run the animation.
        if(viewDragHelper.smoothSlideViewTo(mDragView,0,height-drag_MaxHeight)){
            ViewCompat.postInvalidateOnAnimation(MapDragLayout.this);
        }
    }

    /**
     * 关闭mDragView
     */
    private void close() {
        LogUtil.e("openAndClose","close");
        if(viewDragHelper.smoothSlideViewTo(mDragView,0,height-drag_InitHeight)){
            ViewCompat.postInvalidateOnAnimation(MapDragLayout.this);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the sheet one step per frame and returns true until the target is
        // reached, so each invalidate schedules the next step.
        if (viewDragHelper.continueSettling(true)){
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("onSizeChanged","onSizeChanged");
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        dragView_height = mDragView.getMeasuredHeight();
        // With height 1920, padTopheight is 192 and drag_MaxHeight is 1728, so the open sheet's
        // top sits 192 pixels below the layout's top. Integer division drops any remainder before
        // the multiply.
        int padTopheight = (height/10);
        drag_MaxHeight = padTopheight*9; //减去顶部高度
        drag_InitHeight = DensityUtils.dip2px(getContext(),150);
        // Each size change puts the sheet back in its collapsed position.
        Y_ViewReleased = height-drag_InitHeight;
        Log.e("onSizeChanged","padTopheight==>"+padTopheight);
        Log.e("onSizeChanged","width==>"+width);
        Log.e("onSizeChanged","height==>"+height);
        Log.e("onSizeChanged","drag_MaxHeight==>"+drag_MaxHeight);
        Log.e("onSizeChanged","drag_InitHeight==>"+drag_InitHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("onLayout","onLayout");
        // super.onLayout is not called, so only these two children are placed. Every layout pass
        // keeps the sheet at its tracked top, and the map fills the space above the collapsed sheet.
        mDragView.layout(0,Y_ViewReleased,width,Y_ViewReleased+dragView_height);
        view_main.layout(0,0,width,height-drag_InitHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes the gesture away from children such as the list once it recognises a
        // drag on the sheet.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e("onFinishInflate","onFinishInflate");
        mDragView = findViewById(R.id.ll_dragview);
        view_main = findViewById(R.id.rel_map);
        ll_drag_normal = findViewById(R.id.ll_drag_normal);
        recyclerView = findViewById(R.id.recyclerView);
        // A clickable sheet consumes touches, so taps on it do not fall through to the map
        // underneath.
        mDragView.setClickable(true);
        LogUtil.e("onFinishInflate",""+getMeasuredHeight());
        // Integer division comes first: a screen height of 1920 gives 1920/10*8 = 1536, minus the
        // value returned for 150 (say 450), which leaves 1086.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtils.getScreenHeight(getContext())/10*8-DensityUtils.dip2px(getContext(),150)));
    }
}
