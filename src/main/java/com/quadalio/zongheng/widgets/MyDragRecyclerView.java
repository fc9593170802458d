/*
 * A RecyclerView that decides on each move whether its parent may take over a vertical drag. While
 * the list can still scroll toward its start, it blocks interception. Once it is at the top, it
 * lets the enclosing drag layout intercept and move the sheet instead.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadalio.zongheng.utils.LogUtil;

public class MyDragRecyclerView extends RecyclerView {
    private MapDragLayout mapDragLayout;
    public MyDragRecyclerView(Context context) {
        super(context);
    }

    public MyDragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDragRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMapDragLayout(MapDragLayout mapDragLayout){
        this.mapDragLayout = mapDragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        LogUtil.e("onScrolled","dy==>"+dy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtil.e("onScrollChanged","l==>"+l+" t==>"+t+" oldl==>"+oldl+" oldt==>"+oldt);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is true while content remains above. The request travels
                // up through every ancestor, so the drag layout cannot intercept while the list
                // itself scrolls.
                if (canScrollVertically(-1)){
                    LogUtil.e("onScrolled","还能滑动");
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    LogUtil.e("onScrolled","不能滑动");
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Down, up and all other non-move actions block interception. A gesture therefore
            // starts in the list, and only a later move made at the top hands it over.
            default:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        return super.onTouchEvent(ev);
    }
}
