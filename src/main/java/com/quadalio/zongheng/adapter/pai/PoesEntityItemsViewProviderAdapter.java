/*
 * Binds a list of posts into detailed rows. A row shows the author, time, text with an optional
 * clickable leading tag, a photo grid, an address, a strip of liker avatars, a reply list and
 * share, like and comment buttons. Each holder creates its own horizontal liker adapter and
 * vertical reply adapter once, and every bind refills them with that post's data. setDatas only
 * swaps the list reference without notifying, so rows change on the next notify or layout pass.
 * The context used by the click handlers is taken from the parent in onCreateViewHolder, so it is
 * set before any bind.
 */
package com.quadalio.zongheng.adapter.pai;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.nineimage.BGANinePhotoLayout;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//item_poesentityitemsviewprovideradapter
//发现详情的列表
public class PoesEntityItemsViewProviderAdapter extends RecyclerView.Adapter<PoesEntityItemsViewProviderAdapter.ViewHolder> {

    /**
     * Null until setDatas is called, and getItemCount reports 0 until then.
     */
    private List<PoesEntity> infos;
    /**
     * Set each time a holder is created; the listeners made in bind read it when tapped.
     */
    private Context mContext;

    public void setDatas(List<PoesEntity> poesEntities) {
        this.infos = poesEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poesentityitemsviewprovideradapter, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listeners set below can capture it; they are rebuilt on each bind so a
        // reused holder acts on its current post.
        final PoesEntity poesEntity = infos.get(position);
        holder.sdv_head.setImageURI(Uri.parse(poesEntity.getMember_icon() + ""));
        holder.tv_name.setText(poesEntity.getMember_name() + "");
        holder.tv_time.setText(poesEntity.getCreated_at() + "");
        //设置文本以及标签
        if (TextUtils.isEmpty(poesEntity.getPo_content()) && (poesEntity.getPo_tags() == null || poesEntity.getPo_tags().isEmpty())) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            if (poesEntity.getPo_tags() != null && !poesEntity.getPo_tags().isEmpty()) {
                // Only the first tag is used: its name is put before the content and given as the
                // span keyword, e.g. tag "Trip" and content "Nice day" give "TripNice day", and
                // the tag object goes to the click listener.
                String patterStr = poesEntity.getPo_tags().get(0).getTag_name() + "";
                String content = patterStr + poesEntity.getPo_content();
                SpannableString spannableString = null;
                try {
                    spannableString = SpanUtils.getKeyWordSpan(0, content, patterStr, true, new SpanUtils.SpanClickListener<PoTags>() {
                        @Override
                        public void onSpanClick(PoTags o) {
                            //跳转到标签页
                            IntentUtils.jumpPai_Tags(mContext, o.getTag_id());
                        }
                    }, poesEntity.getPo_tags().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tv_content.setText(spannableString);
                // 让 ClickableSpan 的点击不被 LinkMovementMethod 吞掉
                holder.tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                // 让 TextView 响应链接点击
                holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // This branch has non-empty content, because the case with empty text and no tags
                // was hidden above.
                holder.tv_content.setText(poesEntity.getPo_content() + "");
            }
            // Set visible in both text branches to undo a GONE left by an earlier bind of this
            // reused holder.
            holder.tv_content.setVisibility(View.VISIBLE);
        }
        //设置图片
        if (poesEntity.getAttach() != null && !poesEntity.getAttach().isEmpty()) {
            // The grid receives the attachment list as it is; hiding it when there are none keeps
            // a reused holder from showing another post's photos.
            holder.bgaNinePhotoLayout.setData(poesEntity.getAttach());
            holder.bgaNinePhotoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bgaNinePhotoLayout.setVisibility(View.GONE);
        }
        //设置地址
        if (!TextUtils.isEmpty(poesEntity.getPo_address())) {
            holder.tv_location.setText(poesEntity.getPo_address() + "");
            holder.tv_location.setVisibility(View.VISIBLE);
        } else {
            // Cleared as well as hidden so a reused view keeps no old address text.
            holder.tv_location.setText("");
            holder.tv_location.setVisibility(View.GONE);
        }
        //设置点赞
        if (poesEntity.getPo_likes() == 0) {
            holder.rel_zan.setVisibility(View.GONE);
        } else {
            holder.rel_zan.setVisibility(View.VISIBLE);
            holder.likes_adapter.setDatas(poesEntity.getLike_user(),poesEntity.getPo_id());
            holder.tv_zan_num.setText(poesEntity.getPo_likes() + "赞");
            holder.rel_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看点赞的更多人
                    IntentUtils.jumpPaiLikeMoreActivity(mContext,poesEntity.getPo_id());
                }
            });
        }
        //设置评论
        if (poesEntity.getReplies() != null && poesEntity.getReplies().size() > 0) {
            // The reply list is refilled on each bind from this post's replies and is shown only
            // when there is at least one.
            holder.recyclerview_reply.setVisibility(View.VISIBLE);
            holder.reply_adapter.setDatas(null, 0, 0, poesEntity.getReplies());
        } else {
            holder.recyclerview_reply.setVisibility(View.GONE);
        }
        //设置查看所有按钮
        if (poesEntity.getPo_replies()>4) {
            holder.view_all.setVisibility(View.VISIBLE);
            holder.tv_all.setVisibility(View.VISIBLE);
            holder.tv_all.setText("查看全部("+poesEntity.getPo_replies()+")");
            holder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.TShort(mContext,"点击了查看全部");
                }
            });
        } else {
            holder.view_all.setVisibility(View.GONE);
            holder.tv_all.setVisibility(View.GONE);
        }
        //分享,赞，评论的点击事件
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.TShort(mContext,"点击了分享按钮");
            }
        });
        holder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.TShort(mContext,"点击了赞按钮");
            }
        });
        holder.tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.TShort(mContext,"点击了评论按钮");
            }
        });
        //点击事件
        holder.rel_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到发现详情
                IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    private ArrayList<String> getStringList(List<AttachEntity> poAttachesEntities) {
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < poAttachesEntities.size(); i++) {
            datas.add(poAttachesEntities.get(i).getThumb_url() + "");
        }
        return datas;
    }

    /**
     * Holds the row views plus two nested adapters built once per holder; binding only gives them
     * new data, so the nested lists are not rebuilt while scrolling.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdv_head;//用户头像
        TextView tv_name;//用户名称
        TextView tv_time;//时间
        TextView tv_content;//文本内容
        BGANinePhotoLayout bgaNinePhotoLayout;//图片
        TextView tv_location;//地址
        TextView tv_share;//分享
        TextView tv_zan;//赞
        TextView tv_commit;//评论
        //头部点赞的布局
        RelativeLayout rel_zan;//点赞布局
        RecyclerView recyclerview_like;//点赞人的list
        TextView tv_zan_num;//赞的次数
        RecyclerView recyclerview_reply;//评论人的list
        View view_all;
        TextView tv_all;
        RelativeLayout rel_item;//itemview
        //适配
        PoesEntityItemsViewProviderAdapter_Like likes_adapter;
        PoesEntityItemsViewProviderAdapter_Reply reply_adapter;

        ViewHolder(View itemView) {
            super(itemView);
            //itemview
            rel_item = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            //用户头像
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            //用户名称
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            //时间
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            //文本内容
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            //图片展示
            bgaNinePhotoLayout = (BGANinePhotoLayout) itemView.findViewById(R.id.bgaNinePhotoLayout);
            //地址
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            //分享评论
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_commit = (TextView) itemView.findViewById(R.id.tv_commit);
            //头部布局
            rel_zan = (RelativeLayout) itemView.findViewById(R.id.rel_zan);
            recyclerview_like = (RecyclerView) itemView.findViewById(R.id.recyclerview_like);
            tv_zan_num = (TextView) itemView.findViewById(R.id.tv_zan_num);
            //评论列表
            recyclerview_reply = (RecyclerView) itemView.findViewById(R.id.recyclerview_reply);
            view_all = itemView.findViewById(R.id.view_all);
            tv_all = (TextView) itemView.findViewById(R.id.tv_all);
            //处理点赞的布局
            LinearLayoutManager likelayoutManager = new LinearLayoutManager(itemView.getContext());
            likelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview_like.setLayoutManager(likelayoutManager);
            likes_adapter = new PoesEntityItemsViewProviderAdapter_Like();
            recyclerview_like.setAdapter(likes_adapter);
            //处理评论的布局
            LinearLayoutManager replylayoutManager = new LinearLayoutManager(itemView.getContext());
            replylayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview_reply.setLayoutManager(replylayoutManager);
            reply_adapter = new PoesEntityItemsViewProviderAdapter_Reply();
            recyclerview_reply.setAdapter(reply_adapter);
        }
    }
}
