/*
 * Binds product entries into RecyclerView rows showing title, cost, type and logo. Tapping a row
 * opens the product's link and title in the web view screen for logged-in users and sends other
 * users to login. addDatas swaps in the list and rebinds all rows.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.home.HomeEntity;
import com.quadalio.zongheng.utils.IntentUtils;

import java.util.List;

public class HomeFragmentShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts null rather than empty, so the null check in getItemCount is what keeps the list at
     * zero rows until addDatas is called.
     */
    private List<HomeEntity.Productions> infos;

    public HomeFragmentShopAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_homefragment_item_shop, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder shopViewHolder = (MyViewHolder) holder;
        final HomeEntity.Productions info = infos.get(position);
        shopViewHolder.tv_name.setText("" + info.getTitle());
        shopViewHolder.tv_glod.setText("" + info.getCost());
        shopViewHolder.tv_type.setText("" + info.getType());
        // The logo URL is parsed into a Uri and given straight to the view with no resize step. A
        // null logo becomes the string "null" before parsing.
        shopViewHolder.sdv_icon.setImageURI(Uri.parse("" + info.getLogo()));
        shopViewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked on every tap rather than at bind time, so logging in
                // after the row was shown takes effect.
                if (!MyApplication.isLogin()) {
                    IntentUtils.jumpLogin(mContext);
                } else {
                    IntentUtils.jumpWebviewActivity(mContext, info.getLink(), info.getTitle());
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_icon;
        TextView tv_name;
        TextView tv_glod;
        TextView tv_type;
        LinearLayout ll_root;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The click target is the view with id ll_root found inside the item, not itemView
            // itself.
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            sdv_icon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_glod = (TextView) itemView.findViewById(R.id.tv_glod);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }

    /**
     * A null list is ignored. Otherwise every row is rebound from the new list.
     */
    public void addDatas(List<HomeEntity.Productions> infos) {
        if (infos != null) {
            this.infos = infos;
            notifyDataSetChanged();
        }
    }
}
