package com.quadalio.zongheng.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.quadalio.zongheng.base.BaseAdapter;

/**
 * Staggered grid layout for PullRecyclerView; the adapter's footer spans all columns.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager implements ILayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int findLastVisiblePosition() {
        int[] positions = findLastVisibleItemPositions(null);
        int last = RecyclerView.NO_POSITION;
        for (int p : positions) {
            last = Math.max(last, p);
        }
        return last;
    }

    @Override
    public void setUpAdapter(BaseAdapter adapter) {
        // nothing to set up: BaseAdapter marks its footer full-span when it is attached
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
