/*
 * Shows the thumbnails of a post's attachments, one image per item. setDatas swaps in the given
 * list and refreshes. Tapping an image only shows a short toast.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//item_poesentityitemsviewprovideradapter_image
// 具体展示的图片
public class PoesEntityItemsViewProviderAdapter_Image extends RecyclerView.Adapter<PoesEntityItemsViewProviderAdapter_Image.ViewHolder> {

    /**
     * Starts empty so the adapter reports zero items before data arrives; after setDatas it is the
     * caller's list object itself.
     */
    private List<AttachEntity> infos = new ArrayList<>();
    private Context mContext;

    public void setDatas(List<AttachEntity> attachEntities) {
        // Null or empty input is ignored, so the images already shown stay on screen.
        if (attachEntities != null && !attachEntities.isEmpty()) {
            this.infos = attachEntities;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poesentityitemsviewprovideradapter_image, parent, false);
        // Taken from the parent when a holder is created, for the toast shown on tap.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttachEntity attachEntity = infos.get(position);
        // Loads the attachment's thumbnail URL through the resizing loader.
        ImageLoader.loadResize(holder.sdv_image, attachEntity.getThumb_url());
        holder.sdv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.TShort(mContext,"点击了图片，跳转查看大图");
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_image;

        ViewHolder(View itemView) {
            super(itemView);
            sdv_image = (SimpleDraweeView)itemView.findViewById(R.id.sdv_image);
        }
    }
}
