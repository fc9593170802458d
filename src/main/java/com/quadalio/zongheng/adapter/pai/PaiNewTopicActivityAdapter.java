/*
 * Shows newly listed tags from an append-only list, using the item_painewtopicadapter row layout
 * and a NewTagViewHolder that binds each tag's logo, name and description. Navigation is wired at
 * bind time on the row's root layout. That listener sends the bound entry's tag id to
 * IntentUtils.jumpPai_Tags.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.pai.PaiNewTagEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PaiNewTopicActivityAdapter extends BaseAdapter {

    private List<PaiNewTagEntity> infos;
    private Context mContext;

    public PaiNewTopicActivityAdapter(Context mContext) {
        this.mContext = mContext;
        this.infos = new ArrayList<>();
    }

    @Override
    protected int getDataCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_painewtopicadapter, parent, false);
        return new NewTagViewHolder(view);
    }

    /**
     * No redraw happens here; rows update after the next non-empty addDatas or another notify
     * call.
     */
    public void clear() {
        infos.clear();
    }

    /**
     * Null or empty input changes nothing and does not redraw; otherwise the new tags are appended
     * after the existing ones.
     */
    public void addDatas(List<PaiNewTagEntity> datas) {
        if (datas != null && !datas.isEmpty()) {
            infos.addAll(datas);
            notifyDataSetChanged();
        }
    }


    class NewTagViewHolder extends BaseViewHolder {
        RelativeLayout rel_root;
        SimpleDraweeView simpleDraweeView;
        TextView tv_tagname, tv_content;

        public NewTagViewHolder(View itemView) {
            super(itemView);
            rel_root = (RelativeLayout) itemView.findViewById(R.id.rel_root);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            tv_tagname = (TextView) itemView.findViewById(R.id.tv_tagname);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void onBindViewHolder(int position) {
            final PaiNewTagEntity info = infos.get(position);
            // The empty-string concatenation renders any getter result as text, so a null shows as
            // the word null.
            tv_content.setText("" + info.getTag_desc());
            tv_tagname.setText("" + info.getTag_name());
            ImageLoader.load(simpleDraweeView, info.getTag_logo());
            // A fresh listener is set on every bind and captures the final entity rather than a
            // position, so a recycled row always opens the tag it currently shows.
            rel_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpPai_Tags(mContext, info.getTag_id());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            ToastUtil.TShort(view.getContext(), "跳转话题详情页面" + position);
        }
    }

}
