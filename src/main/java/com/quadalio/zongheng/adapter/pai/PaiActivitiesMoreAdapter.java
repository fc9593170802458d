/*
 * Lists members in rows showing an avatar, a name, a signature and a level badge built from gender
 * and level, and opens a member's home page when a row is tapped. The rows come from one list that
 * addData appends to and clear empties.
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
import com.quadalio.zongheng.entity.pai.PaiActivitiesMoreEntity;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.widgets.UserLevelView;

import java.util.ArrayList;
import java.util.List;

public class PaiActivitiesMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PaiActivitiesMoreEntity> paiActivitiesMoreEntities;
    private LayoutInflater layoutInflater;
    public PaiActivitiesMoreAdapter(Context context){
        this.context = context;
        paiActivitiesMoreEntities = new ArrayList<PaiActivitiesMoreEntity>();
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    protected int getDataCount() {
        // Null-safe count of member rows; the list is created in the constructor, so this is
        // normally just its size.
        return paiActivitiesMoreEntities !=null ? paiActivitiesMoreEntities.size() :0;
    }
    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_pai_activities_more, parent, false);
        return new ItemViewHolder(view);
    }
    /**
     * Empties the list without notifying the view; a later addData with a non-null list triggers
     * the refresh.
     */
    public void clear() {
        paiActivitiesMoreEntities.clear();
    }

    /**
     * Appends to the rows already shown rather than replacing them; a null list changes nothing
     * and sends no refresh.
     */
    public void addData(List<PaiActivitiesMoreEntity> list) {
        if (list != null) {
            paiActivitiesMoreEntities.addAll(list);
            notifyDataSetChanged();
        }
    }
    class ItemViewHolder extends BaseViewHolder {

        private SimpleDraweeView simpleDraweeViewHead;
        private TextView sign_message,tv_name;
        private UserLevelView user_level;


        public ItemViewHolder(View itemView) {
            super(itemView);
            simpleDraweeViewHead = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView_head_nearby);
            sign_message = (TextView) itemView.findViewById(R.id.sign_message);
            tv_name = (TextView) itemView.findViewById(R.id.name_nearby);
            user_level = (UserLevelView) itemView.findViewById(R.id.user_level);
        }

        @Override
        public void onBindViewHolder(int position) {
            PaiActivitiesMoreEntity entity = paiActivitiesMoreEntities.get(position);

            simpleDraweeViewHead.setImageURI(Uri.parse(entity.getMember_icon()));
            tv_name.setText(entity.getMember_name());
            // A missing or empty signature shows a fixed placeholder line instead, so a recycled
            // row never keeps the previous member's signature.
            if (!TextUtils.isEmpty(entity.getMember_signature())) {
                sign_message.setText(entity.getMember_signature());
            } else {
                sign_message.setText("这人很懒，什么都没有留下");
            }
            user_level.setText(entity.getMember_gender(),entity.getMember_level());
        }

        @Override
        public void onItemClick(View view, int position) {
            IntentUtils.jumpMyHome(context, paiActivitiesMoreEntities.get(position).getMember_id());
        }
    }
}
