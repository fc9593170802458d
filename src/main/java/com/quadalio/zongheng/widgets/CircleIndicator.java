/*
 * Draws one dot per page of the attached ViewPager, centered horizontally in the padded area. The
 * page count and selection come from LoopViewPager's real count and position when the pager is
 * one, otherwise from the adapter. The page listener updates mSelected and redraws. onMeasure
 * sizes the view to fit the dots plus padding.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的小圆点指示器：一页一个点，当前页的点为实心白色，其他为半透明。
 * With a LoopViewPager the dots count the real pages. setViewPager may be called again after the
 * data changes; it re-reads the page count and replaces its own page listener, so listeners do not
 * pile up.
 */
public class CircleIndicator extends View {

    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;// 点的半径
    private final float spacing;// 点之间的间距
    private ViewPager mViewPager;
    private int mSelected = 0;

    /**
     * A single listener instance, so setViewPager can remove exactly the object it added earlier.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mSelected = toRealPosition(position);
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes in dp become pixels once; e.g. at density 3 the radius is 9 px and the spacing 18
        // px.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
            // Syncs the selection right away, since onPageSelected fires only on later page
            // changes.
            mSelected = toRealPosition(mViewPager.getCurrentItem());
        }
        // The dot count, and so the measured width, may have changed, so layout is requested as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        // For a LoopViewPager the count comes from getRealCount instead of the adapter.
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).getRealCount();
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int toRealPosition(int position) {
        if (mViewPager instanceof LoopViewPager) {
            return ((LoopViewPager) mViewPager).toRealPosition(position);
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // e.g. 4 pages with radius 9 and spacing 18 need 4·18 + 3·18 = 126 px plus padding; with
        // no pages only the padding remains.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * 2 * radius + (count - 1) * spacing : 0));
        // The added 1 covers the fraction lost in the int cast.
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // A single page needs no dots.
        if (count <= 1) {
            return;
        }
        float totalWidth = count * 2 * radius + (count - 1) * spacing;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The first dot's center is left padding plus half the leftover width plus one radius; if
        // the dots are wider than the view, the leftover is negative and they spill equally on
        // both sides.
        float startX = getPaddingLeft() + (contentWidth - totalWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // An mSelected outside 0 to count-1 leaves every dot unhighlighted.
            paint.setColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, radius, paint);
        }
    }
}
