/*
 * Shows a list of hot posts, each with a post image, the author's avatar and name, and a like
 * button, and sends a like request when a logged-in user taps an unliked post. The list is held in
 * infos, which setDatas replaces and clear empties. onBindViewHolder reads it by position, and
 * isBoundTo reads it again when a like request answers, to tell whether the holder still shows the
 * same post. Taps on the avatar and the row open the author's home and the post detail; a tap on
 * the like button by a guest opens login instead.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.entity.pai.HotPoesEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HotPoesEntityViewProviderAdapter extends RecyclerView.Adapter<HotPoesEntityViewProviderAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; the click handlers and toasts use it.
     */
    private Context mContext;
    /**
     * Holds only the most recent like request; each tap overwrites it.
     */
    private Call<BaseCallEntity> zanCall = null;
    private List<HotPoesEntity> infos = new ArrayList<HotPoesEntity>();

    public void clear() {
        if (infos != null) {
            infos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without notifying the view, so the caller has to refresh it; a
     * null list is allowed and counts as zero rows.
     */
    public void setDatas(List<HotPoesEntity> infos) {
        this.infos = infos;
    }

    @Override
    public HotPoesEntityViewProviderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotpoesentityviewprovideradapter, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HotPoesEntityViewProviderAdapter.ViewHolder holder, final int position) {

        final HotPoesEntity info = infos.get(position);

        // The empty-string concatenation turns a null field into the text "null" rather than
        // passing null on.
        ImageLoader.load(holder.simpleDraweeView, "" + info.getPo_logo());
        holder.sdv_head.setImageURI(Uri.parse("" + info.getMember_icon()));
        holder.tv_name.setText("" + info.getMember_name());
        // A post already liked (is_liked 1) shows the selected icon with the button disabled, so
        // it takes no taps. Any other value gets the grey icon and a fresh click handler.
        if (info.getIs_liked() == 1) {
            holder.imv_zan.setEnabled(false);
            holder.imv_zan.setImageResource(R.mipmap.icon_zan_selected);
        } else {
            holder.imv_zan.setEnabled(true);
            holder.imv_zan.setImageResource(R.mipmap.icon_zan_grey);
            holder.imv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        // The button is switched to liked before the request returns, so repeated
                        // taps can't send duplicate likes. Both failure callbacks below restore
                        // it while the holder still shows this post.
                        holder.imv_zan.setEnabled(false);
                        holder.imv_zan.setImageResource(R.mipmap.icon_zan_selected);
                        zanCall = RetrofitUtils.creatApi(PaiService.class).likePo("" + info.getPo_id());
                        zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                            @Override
                            public void onSuc(Response<BaseCallEntity> response) {
                                // Marks the entity itself as liked, so when this row is bound
                                // again it takes the liked branch above and stays disabled.
                                info.setIs_liked(1);
                                ToastUtil.TShort(mContext, "点赞成功");
                            }

                            @Override
                            public void onSucOther(Response<BaseCallEntity> response) {
                                ToastUtil.TShort(mContext, "" + response.body().getStatus() + " " + response.body().getError());
                                // The holder may by now be recycled for another post; the button
                                // is reset only if the holder still shows this one.
                                if (isBoundTo(holder, info)) {
                                    holder.imv_zan.setEnabled(true);
                                    holder.imv_zan.setImageResource(R.mipmap.icon_zan_grey);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtil.TShort(mContext, "" + message);
                                if (isBoundTo(holder, info)) {
                                    holder.imv_zan.setEnabled(true);
                                    holder.imv_zan.setImageResource(R.mipmap.icon_zan_grey);
                                }
                            }
                        });
                    }
                }
            });
        }

        holder.sdv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpMyHome(mContext, info.getMember_id());
            }
        });
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpPai_Detail(mContext, info.getPo_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    /**
     * Tells whether the holder still shows this exact entity: its current adapter position must be
     * valid, inside the list, and hold the same object by reference. For example, if the holder
     * was rebound to position 5 and that slot holds a different post, the result is false.
     */
    private boolean isBoundTo(ViewHolder holder, HotPoesEntity info) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && infos != null && pos < infos.size() && infos.get(pos) == info;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View root_view;
        SimpleDraweeView simpleDraweeView, sdv_head;
        ImageView imv_zan;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            imv_zan = (ImageView) itemView.findViewById(R.id.imv_zan);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
