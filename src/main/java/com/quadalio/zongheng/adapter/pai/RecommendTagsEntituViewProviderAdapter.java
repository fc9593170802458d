/*
 * Lists recommended tags, each row showing the tag's logo image, name and description, and opens
 * the tag's page when the row is tapped. Data comes in through setDatas and is read directly from
 * that list at bind time.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.pai.RecommendTagsEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagsEntituViewProviderAdapter extends RecyclerView.Adapter<RecommendTagsEntituViewProviderAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendTagsEntity> infos;

    public RecommendTagsEntituViewProviderAdapter(Context context) {
        this.mContext = context;
        this.infos = new ArrayList<>();
    }

    /**
     * Empties the current list in place, which after setDatas is the caller's own list object, and
     * then refreshes the view.
     */
    public void clear() {
        if (infos != null)
            this.infos.clear();
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must refresh the adapter
     * afterwards for the change to show.
     */
    public void setDatas(List<RecommendTagsEntity> datas) {
        this.infos = datas;
    }

    @Override
    public RecommendTagsEntituViewProviderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendtagsentituviewprovideradapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendTagsEntituViewProviderAdapter.ViewHolder holder, int position) {
        final RecommendTagsEntity info = infos.get(position);
        // String concatenation always yields a non-null String to parse, even when the logo field
        // is null.
        holder.sdv_image.setImageURI(Uri.parse("" + info.getTag_logo()));
        holder.tv_title.setText("" + info.getTag_name());
        holder.tv_des.setText(info.getTag_desc());
        holder.rel_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag id is captured from this row's entity, so each row opens its own tag
                // even after holders are recycled.
                IntentUtils.jumpPai_Tags(mContext, info.getTag_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when setDatas was given null.
        return infos != null ? infos.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_root;
        SimpleDraweeView sdv_image;
        TextView tv_title;
        TextView tv_des;

        ViewHolder(View view) {
            super(view);
            rel_root = (RelativeLayout) view.findViewById(R.id.rel_root);
            sdv_image = (SimpleDraweeView) view.findViewById(R.id.sdv_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_des = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
