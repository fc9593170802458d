/*
 * Lists tag entries (logo, name and description) from an append-only list that addDatas fills and
 * clear empties, inflating each row from item_painewtopicadapter. NewTagViewHolder binds the entry
 * at its position and loads the logo through ImageLoader. A tap sends that entry's tag id to
 * IntentUtils.jumpPai_Tags, using the context given to the constructor.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.pai.PaiMyTagEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class PaiMyTopicActivityAdapter extends BaseAdapter {

    private List<PaiMyTagEntity> infos;
    private Context mContext;

    public PaiMyTopicActivityAdapter(Context mContext) {
        this.mContext = mContext;
        this.infos = new ArrayList<>();
    }

    @Override
    protected int getDataCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for navigation on
        // tap.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_painewtopicadapter, parent, false);
        return new NewTagViewHolder(view);
    }

    /**
     * The constructor always creates the list, so the null check does not change behaviour here;
     * no redraw is triggered.
     */
    public void clear() {
        if (infos != null) {
            infos.clear();
        }
    }

    /**
     * Null or empty input is ignored entirely and causes no redraw; otherwise items are appended
     * after the existing ones and the list is redrawn.
     */
    public void addDatas(List<PaiMyTagEntity> datas) {
        if (datas != null && !datas.isEmpty()) {
            infos.addAll(datas);
            notifyDataSetChanged();
        }
    }

    class NewTagViewHolder extends BaseViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView tv_tagname, tv_content;

        public NewTagViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            tv_tagname = (TextView) itemView.findViewById(R.id.tv_tagname);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void onBindViewHolder(int position) {
            PaiMyTagEntity info = infos.get(position);
            ImageLoader.load(simpleDraweeView, info.getTag_logo());
            // Concatenating with an empty string turns whatever the getter returns into text, so a
            // null name shows as the word null.
            tv_tagname.setText("" + info.getTag_name());
            tv_content.setText("" + info.getTag_desc());
        }

        @Override
        public void onItemClick(View view, int position) {
            IntentUtils.jumpPai_Tags(mContext, infos.get(position).getTag_id());
        }
    }

}
