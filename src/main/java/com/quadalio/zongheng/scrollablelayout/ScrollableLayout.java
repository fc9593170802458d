package com.quadalio.zongheng.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 头部可滚出的布局：第一个子View是头部，最后一个子View是内容（通常是ViewPager），中间的子View（如Tab栏）会停留在顶部。
 * The layout is as tall as its parent; the content child gets whatever height is left under the
 * children between head and content, so once the head has scrolled away the content fills the
 * screen. A vertical drag first scrolls the head away (up) and only then lets the current
 * scrollable view (ScrollableHelper) scroll; dragging down scrolls the head back in once that view
 * is at its top, or at once when the touch started on the head. Flings carry over both ways.
 * Scroll positions run from 0 (head fully shown) to maxY (head height, head gone) and are reported
 * to OnScrollListener whenever they change.
 */
public class ScrollableLayout extends LinearLayout {

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private OnScrollListener onScrollListener;

    private int maxY = 0;// 最大滚动距离 = 头部高度
    private int mCurY = 0;// 上次通知的滚动位置

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDirectionChecked;// 已经判断出拖动方向
    private boolean mVerticalDrag;// 是竖直方向的拖动
    private boolean mChildCancelled;// 本布局在滚动，子View已收到CANCEL
    private boolean mTouchOnHead;// 手指按在头部
    private boolean mFlingUp;// 惯性滚动方向：true为内容向上
    private int mLastScrollerY;

    public interface OnScrollListener {
        /**
         * @param currentY 0 when the head is fully shown, maxY when it has scrolled away
         * @param maxY     the head height
         */
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private boolean isSticked() {
        return getScrollY() >= maxY;
    }

    private boolean isHeadTop() {
        return getScrollY() <= 0;
    }

    private View getLastVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getLastVisibleChild();
        if (content == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxY = 0;
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int headHeight = 0;
        int stickyHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child == content) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (i == 0) {
                headHeight = childHeight;
            } else {
                stickyHeight += childHeight;
            }
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - stickyHeight
                - lp.topMargin - lp.bottomMargin);
        int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        content.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

        maxY = headHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        // The head may have become shorter than the current scroll.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getActionMasked();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDirectionChecked = false;
                mVerticalDrag = false;
                mChildCancelled = false;
                // y is in view coordinates; the head covers content coordinates 0..maxY.
                mTouchOnHead = y + getScrollY() <= maxY;
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                if (!mDirectionChecked) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        mDirectionChecked = true;
                        mVerticalDrag = dy > dx;
                    }
                }
                if (mVerticalDrag) {
                    int deltaY = (int) (mLastY - y);// 大于0：手指向上
                    mLastY -= deltaY;
                    if (canLayoutScroll(deltaY)) {
                        scrollBy(0, deltaY);
                        if (!mChildCancelled) {
                            // The children stop tracking this gesture while the layout moves.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            mChildCancelled = true;
                        }
                        return true;
                    } else if (mChildCancelled) {
                        // The layout reached its end: the rest of the drag goes to the content,
                        // which starts tracking it from here.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        mChildCancelled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (action == MotionEvent.ACTION_UP && mVerticalDrag) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Positive: the content moves towards its end (finger moved up).
                    float yVelocity = -mVelocityTracker.getYVelocity();
                    if (Math.abs(yVelocity) > mMinimumVelocity) {
                        mFlingUp = yVelocity > 0;
                        if ((mFlingUp && !isSticked()) || (!mFlingUp && !isHeadTop())) {
                            mScroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0,
                                    -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            mLastScrollerY = getScrollY();
                            invalidate();
                        }
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mChildCancelled) {
                    mChildCancelled = false;
                    return true;
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always true, so the rest of the gesture reaches this layout even when no child took
        // the down event (e.g. a drag started on a plain part of the head).
        return true;
    }

    /**
     * 本布局是否要处理这一段竖直拖动
     */
    private boolean canLayoutScroll(int deltaY) {
        if (deltaY > 0) {
            // 向上：先把头部滚走
            return !isSticked();
        } else if (deltaY < 0) {
            // 向下：内容到顶后（或按在头部时）头部再滚回来
            return !isHeadTop() && (mHelper.isTop() || mTouchOnHead);
        }
        return mChildCancelled;
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int currY = mScroller.getCurrY();
        int deltaY = currY - mLastScrollerY;
        mLastScrollerY = currY;
        if (mFlingUp) {
            if (isSticked()) {
                // 头部已滚走，剩下的速度交给内容
                int velocity = (int) mScroller.getCurrVelocity();
                int distance = mScroller.getFinalY() - currY;
                int duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
                mScroller.forceFinished(true);
                mHelper.smoothScrollBy(velocity, distance, duration);
                return;
            }
            scrollBy(0, deltaY);
        } else {
            // The head follows only once the content has flung back to its top.
            if (mHelper.isTop() || mTouchOnHead) {
                scrollBy(0, deltaY);
                if (isHeadTop()) {
                    mScroller.forceFinished(true);
                    return;
                }
            }
        }
        postInvalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y > maxY) {
            y = maxY;
        }
        if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
        if (y != mCurY) {
            mCurY = y;
            if (onScrollListener != null) {
                onScrollListener.onScroll(y, maxY);
            }
        }
    }
}
