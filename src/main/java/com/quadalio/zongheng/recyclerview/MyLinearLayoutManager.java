package com.quadalio.zongheng.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quadalio.zongheng.base.BaseAdapter;

/**
 * Vertical list layout for PullRecyclerView.
 */
public class MyLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(BaseAdapter adapter) {
        // a linear list needs nothing: the footer is an ordinary full-width row
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
