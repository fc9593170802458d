/*
 * Stand-in for the 1.0.x API of com.yanzhenjie:recyclerview-swipe that 1.1.4 renamed:
 * SwipeMenuAdapter, the 1.0.x adapter base that splits view-holder creation into the content view
 * and the holder made on it. In 1.1.4 SwipeMenuRecyclerView wraps any adapter's item views in the
 * swipe-menu layout itself, so this is a plain RecyclerView.Adapter joining the two steps.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
