/*
 * Lists tags under sticky section headers for a picker screen. Rows from item_pai_tag_more show a
 * tag's logo, name and description. getHeaderId groups positions into a recently used block and a
 * hot block, or into a single block whose header is hidden. setRecentSize does not redraw, so it
 * has to be called before the redraw that addData triggers. Tapping a row puts a TopicEntity with
 * the tag's id and name into the hosting Activity's intent under pai_tag, sets RESULT_OK and
 * finishes that Activity.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.TopicEntity;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaiTagMoreAdapter extends BaseAdapter implements StickyRecyclerHeadersAdapter {
    /**
     * Header ids read by the sticky-header library; adjacent rows that share an id share one
     * header.
     */
    private static final long TYPE_RECENTLY = 1;
    private static final long TYPE_HOT = 2;
    private static final long TYPE_NORMAL = 3;
    /**
     * Number of leading entries in the recent group. At 0 none are recent and every row falls
     * under the hot header, while -1 turns the grouping off.
     */
    private int recentSize = 0;
    private Activity context;
    private List<PaiMyTagEntity> paiMyTagEntityList;
    private LayoutInflater layoutInflater;

    public PaiTagMoreAdapter(Activity context) {
        this.context = context;
        paiMyTagEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return paiMyTagEntityList != null ? paiMyTagEntityList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_pai_tag_more, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        // Example: with recentSize 3, positions 0 to 2 get TYPE_RECENTLY and position 3 onward
        // gets TYPE_HOT; with -1, every position gets TYPE_NORMAL.
        return recentSize == -1 ? TYPE_NORMAL : (position < recentSize ? TYPE_RECENTLY : TYPE_HOT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeadViewHolder(layoutInflater.inflate(R.layout.item_pai_tag_more_head, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        // The header title is chosen from the same id, and a TYPE_NORMAL header is set to GONE so
        // no title bar shows.
        if (getHeaderId(position) == TYPE_RECENTLY) {
            holder.ll_root.setVisibility(View.VISIBLE);
            holder.tv_head.setText("最近使用");
        } else if (getHeaderId(position) == TYPE_HOT) {
            holder.ll_root.setVisibility(View.VISIBLE);
            holder.tv_head.setText("热门");
        } else {
            holder.ll_root.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves recentSize untouched and does not redraw.
     */
    public void clear() {
        paiMyTagEntityList.clear();
    }

    public void addData(List<PaiMyTagEntity> list) {
        if (list != null) {
            paiMyTagEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * No redraw happens here; headers pick up the new value at the next notify.
     */
    public void setRecentSize(int recentSize) {
        this.recentSize = recentSize;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_head;
        LinearLayout ll_root;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_head = (TextView) itemView.findViewById(R.id.tv_tag_title);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_tag_title);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView tv_name, tv_description;
        SimpleDraweeView simpleDraweeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The position indexes the list directly and must be below getDataCount.
            PaiMyTagEntity entity = paiMyTagEntityList.get(position);
            tv_name.setText(entity.getTag_name());
            tv_description.setText(entity.getTag_desc());
            simpleDraweeView.setImageURI(Uri.parse(entity.getTag_logo()));
        }

        @Override
        public void onItemClick(View view, int position) {
            // 将选中的话题作为结果返回给调用方
            Intent intent = context.getIntent();
            // The result reuses the Activity's launching intent, so any extras it already carries
            // are returned alongside pai_tag; only the id and name are copied into the
            // TopicEntity.
            TopicEntity topic = new TopicEntity();
            topic.setTag_id(paiMyTagEntityList.get(position).getTag_id());
            topic.setTag_name(paiMyTagEntityList.get(position).getTag_name());
            intent.putExtra("pai_tag", topic);
            // setResult runs before finish so that the caller receives the chosen tag.
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

}
