/*
 * Abstracts a RecyclerView layout manager: exposes the real manager, sets up a BaseAdapter and
 * reports the last visible position.
 */
package com.quadalio.zongheng.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.quadalio.zongheng.base.BaseAdapter;

public interface ILayoutManager {

    int findLastVisiblePosition();

    void setUpAdapter(BaseAdapter adapter);//适配器

    RecyclerView.LayoutManager getLayoutManager();//获取布局管理器
}
