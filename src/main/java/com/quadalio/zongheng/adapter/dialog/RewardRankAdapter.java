/*
 * Lists reward ranking entries, each with a rank number, member name, avatar and a line stating
 * the gold given, with the gold figure in a highlight color. addData swaps in a full ranking.
 * onBindViewHolder fills one row and builds the highlighted line through getColor. Tapping an
 * avatar opens that member's home page through IntentUtils with the member id.
 */
package com.quadalio.zongheng.adapter.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.pai.RewardRankEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RewardRankEntity> rewardRankList;
    private LayoutInflater layoutInflater;

    public RewardRankAdapter(Context context) {
        this.context = context;
        // Starts empty, so the list shows no rows until addData receives a non-empty ranking.
        rewardRankList = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return rewardRankList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_reward_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            final RewardRankEntity entity = rewardRankList.get(position);
            vh.tv_position.setText(String.valueOf(entity.getIndex()));
            vh.tv_name.setText(entity.getMember_name());
            vh.tv_signature.setText(getColor(String.valueOf(entity.getTotal_gold()), entity.getDesc()));
            // The avatar is loaded by Fresco's SimpleDraweeView from the member icon string parsed
            // as a Uri.
            vh.smv_user_head.setImageURI(Uri.parse(entity.getMember_icon()));
            // Only the avatar is clickable here, and its listener captures this row's entity, so a
            // recycled holder opens the member it currently shows.
            vh.smv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpMyHome(context, entity.getMember_id());
                }
            });
        }
    }

    /**
     * A null or empty list leaves the current ranking in place. Otherwise the list is replaced,
     * not appended to.
     */
    public void addData(List<RewardRankEntity> entity) {
        if (entity != null && entity.size() != 0) {
            rewardRankList.clear();
            rewardRankList.addAll(entity);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_position, tv_name, tv_signature;
        SimpleDraweeView smv_user_head;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_signature = (TextView) itemView.findViewById(R.id.tv_signature);
            smv_user_head = (SimpleDraweeView) itemView.findViewById(R.id.smv_user_head);
        }
    }

    /**
     * Builds the line as the fixed prefix, the gold figure, the fixed suffix and then desc, and
     * colors only the gold figure. For total_gold "50" and desc "thanks", indexOf returns 2 and
     * the span covers indices 2 to 4, exactly the two digits.
     */
    public SpannableString getColor(String total_gold,String desc) {
        String content = "已赏"+total_gold+"金币："+desc;
        SpannableString ss = new SpannableString(content);
        // The two-character prefix holds no digits, so for a numeric total_gold the first match
        // lands right after it, at index 2, and not on a repeat of the number later in desc.
        int ret=content.indexOf(total_gold);
        if(ret>=0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_2eb66a));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from taking
            // the color.
            ss.setSpan(foregroundColorSpan, ret, total_gold.length() + ret, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;

    }
}
