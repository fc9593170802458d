/*
 * Shows the local images chosen for a post under review as one full-width picture per row, and
 * each tap opens the photo preview. addData swaps in the caller's list and redraws, the holder
 * sizes its cell once when created, and onBindViewHolder loads the file and wires the tap.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 派详情（审核中）单张图片：整行宽度显示。
 * 列表项是发布时选择的本地图片路径。
 */
public class PaiDetailsFalseOneImageAdapter extends RecyclerView.Adapter<PaiDetailsFalseOneImageAdapter.ItemViewHolder> {

    private List<String> infos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paidetailsfalse_one_image, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        ImageLoader.loadResize(holder.sdv_image, "file://" + infos.get(position), holder.size, holder.size);
        holder.sdv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local preview without its delete button (true hides it).
                if (context instanceof Activity) {
                    // position is the final bind argument, so the preview opens at the index this
                    // row had when it was bound. The copy gives the preview its own list rather
                    // than this adapter's.
                    IntentUtils.jumpPhoto_Select_Preview((Activity) context, position, new ArrayList<String>(infos), true);
                }
            }
        });
    }

    /**
     * Replaces the rows. A null list is ignored.
     */
    public void addData(List<String> infos) {
        if (infos != null) {
            // The caller's list object is kept, not copied, so changes made to it later show up
            // after the next notify.
            this.infos = infos;
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_image;
        int size;

        public ItemViewHolder(View itemView) {
            super(itemView);
            sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            // One image fills the row width at a 4:3 ratio.
            size = DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 24);
            ViewGroup.LayoutParams params = sdv_image.getLayoutParams();
            // Example: a 1080 px screen with a 72 px margin gives a size of 1008 and a height of
            // 756; integer division drops any remainder.
            params.height = size * 3 / 4;
            sdv_image.setLayoutParams(params);
        }
    }
}
