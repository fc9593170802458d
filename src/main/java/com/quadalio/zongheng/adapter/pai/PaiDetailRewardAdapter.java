/*
 * Shows a row of reward givers' avatars for one post, each loaded from a URI string. When the list
 * was trimmed, a sentinel entry is drawn as a local more icon. Tapping any avatar opens a reward
 * ranking dialog for the post id given to the constructor.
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
import com.quadalio.zongheng.widgets.dialog.RewardRankDialog;

import java.util.ArrayList;
import java.util.List;

public class PaiDetailRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<String> list;
    private RewardRankDialog dialog;

    // 当前列表中 所需显示的头像
    private static final int MAX_VISIBLE_NUM = 6;
    private int po_id;//帖子id

    public PaiDetailRewardAdapter(Context context, int po_id) {
        this.context = context;
        this.po_id = po_id;
        list = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // No null check is needed because the list is created in the constructor and is only
        // cleared or refilled.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_pai_detail_reward, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this holder type, so the check always passes here.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            if (list.get(position).equals("icon_pai_reward_more")) {//＋
                viewHolder.smv_image.setImageURI(Uri.parse("res:///" + R.mipmap.icon_pai_reward_more));
            } else {
                viewHolder.smv_image.setImageURI(Uri.parse(list.get(position)));
            }
            viewHolder.smv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built on the first tap and reused for every later tap on any avatar, always
                    // for the same post id.
                    if (dialog == null) {
                        dialog = new RewardRankDialog(context, po_id);
                    }
                    dialog.show();
                }
            });
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView smv_image;


        public ItemViewHolder(View itemView) {
            super(itemView);
            smv_image = (SimpleDraweeView) itemView.findViewById(R.id.smv_image);

        }


    }

    /**
     * Empties the avatars without notifying the view.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Trims the caller's list in place. For example, with 10 entries, indexes 9, 8, 7 and 6 are
     * removed, leaving 6 avatars, and the sentinel makes 7. A list of exactly 7 keeps 6 plus
     * the sentinel. A null or empty list leaves the current avatars unchanged.
     */
    public void addData(List<String> entity) {
        if (entity != null && entity.size() != 0) {
            if (entity.size() > MAX_VISIBLE_NUM) {
                for (int i = entity.size() - 1; i >= MAX_VISIBLE_NUM; i--) {
                    entity.remove(i);
                }
                entity.add("icon_pai_reward_more");
            }
            // Replaces the avatars wholesale rather than appending to them.
            list.clear();
            list.addAll(entity);
            notifyDataSetChanged();
        }
    }
}
