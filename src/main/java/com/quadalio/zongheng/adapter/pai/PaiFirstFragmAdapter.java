/*
 * Shows a topic page whose first row is a header with new-topic and my-topics buttons, followed by
 * ranked topic rows that each open their topic's page. The first list entry is an empty
 * placeholder entity that only holds the header's slot. The constructor adds it and clear adds it
 * back, so real topics always start at position 1. The top three topic rows get medal badges
 * chosen by position, and the my-topics button sends guests to login.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.pai.PaiTagMonthlyDataEntity;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

public class PaiFirstFragmAdapter extends BaseAdapter {

    /**
     * Any two distinct values work; they only tell header rows and topic rows apart.
     */
    private static final int TYPE_ITEM = 0x0a;
    private static final int TYPE_TOP = 0x0b;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PaiTagMonthlyDataEntity> infos = new ArrayList<PaiTagMonthlyDataEntity>();
    public PaiFirstFragmAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Placeholder that fills position 0 for the header; none of its fields are read.
        infos.add(new PaiTagMonthlyDataEntity());
    }

    @Override
    protected int getDataViewType(int position) {
        // Position 0 is the header, matching the placeholder kept at index 0.
        return position == 0 ? TYPE_TOP : TYPE_ITEM;
    }

    @Override
    protected int getDataCount() {
        // Counts the placeholder, so one real topic gives 2 rows.
        return infos != null ? infos.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_pai_topic_rank, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_pai_topic_top, parent, false);
            return new HeadViewHolder(view);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView tv_name, tv_description;
        SimpleDraweeView simpleDraweeView;
        RelativeLayout rel_item_topic;
        ImageView imv_rank;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            rel_item_topic = (RelativeLayout) itemView.findViewById(R.id.rel_item_topic);
            imv_rank = (ImageView) itemView.findViewById(R.id.imv_rank);
        }

        @Override
        public void onBindViewHolder(final int position) {

            // The index matches the position directly because the placeholder already occupies
            // index 0.
            final PaiTagMonthlyDataEntity info = infos.get(position);

            tv_name.setText(""+info.getTag_name());
            tv_description.setText(""+info.getTag_desc());
            ImageLoader.load(simpleDraweeView,""+info.getTag_logo());

            rel_item_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpPai_Tags(mContext,info.getTag_id());
                }
            });

            // Ranks count from the first topic after the header: position 1 gets the first medal,
            // position 2 the second and position 3 the third. The default branch hides the badge
            // so that a recycled holder does not keep a medal for a lower-ranked topic.
            switch (position) {
                case 1:
                    imv_rank.setVisibility(View.VISIBLE);
                    imv_rank.setBackgroundResource(R.mipmap.icon_rank_one);
                    break;
                case 2:
                    imv_rank.setVisibility(View.VISIBLE);
                    imv_rank.setBackgroundResource(R.mipmap.icon_rank_two);
                    break;
                case 3:
                    imv_rank.setVisibility(View.VISIBLE);
                    imv_rank.setBackgroundResource(R.mipmap.icon_rank_three);
                    break;
                default:
                    imv_rank.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Row taps are handled by the listener set on rel_item_topic during binding.
         */
        @Override
        public void onItemClick(View view, int position) {
        }
    }

    class HeadViewHolder extends BaseViewHolder {

        DrawableCenterTextView tv_newtopic,tv_mytopic;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_newtopic = (DrawableCenterTextView) itemView.findViewById(R.id.tv_newtopic);
            tv_mytopic = (DrawableCenterTextView) itemView.findViewById(R.id.tv_mytopic);
        }

        @Override
        public void onBindViewHolder(int position) {

            // Listeners are set on each bind; the header has no data of its own to show.
            tv_newtopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.jumpPai_NewTag(mContext);
                }
            });
            tv_mytopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is checked when the button is tapped, not when it is bound, so a login
                    // made after the header was drawn takes effect.
                    if(MyApplication.isLogin()){
                        IntentUtils.jumpPai_MyTag(mContext);
                    }else{
                        IntentUtils.jumpLogin(mContext);
                    }
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }

    /**
     * Restores the placeholder so the header keeps position 0; the view is not notified here.
     */
    public void clear(){
        infos.clear();
        infos.add(new PaiTagMonthlyDataEntity());
    }

    /**
     * Appends after the existing topics; a null list changes nothing and sends no refresh.
     */
    public void addData(List<PaiTagMonthlyDataEntity> datas) {
        if (datas != null) {
            infos.addAll(datas);
            notifyDataSetChanged();
        }
    }

}
