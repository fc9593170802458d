/*
 * Binds a list of posts into rows. Each row shows the first attachment as a cover image sized to
 * its aspect ratio, the author's avatar and name, and a like counter with a like button. Rows are
 * added through addDatas and removed through clear. Each holder remembers the entity it last
 * bound, so a like response arriving later updates the views only if the row still shows that
 * post. Liking requires login, and on success it changes the entity itself so later rebinds show
 * the new state; tapping a row opens the post's detail page.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.PaiTodayHotEntity;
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

//小x活动页
public class PaiTodayHotActivityAdapter extends BaseAdapter {

    /**
     * Starts empty and is only appended to or cleared, never replaced, so positions given to bind
     * and click index straight into it.
     */
    private List<PaiTodayHotEntity> infos = new ArrayList<>();
    private Context mContext;
    /**
     * Each like tap overwrites this with its new request.
     */
    private Call<BaseCallEntity> likeCall;

    public PaiTodayHotActivityAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected int getDataCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paitodayhotactivityadapter, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Empties the list and refreshes the rows at once.
     */
    public void clear() {
        if (infos != null) {
            infos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored without a refresh; otherwise items go after the existing ones
     * and all rows redraw.
     */
    public void addDatas(List<PaiTodayHotEntity> datas) {
        if (datas != null && !datas.isEmpty()) {
            infos.addAll(datas);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        SimpleDraweeView simpleDraweeView; ImageView imv_zan; TextView tv_zan_num; LinearLayout ll_zan;
        SimpleDraweeView sdv_head; TextView tv_name;ImageView imv_player;
        /**
         * Entity this holder was last bound to; the like callback compares it by identity to tell
         * whether the holder has since been reused for another post.
         */
        private PaiTodayHotEntity boundInfo;
        public ItemViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
            imv_zan = (ImageView) itemView.findViewById(R.id.imv_zan);
            ll_zan = (LinearLayout) itemView.findViewById(R.id.ll_zan);
            tv_zan_num = (TextView) itemView.findViewById(R.id.tv_zan_num);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            imv_player = (ImageView) itemView.findViewById(R.id.imv_player);
        }

        @Override
        public void onBindViewHolder(int position) {
            final PaiTodayHotEntity info = infos.get(position);
            boundInfo = info;
            //设置图片
            if (info.getAttach() != null && !info.getAttach().isEmpty()) {
                List<AttachEntity> attachEntities = info.getAttach();
                // Attachment type 3 shows the play overlay and any other type hides it; both
                // branches are needed because holders are reused.
                if(attachEntities.get(0).getType()==3){
                    imv_player.setVisibility(View.VISIBLE);
                } else {
                    imv_player.setVisibility(View.GONE);
                }
                // Width over height of the first attachment, e.g. 1000x200 gives 5, cut to 2, and
                // 100x1000 gives 0.1, raised to 0.3.
                float ratio = attachEntities.get(0).getWidth() * 1.0f / attachEntities.get(0).getHeight();
                if (ratio > 2f) ratio = 2f;
                if (ratio < 0.3f) ratio = 0.3f;
                // This check comes after the clamps because NaN, from a 0x0 size, fails both
                // comparisons and passes through them; a zero height with nonzero width gives
                // infinity, which the first clamp already caps at 2.
                if (Float.isNaN(ratio)) ratio = 1.0f;
                simpleDraweeView.setAspectRatio(ratio);//按原图宽高比设置，限制在0.3到2之间
                ImageLoader.loadResize(simpleDraweeView, info.getAttach().get(0).getUrl()+"");
            } else {
                simpleDraweeView.setAspectRatio(1.0f);//没有图片时用正方形
                ImageLoader.loadResize(simpleDraweeView, "");
            }
            //设置赞个数
            if (info.getLike_num() > 999) {
                tv_zan_num.setText("999+");
            } else {
                tv_zan_num.setText("" + info.getLike_num());
            }
            //设置用户名称
            tv_name.setText(info.getMember_name() + "");
            //设置用户头像
            ImageLoader.load(sdv_head, info.getMember_icon());
            // The listener captures this bind's info, so it is set again on every bind to follow
            // the holder's reuse.
            sdv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.jumpMyHome(mContext, info.getMember_id());
                }
            });
            //设置赞状态
            if (info.getIs_liked() == 1) {
                imv_zan.setImageResource(R.mipmap.icon_zan_selected);
                imv_zan.setEnabled(false);
                ll_zan.setOnClickListener(null);
            } else {
                // Unliked: outline icon, the container re-enabled in case an earlier bind or
                // request disabled it, and a new listener tied to this info.
                imv_zan.setImageResource(R.mipmap.icon_zan_white);
                ll_zan.setEnabled(true);
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A logged-out tap goes to the login page and sends nothing.
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else {
                            // Disabled while the request runs so repeated taps send no duplicate
                            // likes. It is re-enabled on the two failure paths and when the
                            // holder is bound to an unliked item.
                            ll_zan.setEnabled(false);
                            //调用点赞接口
                            likeCall = RetrofitUtils.creatApi(PaiService.class).getLike(info.getId() + "");
                            likeCall.enqueue(new MyCallback<BaseCallEntity>() {
                                @Override
                                public void onSuc(Response<BaseCallEntity> response) {
                                    // The entity is always updated, the views only while this
                                    // holder still shows the item, so a later rebind shows the
                                    // liked state and the new count.
                                    info.setIs_liked(1);
                                    // The count goes up by one locally and is not read back from
                                    // the server.
                                    info.setLike_num(info.getLike_num() + 1);
                                    // Otherwise the holder now shows another post whose views must
                                    // stay untouched; the container stays disabled on success, so
                                    // nothing more is sent before the next rebind.
                                    if (boundInfo == info) {
                                        imv_zan.setImageResource(R.mipmap.icon_zan_selected);
                                        tv_zan_num.setText(info.getLike_num() > 999 ? "999+" : info.getLike_num() + "");
                                    }
                                }

                                @Override
                                public void onSucOther(Response<BaseCallEntity> response) {
                                    // Re-enabled so the user can try again, then the server's
                                    // error text is shown.
                                    ll_zan.setEnabled(true);
                                    ToastUtil.TShort(mContext, response.body().getError() + "");
                                }

                                @Override
                                public void onFail(String error) {
                                    ll_zan.setEnabled(true);
                                    ToastUtil.TShort(mContext, error + "");
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // The position indexes infos directly and the post's id selects the detail page.
            IntentUtils.jumpPai_Detail(mContext, infos.get(position).getId());
        }
    }
}
