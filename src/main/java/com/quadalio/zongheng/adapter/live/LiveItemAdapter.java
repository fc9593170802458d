/*
 * Binds a flat list of live items into grid cells that show a title, a remote image in a Fresco
 * view and an optional new badge, and routes a tap on a cell to the shared type-based navigation
 * helper. LiveFragmentAdapter's grid rows fill it by calling clear and then addData on each bind.
 */
package com.quadalio.zongheng.adapter.live;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.live.LiveItemEntity;
import com.quadalio.zongheng.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveItemAdapter extends RecyclerView.Adapter<LiveItemAdapter.ItemViewHolder> {

    private Context context;
    private List<LiveItemEntity> itemEntityList;
    private LayoutInflater layoutInflater;

    public LiveItemAdapter(Context context) {
        this.context = context;
        itemEntityList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return itemEntityList != null ? itemEntityList.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_live_gridview_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final LiveItemEntity liveItemEntity = itemEntityList.get(position);
        holder.tv_content.setText(liveItemEntity.getTitle());
        // The image string is parsed as a URI and handed to the drawee view, which loads it.
        holder.smv_image.setImageURI(Uri.parse(liveItemEntity.getImage()));
        // Only is_new equal to 1 shows the badge; the else branch hides it again on recycled cells
        // that showed it for an earlier item.
        if (liveItemEntity.getIs_new() == 1) {
            holder.iv_new.setVisibility(View.VISIBLE);
        } else {
            holder.iv_new.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, capturing this position's entity, so a recycled
        // cell never navigates to its earlier item.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes type, id, title, url and the login and authentication flags straight
                // through; the destination is decided inside Utils.toTypeIntent.
                Utils.toTypeIntent(context, liveItemEntity.getType(), liveItemEntity.getData_id(), liveItemEntity.getTitle(), liveItemEntity.getUrl(), liveItemEntity.getNeed_login(), liveItemEntity.getNeed_authentication());
            }
        });
    }


    public void clear() {
        // Empties without notifying; callers follow with addData, which notifies.
        itemEntityList.clear();
    }

    public void addData(List<LiveItemEntity> list) {
        // Null is ignored; other lists are appended after current items.
        if (list != null) {
            itemEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_content;
        private SimpleDraweeView smv_image;
        private ImageView iv_new;
        View root_view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // root_view is the whole inflated cell, so the entire cell is the tap target.
            root_view = itemView;
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
        }
    }

}
