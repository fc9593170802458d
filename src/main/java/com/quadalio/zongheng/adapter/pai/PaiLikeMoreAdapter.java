/*
 * Shows a list of members, each row with avatar, name, signature and level badge, backed by an
 * append-only list. The caller fills the list with addData and resets it with clear.
 * ItemViewHolder binds the entry at its position into a row from item_pai_like_more and, on tap,
 * passes that member's id to IntentUtils.jumpMyHome.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.pai.PaiLikeMoreEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.UserLevelView;

import java.util.ArrayList;
import java.util.List;

public class PaiLikeMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PaiLikeMoreEntity> paiLikeMoreEntities;
    private LayoutInflater layoutInflater;

    public PaiLikeMoreAdapter(Context context) {
        this.context = context;
        paiLikeMoreEntities = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getDataCount() {
        return paiLikeMoreEntities != null ? paiLikeMoreEntities.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_pai_like_more, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Does not notify the view; the change appears only once addData or another notify call
     * follows.
     */
    public void clear() {
        paiLikeMoreEntities.clear();
    }

    /**
     * Null input is skipped without a redraw; anything else, even an empty list, is appended after
     * the existing entries and the whole list is redrawn.
     */
    public void addData(List<PaiLikeMoreEntity> list) {
        if (list != null) {
            paiLikeMoreEntities.addAll(list);
            notifyDataSetChanged();
        }

    }

    class ItemViewHolder extends BaseViewHolder {

        private SimpleDraweeView simpleDraweeViewHead;
        private TextView sign_message;
        private TextView tv_name;
        private UserLevelView user_level;

        public ItemViewHolder(View itemView) {
            super(itemView);

            simpleDraweeViewHead = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head_nearby);
            sign_message = (TextView) itemView.findViewById(R.id.sign_message);
            // The name field is bound to the view id name_nearby, not to an id matching its own
            // name.
            tv_name = (TextView) itemView.findViewById(R.id.name_nearby);
            user_level = (UserLevelView) itemView.findViewById(R.id.user_level);
        }

        @Override
        public void onBindViewHolder(int position) {
            PaiLikeMoreEntity entity = paiLikeMoreEntities.get(position);
            simpleDraweeViewHead.setImageURI(Uri.parse(entity.getMember_icon()));
            tv_name.setText(entity.getMember_name());
            // An empty or null signature falls back to a fixed placeholder line, so a recycled row
            // never keeps the previous member's signature text.
            if (!TextUtils.isEmpty(entity.getMember_signature())) {
                sign_message.setText(entity.getMember_signature());
            } else {
                sign_message.setText("这人很懒，什么都没有留下");
            }
            // Gender and level are handed to UserLevelView together in a single call, so both must
            // be read from the same entry.
            user_level.setText(entity.getMember_gender(), entity.getMember_level());
        }

        @Override
        public void onItemClick(View view, int position) {
            IntentUtils.jumpMyHome(context, paiLikeMoreEntities.get(position).getMember_id());
        }
    }

}
