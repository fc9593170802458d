/*
 * GridView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.quadalio.zongheng.nineimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度包裹内容的GridView：按全部条目的高度测量，不在自身内部滚动，
 * 用于九宫格图片嵌在列表条目中。
 */
public class BGAHeightWrapGridView extends GridView
{

    public BGAHeightWrapGridView(Context context)
    {
        this(context, null);
    }

    public BGAHeightWrapGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSelector(android.R.color.transparent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * The size must fit in the 30 bits a MeasureSpec leaves after its mode bits, and
     * Integer.MAX_VALUE >> 2 is 536870911.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST + 最大值，让GridView一次量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
