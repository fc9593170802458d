/*
 * Shows posts as RecyclerView rows, each with a picture, the member's avatar and name, and a like
 * button. Tapping the avatar opens the member's home page; tapping the row opens the post detail.
 * The like button first updates its icon, then sends likePo through Retrofit, and reverts the icon
 * if the request fails. Each bound post is stored as a tag on its like button, so the asynchronous
 * callbacks can check that a recycled row still shows the same post before touching it.
 */
package com.quadalio.zongheng.adapter.first;

import android.content.Context;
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
import com.quadalio.zongheng.entity.home.HomeEntity;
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

public class HomeFragmentPaiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private LayoutInflater inflater;
    private List<HomeEntity.Pos> infos = new ArrayList<>();
    /**
     * Holds only the most recent like request; each tap replaces it with a new call.
     */
    private Call<BaseCallEntity> zanCall = null;

    public HomeFragmentPaiAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_homefragment_item_pai, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final HomeEntity.Pos info = infos.get(position);
        ImageLoader.loadResize(myViewHolder.simpleDraweeView, "" + info.getPo_logo(), 142, 155);
        ImageLoader.loadResize(myViewHolder.sdv_head, "" + info.getMember_icon(), 25, 25);
        myViewHolder.tv_name.setText("" + info.getMember_name());
        // Records which post this possibly recycled button currently belongs to. The callbacks
        // below compare this tag by identity with their own post.
        myViewHolder.imv_zan.setTag(R.id.imv_zan, info);
        // Already-liked posts get the selected icon and no click listener, so they cannot be liked
        // again from this row. The else branch re-enables the button because a recycled view may
        // still be disabled from an earlier tap on another post.
        if (info.getIs_liked() == 1) {
            myViewHolder.imv_zan.setImageResource(R.mipmap.icon_zan_selected);
            myViewHolder.imv_zan.setOnClickListener(null);
            myViewHolder.imv_zan.setClickable(false);
        } else {
            myViewHolder.imv_zan.setImageResource(R.mipmap.icon_zan_grey);
            myViewHolder.imv_zan.setEnabled(true);
            myViewHolder.imv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Logged-out users are sent to the login screen and no request is made.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        // The button is disabled and shown as liked before the request starts, so
                        // repeated taps during the request cannot send duplicates.
                        view.setEnabled(false);
                        changeZanState(1, myViewHolder.imv_zan);
                        zanCall = RetrofitUtils.creatApi(PaiService.class).likePo("" + info.getPo_id());
                        zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                            @Override
                            public void onSuc(Response<BaseCallEntity> response) {
                                // On success only the model flag changes. The icon is already
                                // selected and the button stays disabled, and the next bind sees
                                // is_liked 1 and attaches no listener.
                                info.setIs_liked(1);
                                ToastUtil.TShort(mContext, "点赞成功");
                            }

                            @Override
                            public void onSucOther(Response<BaseCallEntity> response) {
                                // For a non-success response the toast shows the body's status and
                                // error. The icon and enabled state revert only if the button is
                                // still tagged with this post; a row recycled to another post is
                                // left alone.
                                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                if (myViewHolder.imv_zan.getTag(R.id.imv_zan) == info) {
                                    view.setEnabled(true);
                                    changeZanState(0, myViewHolder.imv_zan);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                // A failed call is handled the same way, with the failure message
                                // in the toast.
                                ToastUtil.TShort(mContext, "" + message);
                                if (myViewHolder.imv_zan.getTag(R.id.imv_zan) == info) {
                                    view.setEnabled(true);
                                    changeZanState(0, myViewHolder.imv_zan);
                                }
                            }
                        });
                    }
                }
            });
        }

        myViewHolder.sdv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.jumpMyHome(mContext, info.getMember_id());
            }
        });

        myViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.jumpPai_Detail(mContext, info.getPo_id());
            }
        });
    }

    /**
     * An is_like of 1 gives the selected icon and any other value the grey one. Only the image
     * changes, never the enabled state or the model.
     */
    private void changeZanState(int is_like, ImageView imageView) {
        if (is_like == 1) {
            imageView.setImageResource(R.mipmap.icon_zan_selected);
        } else {
            imageView.setImageResource(R.mipmap.icon_zan_grey);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View root_view;
        SimpleDraweeView simpleDraweeView;
        SimpleDraweeView sdv_head;
        ImageView imv_zan;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            root_view = itemView;
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            imv_zan = (ImageView) itemView.findViewById(R.id.imv_zan);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * A null list is ignored. Otherwise the list reference replaces the current one and every row
     * is rebound.
     */
    public void addDatas(List<HomeEntity.Pos> infos) {
        if (infos != null) {
            this.infos = infos;
            notifyDataSetChanged();
        }
    }
}
