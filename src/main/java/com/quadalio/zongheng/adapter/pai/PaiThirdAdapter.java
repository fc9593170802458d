/*
 * Binds a list of posts into feed rows for a RecyclerView: each row shows the poster, the post
 * text (with its first tag as a clickable span), either a video thumbnail or a nine-photo grid,
 * the location, the users who liked it and its latest replies. The list is changed only through
 * addData, removeData, addReplies and clear, and onBindViewHolder rebuilds a row from that list
 * each time it is called. The collapse state of each post's text lives in mCollapsedStatus, keyed
 * by adapter position. The share and manager dialogs are created on first use and then shared by
 * every row. Tapping like sends a request through PaiService and updates the post in place when it
 * succeeds.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.entity.photo.WHBean;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.nineimage.BGANinePhotoLayout;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.ExpandableTextView;
import com.quadalio.zongheng.widgets.NameLevelTextView;
import com.quadalio.zongheng.widgets.dialog.PaiItemManagerDialog;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiThirdAdapter extends BaseAdapter implements BGANinePhotoLayout.Delegate {
    //点赞
    private Call<BaseCallEntity> zanCall;
    private Activity mContext;
    private List<PoesEntity> poesEntityList;
    private LayoutInflater layoutInflater;
    private ShareDialog shareDialog;
    private PaiItemManagerDialog managerDialog;
    /**
     * Keyed by adapter position and handed to ExpandableTextView.setText on every bind, so a post
     * keeps its expanded or collapsed text when its row view is recycled for another post.
     */
    private SparseBooleanArray mCollapsedStatus;
    private OnCommentWidgetShowListener onCommentWidgetShowListener;

    public PaiThirdAdapter(Activity context) {
        zanCall = null;
        mContext = context;
        poesEntityList = new ArrayList<>();
        mCollapsedStatus = new SparseBooleanArray();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Read at bind time by the reply adapter and on each comment tap, so rows bound before this is
     * set see the older value until they are rebound.
     */
    public void setOnCommentWidgetShowListener(OnCommentWidgetShowListener onCommentWidgetShowListener) {
        this.onCommentWidgetShowListener = onCommentWidgetShowListener;
    }

    @Override
    protected int getDataCount() {
        // Returns zero rather than throwing if the list were ever null.
        return poesEntityList != null ? poesEntityList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_paihomesecondfragmentadapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, AttachEntity model, List<AttachEntity> models) {
        // Opens the photo viewer with the whole attachment list and the tapped index, so the
        // viewer can page through every image of that post.
        IntentUtils.jumpPhoto_See_Save(mContext, position, models);
    }

    /**
     * Empties the posts and the saved collapse states but does not notify the RecyclerView, so the
     * screen refreshes only when a later addData or another notify call runs.
     */
    public void clear() {
        poesEntityList.clear();
        mCollapsedStatus.clear();
    }

    /**
     * A null list is ignored; otherwise items are appended after the existing ones and every row
     * is redrawn.
     */
    public void addData(List<PoesEntity> list) {
        if (list != null) {
            poesEntityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Zero is treated as "no post", and the call returns at once. Only the first post with a
     * matching id is removed. The full refresh runs even when no post matched.
     */
    public void removeData(int po_id) {
        if (po_id == 0) {
            return;
        }
        for (int i = 0; i < poesEntityList.size(); i++) {
            if (poesEntityList.get(i).getPo_id() == po_id) {
                poesEntityList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * poId goes through Integer.parseInt, so a non-numeric id throws NumberFormatException before
     * any post is searched.
     */
    public void addReplies(String poId, PoesEntity.RepliesEntity repliesEntity) {
        if (repliesEntity == null) {
            return;
        }
        int po_id = Integer.parseInt(poId);
        for (int i = 0; i < poesEntityList.size(); i++) {
            PoesEntity poesEntity = poesEntityList.get(i);
            if (poesEntity.getPo_id() == po_id) {
                // Keeps at most four inline replies. With five replies, subList(2, 5) keeps the
                // last three, and the new reply makes four. This matches the "view all" link shown
                // when the total is above four.
                if (poesEntity.getReplies().size() >= 4) {
                    poesEntity.setReplies(poesEntity.getReplies().subList(poesEntity.getReplies().size() - 3, poesEntity.getReplies().size()));
                }
                poesEntity.getReplies().add(repliesEntity);
                // Only the changed row is rebound, not the whole list.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 展开状态监听
     */
    private OnExpandStateChangeListener onExpandStateChangeListener;

    /**
     * The registered listener is called only when a post's text collapses, never when it expands.
     */
    public void setOnExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
        this.onExpandStateChangeListener = onExpandStateChangeListener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(int position, boolean isExpanded);
    }

    public void dismissShareDialog() {
        // Does nothing if share was never tapped, because the dialog is created lazily on the
        // first share click.
        if (shareDialog != null) {
            shareDialog.dismissProgressDialog();
        }
    }

    /**
     * One holder per row view. The constructor finds the views and attaches the nested like and
     * reply lists once. onBindViewHolder resets every value and listener, because a recycled
     * holder still carries the previous post's state.
     */
    class ItemViewHolder extends BaseViewHolder {

        RelativeLayout rel_item;
        //头像
        SimpleDraweeView sdv_head;
        //昵称 等级
        NameLevelTextView tv_name;
        //时间
        TextView tv_time;
        //具体内容
        TextView tv_content;
        ExpandableTextView etv_content;
        //照片布局
        FrameLayout fl_photo;
        //九宫格布局
        BGANinePhotoLayout bgaNinePhotoLayout;
        //视频
        FrameLayout fl_video;
        SimpleDraweeView sdv_video;
        //位置
        TextView tv_location;
        //分享
        TextView tv_share;
        //点赞
        TextView tv_zan;
        //评论
        TextView tv_commit;
        //点赞布局
        RelativeLayout rel_zan;
        RecyclerView recyclerview_like;
        TextView tv_zan_num;
        //评论RecyclerView
        RecyclerView recyclerview_reply;
        //查看全部评论
        View view_all;
        View view_commit;
        TextView tv_all;
        PoesEntityItemsViewProviderAdapter_Like likes_adapter;
        PoesEntityItemsViewProviderAdapter_Reply reply_adapter;
        RelativeLayout rl_arrow;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rel_item = itemView.findViewById(R.id.rel_item);

            rl_arrow = itemView.findViewById(R.id.rl_arrow);
            sdv_head = itemView.findViewById(R.id.sdv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            // This is the inner text view of the ExpandableTextView; it later gets the touch
            // listener that lets the tag span receive clicks.
            tv_content = itemView.findViewById(R.id.expandable_text);
            etv_content = itemView.findViewById(R.id.expand_text_view);
            fl_photo = itemView.findViewById(R.id.fl_photo);
            bgaNinePhotoLayout = itemView.findViewById(R.id.bgaNinePhotoLayout);
            fl_video = itemView.findViewById(R.id.fl_video);
            sdv_video = itemView.findViewById(R.id.sdv_video);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_commit = itemView.findViewById(R.id.tv_commit);
            rel_zan = itemView.findViewById(R.id.rel_zan);
            //用户头像
            recyclerview_like = itemView.findViewById(R.id.recyclerview_like);
            tv_zan_num = itemView.findViewById(R.id.tv_zan_num);
            //评论
            recyclerview_reply = itemView.findViewById(R.id.recyclerview_reply);
            view_all = itemView.findViewById(R.id.view_all);
            view_commit = itemView.findViewById(R.id.view_commit);
            tv_all = itemView.findViewById(R.id.tv_all);
            // Likers scroll horizontally and replies vertically. Both nested adapters are created
            // once per holder and refilled through setDatas on each bind.
            LinearLayoutManager likelayoutManager = new LinearLayoutManager(itemView.getContext());
            likelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview_like.setLayoutManager(likelayoutManager);
            likes_adapter = new PoesEntityItemsViewProviderAdapter_Like();
            recyclerview_like.setAdapter(likes_adapter);
            LinearLayoutManager replylayoutManager = new LinearLayoutManager(itemView.getContext());
            replylayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview_reply.setLayoutManager(replylayoutManager);
            reply_adapter = new PoesEntityItemsViewProviderAdapter_Reply();
            recyclerview_reply.setAdapter(reply_adapter);

        }

        @Override
        public void onBindViewHolder(final int position) {
            final PoesEntity poesEntity = poesEntityList.get(position);
            //用户头像
            sdv_head.setImageURI(Uri.parse(poesEntity.getMember_icon() + ""));
            //跳转个人中心
            sdv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpMyHome(mContext, poesEntity.getMember_id());
                }
            });
            tv_name.setTextNickLevel("" + poesEntity.getMember_name(), "" + poesEntity.getMember_level(), poesEntity.getMember_gender(), 13f, 10f, false);
            tv_time.setText(poesEntity.getCreated_at() + "");

            // The text block is hidden only when there is no content and also no tag. A post with
            // a tag and no text still shows the tag.
            if (TextUtils.isEmpty(poesEntity.getPo_content()) && (poesEntity.getPo_tags() == null || poesEntity.getPo_tags().isEmpty())) {
                etv_content.setVisibility(View.GONE);
            } else {
                etv_content.setVisibility(View.VISIBLE);
                //话题 需要跳转话题详情
                if (poesEntity.getPo_tags() != null && !poesEntity.getPo_tags().isEmpty()) {
                    // Only the first tag is used. Its name is put in front of the content; for a
                    // tag "abc" and content "hello", the shown text is "abchello", with "abc" as
                    // the clickable span that opens that tag's page.
                    String patterStr = poesEntity.getPo_tags().get(0).getTag_name() + "";
                    String content = patterStr + poesEntity.getPo_content();
                    SpannableString spannableString = null;
                    try {
                        spannableString = SpanUtils.getKeyWordSpan(0, content, patterStr, true, new SpanUtils.SpanClickListener<PoTags>() {
                            @Override
                            public void onSpanClick(PoTags o) {
                                IntentUtils.jumpPai_Tags(mContext, o.getTag_id());
                            }
                        }, poesEntity.getPo_tags().get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    etv_content.setText(spannableString, mCollapsedStatus, position);
                    tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                } else {
                    etv_content.setText("" + poesEntity.getPo_content(), mCollapsedStatus, position);
                }

                // The listener is replaced on every bind, so the position it reports is the one
                // this holder was last bound to.
                etv_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        if (!isExpanded) {
                            if (onExpandStateChangeListener != null) {
                                onExpandStateChangeListener.onExpandStateChanged(position, isExpanded);
                            }
                        }
                    }
                });
            }
            rl_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created once and then reused for every row; showDialog gets this post's id,
                    // author, name and content each time.
                    if (managerDialog == null) {
                        managerDialog = new PaiItemManagerDialog(mContext);
                    }
                    managerDialog.showDialog(poesEntity.getPo_id(), poesEntity.getMember_id(), 0, 0, poesEntity.getMember_name(), poesEntity.getPo_content());
                }
            });
            //图片 九宫格
            if (poesEntity.getAttach() == null || poesEntity.getAttach().isEmpty()) {
                fl_photo.setVisibility(View.GONE);
                bgaNinePhotoLayout.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);
            } else {
                try {
                    fl_photo.setVisibility(View.VISIBLE);
                    // The first attachment's type decides the layout. Type 3 shows only the video
                    // thumbnail, sized by CalculationWH from the attachment's width and height.
                    // Any other type shows the grid with all attachments. The grid's tap delegate
                    // is this adapter, so taps go to onClickNinePhotoItem.
                    if (poesEntity.getAttach().get(0).getType() == 3) {
                        fl_video.setVisibility(View.VISIBLE);
                        bgaNinePhotoLayout.setVisibility(View.GONE);
                        WHBean whBean = BGANinePhotoLayout.CalculationWH(poesEntity.getAttach().get(0).getWidth(), poesEntity.getAttach().get(0).getHeight());
                        fl_video.setLayoutParams(new FrameLayout.LayoutParams(whBean.getWidth(), whBean.getHeight()));
                        ImageLoader.load(sdv_video, poesEntity.getAttach().get(0).getThumb_url() + "");
                    } else {
                        //九宫格
                        fl_video.setVisibility(View.GONE);
                        bgaNinePhotoLayout.setVisibility(View.VISIBLE);
                        bgaNinePhotoLayout.setDelegate(PaiThirdAdapter.this);
                        bgaNinePhotoLayout.setData(poesEntity.getAttach());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //位置
            if (!TextUtils.isEmpty(poesEntity.getPo_address())) {
                tv_location.setText(poesEntity.getPo_address() + "");
                tv_location.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a recycled row cannot show an earlier
                // post's address.
                tv_location.setText("");
                tv_location.setVisibility(View.GONE);
            }
            //点赞用户
            if (poesEntity.getPo_likes() == 0) {
                rel_zan.setVisibility(View.GONE);
            } else {
                rel_zan.setVisibility(View.VISIBLE);
                //adapter
                likes_adapter.setDatas(poesEntity.getLike_user(), poesEntity.getPo_id());
                tv_zan_num.setText(poesEntity.getPo_likes() + "赞");
                rel_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpPaiLikeMoreActivity(mContext, poesEntity.getPo_id());
                    }
                });
            }
            //评论
            if (poesEntity.getReplies() != null && poesEntity.getReplies().size() > 0) {
                recyclerview_reply.setVisibility(View.VISIBLE);
                view_commit.setVisibility(View.VISIBLE);
                //adapter
                reply_adapter.setDatas(onCommentWidgetShowListener, poesEntity.getPo_id(), 0, poesEntity.getReplies());
            } else {
                view_commit.setVisibility(View.GONE);
                recyclerview_reply.setVisibility(View.GONE);
            }
            // Uses the server's total reply count, not the inline list size. A total of 5 shows
            // "查看全部(5)" and opens the detail page with the extra true flag.
            if (poesEntity.getPo_replies() > 4) {
                view_all.setVisibility(View.VISIBLE);
                tv_all.setVisibility(View.VISIBLE);
                tv_all.setText("查看全部(" + poesEntity.getPo_replies() + ")");
                tv_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id(), true);
                    }
                });
            } else {
                view_all.setVisibility(View.GONE);
                tv_all.setVisibility(View.GONE);
            }

            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(mContext);
                    }
                    // The single shared dialog is rebound with this post's author, id and share
                    // data just before it is shown.
                    shareDialog.setPaiListData(poesEntity.getMember_id(), poesEntity.getPo_id(), 0, poesEntity.getShare());
                    shareDialog.show();
                }
            });

            //改变赞状态
            if (poesEntity.getIs_liked() == 1) {
                changeZanState(1, tv_zan);
            } else {
                changeZanState(0, tv_zan);
            }

            // A recycled holder may still be disabled from a like request that was pending for
            // another post, so the button is turned back on here. The tag records which post this
            // holder now shows.
            tv_zan.setEnabled(true);
            tv_zan.setTag(R.id.tv_zan, poesEntity);
            tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (poesEntity.getIs_liked() == 0) {
                        // The button is disabled and the icon flipped before the request, so a
                        // second tap can't send another like. Both failure callbacks turn it back
                        // on and restore the icon while the holder still shows this post.
                        tv_zan.setEnabled(false);
                        changeZanState(1, tv_zan);
                        zanCall = RetrofitUtils.creatApi(PaiService.class).likePo(poesEntity.getPo_id() + "");
                        zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                            @Override
                            public void onSuc(Response<BaseCallEntity> response) {
                                //点赞成功
                                poesEntity.setIs_liked(1);
                                OtherLoginEntity user = MyApplication.getUserinfo();
                                poesEntity.getLike_user().add(0, new PoesEntity.LikeUserEntity(user.getUid(), user.getUsername(), user.getIcon()));
                                if (poesEntity.getLike_user().size() > 7) {
                                    for (int i = poesEntity.getLike_user().size() - 1; i > 0; i--) {
                                        if (i > 6) {
                                            poesEntity.getLike_user().remove(i);
                                        }
                                    }
                                }

                                // The position is looked up again with indexOf because the list
                                // may have changed while the request was in flight. A result of -1
                                // means the post was removed, and no row is refreshed. The rebind
                                // also turns the button back on.
                                poesEntity.setPo_likes(poesEntity.getPo_likes() + 1);
                                int index = poesEntityList.indexOf(poesEntity);
                                if (index >= 0) {
                                    notifyItemChanged(index);
                                }
                                ToastUtil.TShort(mContext, "点赞成功");
                            }

                            @Override
                            public void onSucOther(Response<BaseCallEntity> response) {
                                // Shows the status and error fields of the response body.
                                ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                // The identity check against the tag keeps a late failure from
                                // changing a holder that now shows a different post.
                                if (tv_zan.getTag(R.id.tv_zan) == poesEntity) {
                                    tv_zan.setEnabled(true);
                                    changeZanState(0, tv_zan);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtil.TShort(mContext, message + "");
                                if (tv_zan.getTag(R.id.tv_zan) == poesEntity) {
                                    tv_zan.setEnabled(true);
                                    changeZanState(0, tv_zan);
                                }
                            }
                        });
                    } else {
                        // An already-liked post only shows a toast; this button never sends an
                        // unlike.
                        ToastUtil.TShort(mContext, "已赞");
                    }
                }
            });
            //评论点击
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommentWidgetShowListener != null) {
                        // The comment button itself is passed to the listener, together with the
                        // author's name, the post id and 0.
                        onCommentWidgetShowListener.onCommentShowClick(tv_commit, "" + poesEntity.getMember_name(), poesEntity.getPo_id(), 0);
                    }
                }
            });

            rel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row opens the post detail without the extra flag that the "view
                    // all" link passes.
                    IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id());
                }
            });
        }

        //改变赞状态
        private void changeZanState(int is_like, TextView textView) {
            if (is_like == 1) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_zan_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_zan.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_zan.setCompoundDrawables(drawable, null, null, null);
            }
        }

        /**
         * Left empty; row taps are handled by the click listener set on rel_item during bind.
         */
        @Override
        public void onItemClick(View view, int position) {
        }
    }

}
