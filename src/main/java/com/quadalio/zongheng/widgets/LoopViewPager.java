/*
 * Wraps a caller's PagerAdapter so a ViewPager can be swiped endlessly in both directions.
 * setAdapter detaches the previous wrapper from its real adapter, installs a new
 * LoopPagerAdapterWrapper and jumps to the middle copy of real page 0. The wrapper reports
 * realCount * LOOP_TIMES pages and maps every pager position back through toRealPosition before
 * delegating to the real adapter. When the real data changes, the wrapper's observer keeps the
 * current real page if it still exists and recentres the pager, so in practice the user never
 * reaches either end.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 双向循环的ViewPager（轮播图）。
 * The adapter given to setAdapter is wrapped so the pager sees realCount * LOOP_TIMES pages and
 * starts in the middle; page p shows the real page p % realCount, so the user can swipe past the
 * last page to the first and back. With 0 or 1 real pages it behaves like a plain ViewPager. When
 * the real adapter calls notifyDataSetChanged the wrapper follows and the pager is moved back to
 * the middle.
 */
public class LoopViewPager extends ViewPager {

    /**
     * How many copies of the real pages the pager sees: with 5 real pages it sees 5000 and starts
     * at 2500, leaving 2500 swipes each way.
     */
    private static final int LOOP_TIMES = 1000;

    private LoopPagerAdapterWrapper mAdapterWrapper;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapterWrapper != null) {
            // Unregisters the old wrapper's observer, so data changes in a replaced adapter no
            // longer move this pager.
            mAdapterWrapper.release();
        }
        mAdapterWrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        super.setAdapter(mAdapterWrapper);
        // Centres on real page 0. This does nothing for 0 or 1 real pages, where the wrapper
        // reports no copies.
        moveToMiddle(0);
    }

    /**
     * 真实的页数
     */
    public int getRealCount() {
        return mAdapterWrapper == null ? 0 : mAdapterWrapper.getRealCount();
    }

    /**
     * 把ViewPager的页码换算成真实页码
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // Guards the modulo against a zero count when there is no adapter or it is empty. For
        // example, position 2503 with 5 real pages gives 3.
        return realCount == 0 ? 0 : position % realCount;
    }

    private void moveToMiddle(int realPosition) {
        int realCount = getRealCount();
        if (realCount > 1) {
            // Jumps to the middle copy: 3 real pages and realPosition 2 give 3 * 500 + 2 = 1502.
            // It jumps without a smooth scroll, so no pages are animated on the way.
            setCurrentItem(realCount * (LOOP_TIMES / 2) + realPosition, false);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The saved page may be out of range when the data came back with another size.
        if (getRealCount() > 1 && getCurrentItem() < getRealCount()) {
            // Recentres on the same real page when the restored item lies in the first copy.
            moveToMiddle(toRealPosition(getCurrentItem()));
        }
    }

    private class LoopPagerAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mRealAdapter;
        private int mLastRealCount;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Computes the real page on screen with the count from before the change, because
                // getCurrentItem still refers to the old layout of copies.
                int realBefore = mLastRealCount == 0 ? 0 : getCurrentItem() % mLastRealCount;
                // Tells the ViewPager the wrapper's count changed before moving it, so
                // setCurrentItem works against the new count.
                notifyDataSetChanged();
                int realCount = getRealCount();
                mLastRealCount = realCount;
                if (realCount > 1) {
                    // Keeps the same real page if it still exists, else falls back to page 0. For
                    // example, on page 4 of 5 with the data shrinking to 3, 4 < 3 fails and the
                    // pager shows page 0.
                    moveToMiddle(realBefore < realCount ? realBefore : 0);
                }
            }
        };

        LoopPagerAdapterWrapper(PagerAdapter realAdapter) {
            mRealAdapter = realAdapter;
            // Kept so onChanged can still work out the old real page after the real count has
            // already changed.
            mLastRealCount = realAdapter.getCount();
            mRealAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mRealAdapter.unregisterDataSetObserver(mObserver);
        }

        int getRealCount() {
            return mRealAdapter.getCount();
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // No copies for 0 or 1 real pages, so a single page is not swipeable onto itself.
            return realCount > 1 ? realCount * LOOP_TIMES : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every copy maps to the same real position, so the real adapter only ever sees
            // positions 0 to realCount - 1.
            return mRealAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mRealAdapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mRealAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mRealAdapter.getPageWidth(toRealPosition(position));
        }
    }
}
