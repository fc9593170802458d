/*
 * Shows one equal-width text tab per ViewPager page inside a horizontal scroller and paints an
 * underline beneath the current page. setViewPager must be called first: it rebuilds the tabs from
 * the adapter's titles and seeds the position state, but it does not register this view as the
 * pager's listener. Page-change events then drive the shared state. onPageScrolled moves the
 * underline and the scroll position between two tabs, onPageSelected recolours the titles, and
 * onPageScrollStateChanged snaps both back to the current item once scrolling stops. Tab clicks
 * travel the other way and ask the pager to change page.
 */
package com.quadalio.zongheng.nim.common.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏：每页一个标签（页标题），点击切换页面，选中的标签下画指示条。
 * 页面滑动事件由宿主转给 onPageScrolled / onPageSelected / onPageScrollStateChanged。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Colour of the selected title and of the underline paint; every other title uses the grey
     * below.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#2eb66a");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    /**
     * Holds the tab TextViews in page order, so child index i is the tab for page i; drawing and
     * scrolling both rely on that alignment.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Underline thickness in pixels, converted once from 2dp in the constructor.
     */
    private final int indicatorHeight;
    private final float textSize;

    private ViewPager pager;
    private int tabCount;
    /**
     * Page at the left of the current swipe and the fraction (0 to 1) dragged toward the next
     * page; these drive the underline, while selectedPosition only drives title colours.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the viewport width so the weighted tabs share the full visible
        // width.
        setFillViewport(true);
        // Lets onDraw run so the underline gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // 2dp becomes 2px at density 1 and 6px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Treated as sp when it is applied to each tab.
        textSize = 15;
        indicatorPaint.setColor(COLOR_SELECTED);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 按 pager 的适配器建立标签，并显示当前页
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Drops tabs from an earlier pager so that child indexes stay aligned with the new
        // adapter's pages.
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title yields an empty tab label rather than skipping the tab, which
            // would break the index alignment.
            addTab(i, title != null ? title.toString() : "");
        }
        // The underline starts under the pager's current page with no drag in progress.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        updateTabStyles();
        invalidate();
    }

    /**
     * position is both the child index and the page the click listener opens.
     */
    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // 标签平分宽度
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Only the title colours change; the underline position is driven separately by the scroll
     * fields.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /**
     * Scrolls so that the tab's left edge plus offset sits at the scroller's left edge; for
     * example, a tab at left 200 with width 100 at half a swipe gives scrollX 250. Positions
     * without a child are ignored.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, before tabs exist, or while the position has no
        // tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动中指示条在两个标签之间移动
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            // Linear blend toward the next tab: with the current tab at 0–100, the next at 100–200
            // and an offset of 0.25, the underline runs from 25 to 125. The last tab has no next
            // tab, so its underline stays put.
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // Drawn along the bottom edge, indicatorHeight tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored before scrolling so that the invalidate below redraws the underline at the new
        // blend.
        currentPosition = position;
        currentPositionOffset = positionOffset;
        if (tabCount > 0 && position < tabsContainer.getChildCount()) {
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Changes only the colours; the underline follows the scroll callbacks instead.
        selectedPosition = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When motion stops, re-read the pager's item and clear the offset so that the underline
        // and scroll rest exactly on one tab.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            currentPosition = pager.getCurrentItem();
            currentPositionOffset = 0f;
            scrollToChild(currentPosition, 0);
            invalidate();
        }
    }
}
