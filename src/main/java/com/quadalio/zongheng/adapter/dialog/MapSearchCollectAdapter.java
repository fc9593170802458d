/*
 * Shows saved map search results as a list. Each row shows a name and address, has a collect
 * toggle, and opens a route map when tapped. addData replaces the whole list. A row's collect
 * toggle writes the new flag to the in-memory entity and to DBService, then redraws every row, so
 * the screen, the list and the stored value stay in step.
 */
package com.quadalio.zongheng.adapter.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.map.SearchSaveEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list for the rows. Only addData replaces it, and no method hands it out.
     */
    private List<SearchSaveEntity> searchSaveEntities;
    private LayoutInflater layoutInflater;

    public MapSearchCollectAdapter(Context context) {
        this.context = context;
        this.searchSaveEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return searchSaveEntities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row is inflated from the same layout.
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_map_search_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            final SearchSaveEntity entity = searchSaveEntities.get(position);
            vh.tv_name.setText(entity.getName());
            vh.tv_address.setText(entity.getAddress());
            // A collect value of 1 means collected. Any other value, including 0, shows the
            // uncollected icon and label.
            if (entity.getCollect() == 1) {
                vh.iv_collect.setImageResource(R.mipmap.icon_map_search_collected);
                vh.tv_collect.setText("已收藏");
            } else {
                vh.iv_collect.setImageResource(R.mipmap.icon_map_search_uncollect);
                vh.tv_collect.setText("收藏");
            }
            // The listener is rebound on every bind and captures the entity object, not the
            // position, so it acts on the row currently shown even after the holder is recycled.
            vh.ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips 1 to 0 and any other value to 1, so a stray 2 becomes 1. The entity is
                    // updated first so the full rebind below reads the new value, and the same
                    // value is then stored through DBService by id.
                    int collect = entity.getCollect() == 1 ? 0 : 1;
                    entity.setCollect(collect);
                    DBService.changeSearchSaveCollect(entity.getId(), collect);
                    notifyDataSetChanged();
                }
            });
            vh.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No start point is passed, only the row's coordinates as the destination. The
                    // "" + prefix turns a null name into the text "null" instead of passing null.
                    IntentUtils.jumpRouteMapActivity(context, null, new LatLng(entity.getLatitude(), entity.getLongitude()), "" + entity.getName());
                }
            });
        }
    }

    /**
     * Replaces the contents rather than appending. A null or empty list is ignored, so the rows
     * shown before stay on screen.
     */
    public void addData(List<SearchSaveEntity> entity) {
        if (entity != null && entity.size() != 0) {
            searchSaveEntities.clear();
            searchSaveEntities.addAll(entity);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View root_view;
        TextView tv_address, tv_name, tv_collect;
        LinearLayout ll_collect;
        ImageView iv_collect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole inflated row is kept as the tap target for opening the route.
            root_view = itemView;
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_collect = (TextView) itemView.findViewById(R.id.tv_collect);
            ll_collect = (LinearLayout) itemView.findViewById(R.id.ll_collect);
            iv_collect = (ImageView) itemView.findViewById(R.id.iv_collect);
        }
    }
}
