/*
 * Feeds a vertical list of live sections, where each row is either a looping banner pager or a
 * titled four-column grid, chosen by the row entity's type field. Rows come from an internal list
 * that addData appends to and clear empties. Both holder kinds read that list by position at bind
 * time and hand the row's child list to a nested adapter that is built once per holder. Each bind
 * resets and refills the nested adapter, so a recycled holder never shows the previous row's
 * children.
 */
package com.quadalio.zongheng.adapter.live;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.live.LiveEntity;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.widgets.CircleIndicator;
import com.quadalio.zongheng.widgets.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class LiveFragmentAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateNormalViewHolder.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_VIEWPAGE = 1;
    /**
     * Backing rows for both holder types; created empty in the constructor and only grown by
     * addData or emptied by clear.
     */
    private List<LiveEntity> liveEntityList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public LiveFragmentAdapter(Context context) {
        this.mContext = context;
        liveEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so an empty list yields zero rows.
        return liveEntityList != null ? liveEntityList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type of exactly 1 makes a banner row; 0, 2 or any other value falls back to the
        // grid row.
        return liveEntityList.get(position).getType() == 1 ? TYPE_VIEWPAGE : TYPE_NORMAL;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_VIEWPAGE:
                holder = new ViewPagerViewHolder(layoutInflater.inflate(R.layout.item_live_viewpager, parent, false));
                break;
            case TYPE_NORMAL:
            // Unknown view types share the grid layout, so a holder is always created and never
            // null.
            default:
                holder = new ItemViewHolder(layoutInflater.inflate(R.layout.item_live_gridview, parent, false));
                break;
        }
        return holder;
    }

    public void clear() {
        // Does not notify the view; the emptied list shows once a later addData or other notify
        // runs.
        liveEntityList.clear();
    }

    public void addData(List<LiveEntity> list) {
        // Null input is ignored; otherwise items are appended after existing rows, not swapped in
        // for them.
        if (list != null) {
            liveEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ViewPagerViewHolder extends BaseViewHolder {

        private LoopViewPager ad_loopViewPager;
        private CircleIndicator circleIndicator;
        private LiveViewPageViewAdapter adapter;

        ViewPagerViewHolder(View itemView) {
            super(itemView);
            ad_loopViewPager = (LoopViewPager) itemView.findViewById(R.id.ad_loopViewPager);
            circleIndicator = (CircleIndicator) itemView.findViewById(R.id.circleIndicator);
            // Banner height is screen width divided by 3.75 and cast down to int, e.g. a
            // 1080-pixel-wide screen gives 288 pixels.
            int height = (int) (DensityUtils.getScreenWidth(itemView.getContext()) / 3.75);
            ad_loopViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            // One banner adapter per holder, created here and reused across every later bind.
            adapter = new LiveViewPageViewAdapter(mContext);
            ad_loopViewPager.setAdapter(adapter);

        }

        @Override
        public void onBindViewHolder(int position) {
            // Clearing before refill keeps a recycled holder from mixing the previous row's pages
            // with this row's.
            adapter.clear();
            adapter.addData(liveEntityList.get(position).getChild());
            // The indicator is attached only when there are at least two pages; a single page gets
            // no dots.
            if (liveEntityList.get(position).getChild().size() > 1) {
                circleIndicator.setViewPager(ad_loopViewPager);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    class ItemViewHolder extends BaseViewHolder {

        private LiveItemAdapter adapter;
        private TextView tv_title;
        private RecyclerView recyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Four columns, laid out vertically inside the row.
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new LiveItemAdapter(mContext);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onBindViewHolder(int position) {
            LiveEntity liveEntity = liveEntityList.get(position);
            tv_title.setText(liveEntity.getName());
            // Reset then refill so a recycled grid shows only this row's children.
            adapter.clear();
            adapter.addData(liveEntity.getChild());
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

}
