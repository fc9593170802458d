/*
 * Shows the avatars of users who liked a post as a strip. setDatas supplies both the likers and
 * the post id. Tapping any avatar opens that post's full liker list, not the tapped user's page.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

//item_poesentityitemsviewprovideradapter_like
//设置点赞人的数据
public class PoesEntityItemsViewProviderAdapter_Like extends RecyclerView.Adapter<PoesEntityItemsViewProviderAdapter_Like.ViewHolder> {

    private List<PoesEntity.LikeUserEntity> infos = new ArrayList<>();
    private Context mContext;
    /**
     * Post id the avatars link to; it changes only together with the list in setDatas.
     */
    private int po_id;

    public void setDatas(List<PoesEntity.LikeUserEntity> likeUserEntities,int po_id) {
        // A null list is ignored entirely, so the previous likers and post id stay in place.
        if(likeUserEntities!=null){
            this.infos = likeUserEntities;
            this.po_id = po_id;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poesentityitemsviewprovideradapter_like, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PoesEntity.LikeUserEntity likeUserEntity = infos.get(position);
        // Adding "" turns a null icon into the text "null" before parsing, so Uri.parse never
        // receives null.
        holder.sdv_head_like.setImageURI(Uri.parse(likeUserEntity.getIcon()+""));
        holder.sdv_head_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到更多点赞的人
                IntentUtils.jumpPaiLikeMoreActivity(mContext,po_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos!=null?infos.size():0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_head_like;

        ViewHolder(View itemView) {
            super(itemView);
            sdv_head_like = (SimpleDraweeView)itemView.findViewById(R.id.sdv_head_like);
        }
    }
}
