package com.quadalio.zongheng.scrollablelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 记录ScrollableLayout当前对应的可滚动内容（当前Tab的列表），
 * and answers for it: whether it is scrolled to its top, and passing on a fling when the header
 * has gone and the content should keep moving.
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    /**
     * 提供可滚动内容的页面（通常是ViewPager里的Fragment）
     */
    public interface ScrollableContainer {
        /**
         * @return the view that scrolls vertically (RecyclerView, ListView, ScrollView, WebView)
         */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * 内容是否已经在最顶部（或者没有内容）
     */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        return !scrollableView.canScrollVertically(-1);
    }

    /**
     * 把剩余的速度交给内容继续滚动
     * @param velocityY pixels per second, positive moves the content towards its end
     * @param distance  the distance left, used where a view has no fling
     * @param duration  time for that distance
     */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof AbsListView) {
            ((AbsListView) scrollableView).smoothScrollBy(distance, duration);
        } else if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, velocityY);
        }
    }
}
