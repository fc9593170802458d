/*
 * Feeds topic-tag search results into a list. The owning screen fills the backing list with
 * addData and empties it with clear, and getDataCount reports its size. Each row is inflated from
 * item_pai_search_topic and bound by ItemViewHolder to the entry at its position. Tapping a row
 * passes that entry's tag id and the stored context to IntentUtils.jumpPai_Tags.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.pai.PaiFirstSearchEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class PaiFirstSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, created empty in the constructor and only ever cleared or appended to, so it
     * is not null here; row positions index straight into it.
     */
    private List<PaiFirstSearchEntity> paiFirstSearches;
    private LayoutInflater layoutInflater;

    public PaiFirstSearchAdapter(Context context) {
        this.context = context;
        paiFirstSearches = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return paiFirstSearches != null ? paiFirstSearches.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_pai_search_topic, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Does not notify the view, so the rows on screen change only when a later addData or another
     * notify call runs; clear followed by addData redraws once, after the new items are in.
     */
    public void clear() {
        paiFirstSearches.clear();
    }

    /**
     * Appends rather than replaces, so successive loads accumulate. A null list is ignored with no
     * redraw, while an empty list still triggers notifyDataSetChanged.
     */
    public void addData(List<PaiFirstSearchEntity> list) {
        if (list != null) {
            paiFirstSearches.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView tv_name, tv_description;
        SimpleDraweeView simpleDraweeView;
        RelativeLayout rel_item_topic;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            rel_item_topic = (RelativeLayout) itemView.findViewById(R.id.rel_item_topic);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The position is used directly as a list index, so it must lie between 0 and
            // getDataCount minus one.
            PaiFirstSearchEntity entity = paiFirstSearches.get(position);
            tv_name.setText(entity.getTag_name());
            tv_description.setText(entity.getTag_desc());
            simpleDraweeView.setImageURI(Uri.parse(entity.getTag_logo()));
        }

        @Override
        public void onItemClick(View view, int position) {
            IntentUtils.jumpPai_Tags(context, paiFirstSearches.get(position).getTag_id());
        }
    }

}
