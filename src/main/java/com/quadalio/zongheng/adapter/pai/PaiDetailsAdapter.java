/*
 * Drives a post detail screen as a RecyclerView adapter: adapter row 0 is a header built from the
 * whole PaiDetailEntity, and each later row shows one entry of its reply list. The header shows
 * the author, a follow toggle, the text with a clickable first tag, video or image grid, liker
 * names, hot replies, the reward panel and a resend/delete bar for a failed upload. Reply rows map
 * adapter position p to reply index p-1. The entity field is the shared state: the public add/set
 * methods change it and then call a notify method, and click callbacks patch it in place after a
 * successful network call. destory cancels the most recent request of each kind.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.apiservice.UpLoadService;
import com.quadalio.zongheng.apiservice.UserService;
import com.quadalio.zongheng.base.BaseAdapter;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.db.DBService;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.Link_UserEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PaiDetailEntity;
import com.quadalio.zongheng.entity.pai.PoHotRepliesEntity;
import com.quadalio.zongheng.entity.pai.PoLikesUsers;
import com.quadalio.zongheng.entity.pai.PoRepliesEntity;
import com.quadalio.zongheng.entity.pai.PoRewarderInfoEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.photo.WHBean;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.nineimage.BGANinePhotoLayout;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.utils.UserUtils;
import com.quadalio.zongheng.widgets.NameLevelTextView;
import com.quadalio.zongheng.widgets.dialog.Custom2btnDialog;
import com.quadalio.zongheng.widgets.dialog.PaiItemManagerDialog;
import com.quadalio.zongheng.widgets.dialog.RewardDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the nine-photo delegate so that a tap on a header image opens the photo viewer.
 */
public class PaiDetailsAdapter extends BaseAdapter implements BGANinePhotoLayout.Delegate {
    private final static int TYPE_HEAD = 10;
    private final static int TYPE_REPLIES = 11;
    private final static int TYPE_STATUS = 12;
    private Activity mContext;
    /**
     * Starts as an empty entity rather than null, and addAllData never stores null, so later reads
     * of this field need no null check on the entity itself.
     */
    private PaiDetailEntity paiDetailEntity = new PaiDetailEntity();
    private LayoutInflater mInflater;
    private OnCommentWidgetShowListener onCommentWidgetShowListener;
    /**
     * Post id. It is set by the constructor and can be replaced by setSendStatus, and the report
     * and reward clicks read it at click time, so a later change reaches handlers that were
     * already attached.
     */
    private int po_id;
    private Call<BaseCallEntity> likeReplyCall = null;//点赞热门评论
    private Call<BaseCallEntity> likeCall = null;//点赞评论
    private Call<BaseCallEntity> followCall = null;//关注
    private Call<BaseCallEntity> deleteCall = null;//取消关注
    /**
     * Created on the first long press of a reply and reused afterwards.
     */
    private PaiItemManagerDialog managerDialog;

    private Custom2btnDialog dialog;//删除提示框
    private int sendStatus = 0;//0为正常
    /**
     * Local record id of a failed publish; the resend button uses it to restart the upload service
     * and the delete confirmation uses it to remove the stored record.
     */
    private Long publishFailId = 0L;
    private RewardDialog rewardDialog;

    /**
     * The Activity is kept as the context for inflating views, starting activities and services,
     * and showing dialogs, and it is the Activity that the delete confirmation finishes.
     */
    public PaiDetailsAdapter(Activity mContext, int po_id, Long publishFailId) {
        this.mContext = mContext;
        this.po_id = po_id;
        this.publishFailId = publishFailId;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnCommentWidgetShowListener(OnCommentWidgetShowListener l) {
        onCommentWidgetShowListener = l;
    }

    @Override
    protected int getDataCount() {
        // With no post loaded the list is empty, so no header is bound against a missing post.
        if (paiDetailEntity == null || paiDetailEntity.getPo() == null) {
            return 0;
        }
        // Only the header is shown when there are no replies; otherwise there is one header plus
        // one row per reply. For example, 3 replies give 4 rows, at positions 0 to 3.
        if (paiDetailEntity.getPo_replies() == null || paiDetailEntity.getPo_replies().isEmpty()) {
            return 1;
        } else {
            return paiDetailEntity.getPo_replies().size() + 1;
        }
    }

    @Override
    protected int getDataViewType(int position) {
        // Only two view types come out of this method: position 0 is the header and every other
        // position is a reply row.
        return position == 0 ? TYPE_HEAD : TYPE_REPLIES;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = mInflater.inflate(R.layout.item_paidetailsadapter_head, parent, false);
            return new HeadViewHolder(view);
        } else {
            // Full reply rows reuse the layout that the header inflates for each hot reply, so
            // both row kinds find the same view ids.
            View view = mInflater.inflate(R.layout.item_paidetailshotreplyadapter, parent, false);
            return new AllReplyViewHolder(view);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, AttachEntity model, List<AttachEntity> models) {
        // Passes the tapped index together with the full attachment list, so the viewer opens on
        // the tapped image and can page through the others.
        IntentUtils.jumpPhoto_See_Save(mContext, position, models);
    }

    /**
     * Binds the single post header. Most of its views are bound from paiDetailEntity each time the
     * header is rebound, which happens after notifyItemChanged(0) or notifyDataSetChanged.
     */
    class HeadViewHolder extends BaseViewHolder {
        LinearLayout ll_resend;
        TextView tv_send;
        TextView tv_delete;

        private SimpleDraweeView sdv_head;
        private NameLevelTextView widget_namelevel;
        private ImageView img_follow;
        private ImageView iv_empty_reply;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_location;
        private TextView tv_readnum;
        private TextView tv_po_report;
        private TextView praise;
        private View view_praise;
        private BGANinePhotoLayout bgaNinePhotoLayout;
        private FrameLayout fl_video;
        private SimpleDraweeView sdv_video;


        private LinearLayout ll_reward;
        private LinearLayout ll_reward_empty;
        private TextView tv_reward;
        private TextView tv_reward_count;
        private TextView tv_ask_reward;

        private RecyclerView recycler_reward;
        private PaiDetailRewardAdapter adapter;

        private RelativeLayout rel_hot;
        private LinearLayout comment_layout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ll_resend = (LinearLayout) itemView.findViewById(R.id.ll_resend);
            tv_send = (TextView) itemView.findViewById(R.id.tv_send);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            widget_namelevel = (NameLevelTextView) itemView.findViewById(R.id.widget_namelevel);
            img_follow = (ImageView) itemView.findViewById(R.id.img_follow);
            iv_empty_reply = (ImageView) itemView.findViewById(R.id.iv_empty_reply);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_readnum = (TextView) itemView.findViewById(R.id.tv_readnum);
            tv_po_report = (TextView) itemView.findViewById(R.id.tv_po_report);
            praise = (TextView) itemView.findViewById(R.id.praise);
            view_praise = itemView.findViewById(R.id.view_praise);
            bgaNinePhotoLayout = (BGANinePhotoLayout) itemView.findViewById(R.id.bgaNinePhotoLayout);
            fl_video = (FrameLayout) itemView.findViewById(R.id.fl_video);
            sdv_video = (SimpleDraweeView) itemView.findViewById(R.id.sdv_video);
            ll_reward = (LinearLayout) itemView.findViewById(R.id.ll_reward);
            ll_reward_empty = (LinearLayout) itemView.findViewById(R.id.ll_reward_empty);
            tv_reward = (TextView) itemView.findViewById(R.id.tv_reward);
            tv_reward_count = (TextView) itemView.findViewById(R.id.tv_reward_count);
            tv_ask_reward = (TextView) itemView.findViewById(R.id.tv_ask_reward);
            recycler_reward = (RecyclerView) itemView.findViewById(R.id.recycler_reward);
            rel_hot = (RelativeLayout) itemView.findViewById(R.id.rel_hot);
            comment_layout = (LinearLayout) itemView.findViewById(R.id.comment_layout);

            // The reward list is a horizontal strip with its own adapter, built once per holder.
            // It receives the po_id held at that moment.
            adapter = new PaiDetailRewardAdapter(mContext, po_id);
            LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
            linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler_reward.setLayoutManager(linearLayout);
            recycler_reward.setAdapter(adapter);

        }

        /**
         * The header has no row-level click; its child views have their own listeners.
         */
        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onBindViewHolder(int position) {
            final PaiDetailEntity.PoEntity poEntity = paiDetailEntity.getPo();
            // The empty-reply picture depends on the reply list, which is why the methods that
            // append a reply also rebind the header.
            if (paiDetailEntity.getPo_replies() == null || paiDetailEntity.getPo_replies().size() == 0) {
                iv_empty_reply.setVisibility(View.VISIBLE);
            } else {
                iv_empty_reply.setVisibility(View.GONE);
            }

            //举报
            tv_po_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        // Reporting needs a positive post id. When po_id is 0 the tap does nothing
                        // beyond the login check.
                        if (po_id > 0) {
                            IntentUtils.jumpPaiReportActivity(mContext, po_id, 0);
                        }
                    }
                }
            });
            //头像
            ImageLoader.load(sdv_head, poEntity.getMember_icon() + "");
            // Opens the author's profile from the same poEntity captured for this bind.
            sdv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.jumpMyHome(mContext, poEntity.getMember_id());
                }
            });

            //昵称
            widget_namelevel.setTextNickLevel(poEntity.getMember_name() + "", poEntity.getMember_level() + "", poEntity.getMember_gender(), 13, 10, true);
            //关注、已关注
            if (MyApplication.getInstance().getUserinfo() != null && poEntity.getMember_id() == MyApplication.getInstance().getUserinfo().getUid()) {
                //是自己的话
                img_follow.setVisibility(View.GONE);
            } else {

                // The icon follows the server flag, where 1 means followed and any other value
                // means not followed.
                if (poEntity.getIs_follow() == 1) {
                    //已关注
                    img_follow.setBackgroundResource(R.mipmap.icon_followed);
                } else {
                    //未关注
                    img_follow.setBackgroundResource(R.mipmap.icon_unfollow);
                }
            }
            //点击关注接口
            img_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Following needs a logged-in user, so a guest is sent to login and no request
                    // is made.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        // The button stays disabled until a callback of the request runs, which
                        // blocks a second request for the same tap. Every callback path enables it
                        // again.
                        img_follow.setEnabled(false);
                        if (poEntity.getIs_follow() == 1) {
                            //已关注改为 未关注
                            deleteCall = RetrofitUtils.creatApi(UserService.class).deleteFollow(poEntity.getMember_id() + "");
                            // On success the flag is cleared locally and the whole list is
                            // refreshed, so other rows that show this member's follow state can
                            // rebind.
                            deleteCall.enqueue(new MyCallback<BaseCallEntity>() {
                                @Override
                                public void onSuc(Response<BaseCallEntity> response) {
                                    poEntity.setIs_follow(0);
                                    img_follow.setBackgroundResource(R.mipmap.icon_unfollow);
                                    img_follow.setEnabled(true);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onSucOther(Response<BaseCallEntity> response) {
                                    // Status 1014 is handled like success: the local flag is set
                                    // to 0. Any other non-success status is shown in a toast as
                                    // the status code followed by the error text.
                                    if (response.body().getStatus() == 1014) {
                                        poEntity.setIs_follow(0);
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                    }
                                    img_follow.setEnabled(true);
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.TShort(mContext, message + "");
                                    img_follow.setEnabled(true);
                                }
                            });
                        } else {
                            //未关注改为 已关注
                            followCall = RetrofitUtils.creatApi(UserService.class).addFollow(poEntity.getMember_id() + "");
                            // Mirrors the unfollow path. On success the flag becomes 1 and the
                            // followed icon is shown.
                            followCall.enqueue(new MyCallback<BaseCallEntity>() {
                                @Override
                                public void onSuc(Response<BaseCallEntity> response) {
                                    poEntity.setIs_follow(1);
                                    img_follow.setBackgroundResource(R.mipmap.icon_followed);
                                    notifyDataSetChanged();
                                    img_follow.setEnabled(true);
                                }

                                @Override
                                public void onSucOther(Response<BaseCallEntity> response) {
                                    img_follow.setEnabled(true);

                                    // Status 1013 is treated like a successful follow. Other
                                    // statuses are shown to the user as status plus error text.
                                    if (response.body().getStatus() == 1013) {
                                        poEntity.setIs_follow(1);
                                        notifyDataSetChanged();
                                    } else {
                                        ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtil.TShort(mContext, message + "");
                                    img_follow.setEnabled(true);
                                }
                            });
                        }
                    }
                }
            });

            //时间
            tv_time.setText(poEntity.getCreated_at() + "");

            //内容
            if (TextUtils.isEmpty(poEntity.getContent()) &&
                    (paiDetailEntity.getPo_tags() == null || paiDetailEntity.getPo_tags().isEmpty())) {
                // The text view is hidden only when there is neither content nor any tag. A tag
                // with empty content still shows the tag alone.
                tv_content.setVisibility(View.GONE);
            } else {

                if (paiDetailEntity.getPo_tags() != null && !paiDetailEntity.getPo_tags().isEmpty()) {
                    //有tag标签
                    String tag = paiDetailEntity.getPo_tags().get(0).getTag_name() + "";
                    // Only the first tag is used, and it is placed in front of the content. For
                    // example, tag "T" with content "hi" gives "Thi", and the span covers "T".
                    String allCommentString = tag + (poEntity.getContent() == null ? "" : poEntity.getContent());

                    SpannableString spannableString = null;
                    try {
                        // If building the span throws, the stack trace is printed and
                        // spannableString stays null. That null is then passed to setText.
                        spannableString = SpanUtils.getKeyWordSpan(0, allCommentString, tag, true, new SpanUtils.SpanClickListener<PoTags>() {
                            @Override
                            public void onSpanClick(PoTags o) {
                                IntentUtils.jumpPai_Tags(mContext, o.getTag_id());
                            }
                        }, paiDetailEntity.getPo_tags().get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_content.setText(spannableString);
                    // The touch listener and LinkMovementMethod are both installed so that a tap
                    // on the tag span runs its click listener and opens the tag page.
                    tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    tv_content.setText(poEntity.getContent() + "");
                }

                tv_content.setVisibility(View.VISIBLE);
            }

            // The location is hidden when the address is empty, equals the placeholder text, or
            // equals the literal string "null".
            if (TextUtils.isEmpty(poEntity.getAddress()) || poEntity.getAddress().equals("所在位置") || poEntity.getAddress().equals("null")) {
                tv_location.setVisibility(View.GONE);
            } else {
                tv_location.setText(poEntity.getAddress() + "");
                tv_location.setVisibility(View.VISIBLE);
            }

            tv_readnum.setText("阅读 " + poEntity.getView_num());

            //九宫格
            if (paiDetailEntity.getPo_attaches() == null || paiDetailEntity.getPo_attaches().size() <= 0) {
                // With no attachments, both the video frame and the image grid are hidden.
                bgaNinePhotoLayout.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);
            } else if (paiDetailEntity.getPo_attaches().get(0).getType() == 3) {
                //第一个是视频
                fl_video.setVisibility(View.VISIBLE);
                bgaNinePhotoLayout.setVisibility(View.GONE);


                // A thumbnail path that starts with "/storage/" or "/data" is treated as a local
                // file and gets a fixed 160×90 dp box. Other thumbnails are sized from the
                // attachment's own width and height.
                if (paiDetailEntity.getPo_attaches().get(0).getThumb_url().startsWith("/storage/") || paiDetailEntity.getPo_attaches().get(0).getThumb_url().startsWith("/data")) {
                    //本地文件
                    fl_video.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(mContext, 160), DensityUtils.dip2px(mContext, 90)));
                    ImageLoader.loadResize(sdv_video, paiDetailEntity.getPo_attaches().get(0).getThumb_url(), DensityUtils.dip2px(mContext, 160), DensityUtils.dip2px(mContext, 90));
                } else {
                    // CalculationWH turns the stored media size into the width and height in
                    // pixels used for both the frame layout and the resized image load.
                    WHBean whBean = BGANinePhotoLayout.CalculationWH(paiDetailEntity.getPo_attaches().get(0).getWidth(), paiDetailEntity.getPo_attaches().get(0).getHeight());
                    fl_video.setLayoutParams(new FrameLayout.LayoutParams(whBean.getWidth(), whBean.getHeight()));
                    ImageLoader.loadResize(sdv_video, paiDetailEntity.getPo_attaches().get(0).getThumb_url() + "", whBean.getWidth(), whBean.getHeight());
                }

                // Only the first attachment is used for video, both for the thumbnail and for the
                // URL that is played.
                fl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpPaiVideoViewActivity(mContext, paiDetailEntity.getPo_attaches().get(0).getUrl() + "");
                    }
                });

            } else {
                //第一个是图片


                fl_video.setVisibility(View.GONE);
                // The delegate must be set before data so that taps on grid images reach
                // onClickNinePhotoItem.
                bgaNinePhotoLayout.setVisibility(View.VISIBLE);
                bgaNinePhotoLayout.setDelegate(PaiDetailsAdapter.this);
                bgaNinePhotoLayout.setData(paiDetailEntity.getPo_attaches());
            }

            //点赞用户列表
            if (paiDetailEntity.getPo_like_users() == null || paiDetailEntity.getPo_like_users().size() <= 0) {
                // The liker line and its divider are hidden together whenever the like list is
                // null or empty.
                praise.setVisibility(View.GONE);
                view_praise.setVisibility(View.GONE);
            } else {
                praise.setVisibility(View.VISIBLE);
                view_praise.setVisibility(View.VISIBLE);
                // The count comes from the post's like_num, not from the size of the list,
                // followed by two spaces as a separator.
                String title = paiDetailEntity.getPo().getLike_num() + "  ";
                String contentname = "";
                // Names are joined with commas and no comma follows the last one. For example,
                // users A and B with like_num 2 give "2  A,B".
                for (int i = 0; i < paiDetailEntity.getPo_like_users().size(); i++) {
                    contentname += paiDetailEntity.getPo_like_users().get(i).getMember_name();
                    if (i >= 0 && i < (paiDetailEntity.getPo_like_users().size() - 1)) {
                        contentname += ",";
                    }
                }
                // getBrief colours only the names. In the example "2  A,B" the span runs from
                // index 3 to 6.
                praise.setText(getBrief(title, contentname));

                praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpPaiLikeMoreActivity(mContext, paiDetailEntity.getPo().getId());
                    }
                });
            }

            // The hot reply block is shown only when the hot list has entries. addCommit returns
            // early on an empty list as well.
            if (paiDetailEntity.getPo_hot_replies() == null || paiDetailEntity.getPo_hot_replies().isEmpty()) {
                rel_hot.setVisibility(View.GONE);
            } else {
                rel_hot.setVisibility(View.VISIBLE);
                addCommit(paiDetailEntity.getPo().getId(), paiDetailEntity.getPo_hot_replies());
            }

            // When there is no reward info at all, the reward views are left as they were and no
            // reward click listener is attached.
            final PoRewarderInfoEntity rewarderInfoEntity = paiDetailEntity.getPo_reward_info();
            if (rewarderInfoEntity != null) {
                // With no rewarders, the empty panel shows the prompt text from the server instead
                // of the list.
                if (rewarderInfoEntity.getPo_rewarders() == null || rewarderInfoEntity.getPo_rewarders().size() <= 0) {
                    ll_reward.setVisibility(View.GONE);
                    ll_reward_empty.setVisibility(View.VISIBLE);
                    tv_ask_reward.setText(rewarderInfoEntity.getAsk_reward_text());
                } else {
                    ll_reward.setVisibility(View.VISIBLE);
                    ll_reward_empty.setVisibility(View.GONE);
                    // The count text is coloured by getColorSpan, and the rewarders are passed to
                    // the strip's adapter on every header bind.
                    tv_reward_count.setText(getColorSpan(rewarderInfoEntity.getPo_rewarders_num(), rewarderInfoEntity.getPo_gold_num()));
                    adapter.addData(rewarderInfoEntity.getPo_rewarders());
                }

                tv_reward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else if (po_id == 0) {
                            Toast.makeText(mContext, "圈子正在审核，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new dialog is created on each tap and receives the author's icon
                            // and name, the reward texts, the post id and the author's id.
                            rewardDialog = new RewardDialog(mContext);
                            rewardDialog.showDialog(poEntity.getMember_icon(), poEntity.getMember_name(), rewarderInfoEntity.getReward_text(), rewarderInfoEntity.getAsk_reward_text(), poEntity.getId(), poEntity.getMember_id());
                        }
                    }
                });
            }

            //sendStatus  0为正常，其他显示重发、删除
            if (sendStatus == 0) {
                // A sendStatus other than 0 shows the resend/delete bar. setSendStatus changes it
                // and rebinds the header.
                ll_resend.setVisibility(View.GONE);
            } else {
                ll_resend.setVisibility(View.VISIBLE);
                tv_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else {
                            // The tapped button is styled as selected and the other one as
                            // unselected, by swapping text colours and backgrounds. The delete
                            // button applies the reverse.
                            tv_send.setTextColor(mContext.getResources().getColor(R.color.color_222222));
                            tv_delete.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            tv_send.setBackgroundResource(R.drawable.corner_222);
                            tv_delete.setBackgroundColor(0);
                            // The upload service is started only for a positive record id, with
                            // the id passed as the "id" extra.
                            if (publishFailId > 0) {
                                //发送 服务
                                Intent intent = new Intent(mContext, UpLoadService.class);
                                intent.putExtra("id", publishFailId);
                                mContext.startService(intent);
                            }
                        }
                    }
                });
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else {
                            tv_send.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                            tv_delete.setTextColor(mContext.getResources().getColor(R.color.color_222222));
                            tv_send.setBackgroundColor(0);
                            tv_delete.setBackgroundResource(R.drawable.corner_222);
                            // The confirm dialog is created once and reused. Its button listeners
                            // are set again on each tap, so they always use the current
                            // publishFailId.
                            if (dialog == null)
                                dialog = new Custom2btnDialog(mContext);

                            dialog.showInfo("确定删除？", "确定", "取消");
                            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming deletes the stored upload record and closes the
                                    // Activity. Cancel only dismisses the dialog.
                                    DBService.deletePaiUploadEntity(publishFailId);
                                    mContext.finish();
                                }
                            });
                            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                        }
                    }
                });

            }

        }


        /**
         * Builds one view per hot reply and adds it to comment_layout. The po_id parameter hides
         * the field and carries the id of the loaded post.
         */
        private void addCommit(final int po_id, final List<PoHotRepliesEntity> hotcommitList) {
            if (hotcommitList == null || hotcommitList.isEmpty()) {
                return;
            }

            // Views are added only while the layout holds fewer children than there are hot
            // replies. A rebind with the same list adds nothing, so views are not duplicated by
            // notifyItemChanged(0).
            int childCount = comment_layout.getChildCount();
            if (childCount < hotcommitList.size()) {
                //添加
                int subCount = hotcommitList.size() - childCount;
                for (int i = 0; i < subCount; i++) {
                    final PoHotRepliesEntity info = hotcommitList.get(i);
                    // The view is inflated without a parent, so the layout params for each new row
                    // come from addView on comment_layout.
                    View view = mInflater.inflate(R.layout.item_paidetailshotreplyadapter, null);

                    SimpleDraweeView sdv_head = (SimpleDraweeView) view.findViewById(R.id.sdv_head);
                    final ImageButton imb_reply = (ImageButton) view.findViewById(R.id.imb_reply);
                    final TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
                    // The last argument is a flag derived from the post author's id and this
                    // replier's id.
                    NameLevelTextView widget_namelevel = (NameLevelTextView) view.findViewById(R.id.widget_namelevel);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);


                    //头像
                    ImageLoader.load(sdv_head, info.getMember_icon());

                    //昵称
                    widget_namelevel.setTextNickLevel(info.getMember_name() + "", info.getMember_level() + "", info.getMember_gender(), 13, 9, UserUtils.isequal(paiDetailEntity.getPo().getMember_id(), info.getMember_id()));
                    //时间
                    tv_time.setText(info.getCreated_at() + "");
                    //点赞
                    tv_zan.setText(info.getLike_num() + "");
                    //内容
                    if (info.getReply_member_id() == 0) {
                        // A reply to no one (reply_member_id 0) is shown as plain content with no
                        // link.
                        tv_content.setText(info.getContent() + "");
                    } else {
                        String replyContent = getReplyContent(info.getReply_member_id(), info.getReply_member_name(), info.getContent());
                        // The name is quoted, so characters in it are matched literally, and the
                        // full-width colon is appended. For example, name "Li" and content "ok"
                        // give "回复Li：ok" with the span on "Li：".
                        String catchContent = Pattern.quote(info.getReply_member_name() + "") + "：";

                        SpannableString spannableString = null;
                        try {
                            spannableString = SpanUtils.getKeyWordSpan(0, replyContent, catchContent, true, new SpanUtils.SpanClickListener<Link_UserEntity>() {
                                @Override
                                public void onSpanClick(Link_UserEntity o) {
                                    IntentUtils.jumpMyHome(mContext, o.getMember_id());
                                }
                            }, new Link_UserEntity(info.getReply_member_id()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_content.setText(spannableString);

                        tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    //点赞
                    if (info.getIs_liked() == 0) {
                        //未赞
                        tv_zan.setEnabled(true);
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_unzan);
                        // setCompoundDrawables draws a drawable with its current bounds, so the
                        // bounds are set to the drawable's minimum size first or the icon would
                        // not appear at its size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_zan.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        //已赞
                        tv_zan.setEnabled(false);
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_zan.setCompoundDrawables(drawable, null, null, null);
                    }

                    sdv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.jumpMyHome(mContext, info.getMember_id());
                        }
                    });
                    tv_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!MyApplication.isLogin()) {
                                IntentUtils.jumpLogin(mContext);
                            } else {
                                // The like button is disabled before the request. It is enabled
                                // again only if the request fails, because a liked reply stays
                                // disabled.
                                tv_zan.setEnabled(false);

                                likeReplyCall = RetrofitUtils.creatApi(PaiService.class).likePoReply(info.getId() + "");
                                likeReplyCall.enqueue(new MyCallback<BaseCallEntity>() {
                                    @Override
                                    public void onSuc(Response<BaseCallEntity> response) {
                                        info.setIs_liked(1);


                                        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_zan);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        tv_zan.setCompoundDrawables(drawable, null, null, null);
                                        // The shown count is like_num plus 1. The stored like_num
                                        // is not changed, so a later rebind from the entity shows
                                        // the old count.
                                        tv_zan.setText((info.getLike_num() + 1) + "");

                                        //评论点赞时加入头部的点赞用户列表中
                                        MyApplication.getInstance();
                                        OtherLoginEntity user = MyApplication.getUserinfo();
                                        // The like list is created when missing so that the
                                        // current user can be appended. notifyItemChanged(0) then
                                        // redraws the liker line.
                                        if (paiDetailEntity.getPo_like_users() == null)
                                            paiDetailEntity.setPo_like_users(new ArrayList<PoLikesUsers>());
                                        paiDetailEntity.getPo_like_users().add(new PoLikesUsers(user.getUid(), user.getUsername()));
                                        notifyItemChanged(0);

                                        // The same reply in the full reply list is also marked
                                        // liked, so its row matches. The whole list is refreshed
                                        // once per matching id.
                                        for (int i1 = 0; i1 < paiDetailEntity.getPo_replies().size(); i1++) {
                                            if (info.getId() == paiDetailEntity.getPo_replies().get(i1).getId()) {
                                                paiDetailEntity.getPo_replies().get(i1).setIs_liked(1);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSucOther(Response<BaseCallEntity> response) {
                                        tv_zan.setEnabled(true);
                                        ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        tv_zan.setEnabled(true);
                                        ToastUtil.TShort(mContext, message + "");

                                    }
                                });

                            }
                        }
                    });
                    // The reply button passes the hot reply's author name, the post id and the
                    // reply id to the comment widget listener, if one is set.
                    imb_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!MyApplication.isLogin()) {
                                IntentUtils.jumpLogin(mContext);
                            } else if (onCommentWidgetShowListener != null) {
                                onCommentWidgetShowListener.onCommentShowClick(imb_reply, info.getMember_name() + "", po_id, info.getId());
                            }
                        }
                    });

                    // Each built row is appended below any existing hot reply views.
                    comment_layout.addView(view);
                }

            }


        }

    }

    /**
     * Binds one ordinary reply row. Adapter position p reads reply p-1, because position 0 is the
     * header.
     */
    class AllReplyViewHolder extends BaseViewHolder {
        SimpleDraweeView sdv_head;
        NameLevelTextView widget_namelevel;
        TextView tv_time;
        TextView tv_content;
        TextView tv_zan;
        ImageButton imb_reply;
        LinearLayout ll_root;

        public AllReplyViewHolder(View itemView) {
            super(itemView);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            imb_reply = (ImageButton) itemView.findViewById(R.id.imb_reply);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            widget_namelevel = (NameLevelTextView) itemView.findViewById(R.id.widget_namelevel);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }

        /**
         * A tap anywhere on the row opens the comment widget, like the reply button does, but
         * without the login check.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (onCommentWidgetShowListener != null) {
                final PoRepliesEntity info;
                info = paiDetailEntity.getPo_replies().get(position - 1);

                onCommentWidgetShowListener.onCommentShowClick(imb_reply, info.getMember_name() + "", paiDetailEntity.getPo().getId(), info.getId());

            }
        }

        @Override
        public void onBindViewHolder(int position) {
            if (paiDetailEntity.getPo_replies() == null && paiDetailEntity.getPo_replies().isEmpty()) {

            } else {
                // The index is position - 1. For example, adapter position 1 binds the first
                // reply.
                final PoRepliesEntity info = paiDetailEntity.getPo_replies().get(position - 1);

                //头像
                ImageLoader.load(sdv_head, info.getMember_icon());
                //昵称
                widget_namelevel.setTextNickLevel(info.getMember_name() + "", info.getMember_level() + "", info.getMember_gender(), 13, 9, UserUtils.isequal(paiDetailEntity.getPo().getMember_id(), info.getMember_id()));
                //时间
                tv_time.setText(info.getCreated_at() + "");
                //点赞
                tv_zan.setText(info.getLike_num() + "");
                //内容
                if (info.getReply_member_id() == 0) {
                    tv_content.setText(info.getContent() + "");
                } else {
                    String replyContent = getReplyContent(info.getReply_member_id(), info.getReply_member_name(), info.getContent());
                    // Same keyword rule as for hot replies: the quoted replied-to name followed by
                    // the full-width colon becomes the link to that member's profile.
                    String catchContent = Pattern.quote(info.getReply_member_name() + "") + "：";

                    SpannableString spannableString = null;
                    try {
                        spannableString = SpanUtils.getKeyWordSpan(0, replyContent, catchContent, true, new SpanUtils.SpanClickListener<Link_UserEntity>() {
                            @Override
                            public void onSpanClick(Link_UserEntity o) {
                                IntentUtils.jumpMyHome(mContext, o.getMember_id());
                            }
                        }, new Link_UserEntity(info.getReply_member_id()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_content.setText(spannableString);

                    tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }

                //点赞
                if (info.getIs_liked() == 0) {
                    //未赞
                    tv_zan.setEnabled(true);
                    // An unliked reply keeps the button enabled, and a liked one disables it, so
                    // each user can like a reply only once from this screen.
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_unzan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_zan.setCompoundDrawables(drawable, null, null, null);
                } else {
                    //已赞
                    tv_zan.setEnabled(false);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_zan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_zan.setCompoundDrawables(drawable, null, null, null);
                }


                sdv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.jumpMyHome(mContext, info.getMember_id());
                    }
                });
                tv_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else {
                            // The button is disabled during the request to block repeat taps.
                            // Failures enable it again and show a toast.
                            tv_zan.setEnabled(false);

                            //调用点赞接口
                            likeCall = RetrofitUtils.creatApi(PaiService.class).likePoReply(info.getId() + "");
                            likeCall.enqueue(new MyCallback<BaseCallEntity>() {
                                @Override
                                public void onSuc(Response<BaseCallEntity> response) {
                                    info.setIs_liked(1);

                                    Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_paidetail_zan);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_zan.setCompoundDrawables(drawable, null, null, null);
                                    // As with hot replies, only the displayed count is increased
                                    // by one; the entity's like_num stays as it was.
                                    tv_zan.setText((info.getLike_num() + 1) + "");

                                    // The loop condition guards a null hot list. A matching hot
                                    // reply is marked liked and the list is refreshed so the
                                    // header can reflect it.
                                    for (int i = 0; paiDetailEntity.getPo_hot_replies() != null && i < paiDetailEntity.getPo_hot_replies().size(); i++) {
                                        if (info.getId() == paiDetailEntity.getPo_hot_replies().get(i).getId()) {
                                            paiDetailEntity.getPo_hot_replies().get(i).setIs_liked(1);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onSucOther(Response<BaseCallEntity> response) {
                                    tv_zan.setEnabled(true);
                                    ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                }

                                @Override
                                public void onFail(String message) {
                                    tv_zan.setEnabled(true);
                                    ToastUtil.TShort(mContext, message + "");

                                }
                            });

                        }
                    }
                });

                imb_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(mContext);
                        } else if (onCommentWidgetShowListener != null) {
                            onCommentWidgetShowListener.onCommentShowClick(imb_reply, info.getMember_name() + "", paiDetailEntity.getPo().getId(), info.getId());
                        }
                    }
                });

                // A long press opens the management dialog with the post id, the replier's id, the
                // reply id, the can_manage value and the reply text.
                ll_root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (managerDialog == null)
                            managerDialog = new PaiItemManagerDialog(mContext);
                        //评论管理
                        managerDialog.showCommentDialog(po_id, info.getMember_id(), info.getId(), paiDetailEntity.getCan_manage(), info.getContent());

                        // Returning true consumes the long press, so no click runs after it.
                        return true;
                    }
                });

            }


        }


    }

    /**
     * For a reply to a member it returns "回复" + name + "：" + content, which is the text that the
     * reply spans search. For 0 it returns content unchanged.
     */
    private String getReplyContent(int reply_member_id, String reply_member_name, String content) {
        String s = content;
        if (reply_member_id != 0) {
            s = "回复" + reply_member_name + "：" + content;
        }

        return s;
    }

    /**
     * Replaces the entire detail, including the reply list, and redraws every row. A null argument
     * is ignored.
     */
    public void addAllData(PaiDetailEntity paiDetailEntity) {
        if (paiDetailEntity == null) {
            return;
        }
        this.paiDetailEntity = paiDetailEntity;
        notifyDataSetChanged();
    }

    /**
     * Appends another page of replies. Nothing happens if the page is empty or if no reply list is
     * loaded yet, so the first load through addAllData must supply a non-null reply list.
     */
    public void addReplies(PaiDetailEntity paiDetailEntity) {
        List<PoRepliesEntity> listReply = paiDetailEntity == null ? null : paiDetailEntity.getPo_replies();
        if (paiDetailEntity == null || listReply == null || listReply.isEmpty() ||
                this.paiDetailEntity == null || this.paiDetailEntity.getPo_replies() == null) {
            return;
        }
        this.paiDetailEntity.getPo_replies().addAll(listReply);
        // The insert starts right after the old last row. For example, 3 existing replies (4 rows)
        // plus 2 new ones give 6 rows, and positions 4 and 5 are inserted.
        notifyItemRangeInserted(getDataCount() - listReply.size(), listReply.size());
    }

    /**
     * Appends one reply, for example a newly posted comment, with the same null rules as the
     * paging overload.
     */
    public void addReplies(PoRepliesEntity entity) {
        if (entity == null || this.paiDetailEntity == null || this.paiDetailEntity.getPo_replies() == null) {
            return;
        }
        this.paiDetailEntity.getPo_replies().add(entity);
        // The header is rebound because its empty-reply picture depends on the list. The new row
        // goes at the last position, so with 0 replies before it lands at position 1.
        notifyItemChanged(0);
        notifyItemInserted(getDataCount() - 1);
    }

    //将name添加点赞列表中
    public void addLikeData() {
        // Expects a logged-in user, because the user object is read without a null check. Each
        // call appends the user again, even if the user is already in the list.
        MyApplication.getInstance();
        OtherLoginEntity user = MyApplication.getUserinfo();
        if (paiDetailEntity.getPo_like_users() == null)
            paiDetailEntity.setPo_like_users(new ArrayList<PoLikesUsers>());
        paiDetailEntity.getPo_like_users().add(new PoLikesUsers(user.getUid(), user.getUsername()));
        notifyItemChanged(0);
    }

    /**
     * Requires a loaded post; before addAllData the post is absent.
     */
    public int getMemberId() {
        return paiDetailEntity.getPo().getMember_id();
    }

    /**
     * Replaces the reward info and rebinds the header, which redraws the reward panel from the new
     * data.
     */
    public void setRewardData(PoRewarderInfoEntity entity) {
        paiDetailEntity.setPo_reward_info(entity);
        notifyItemChanged(0);
    }

    /**
     * Updates the status that controls the resend/delete bar and the post id checked by the report
     * and reward taps, then rebinds the header.
     */
    public void setSendStatus(int sendStatus, int po_id) {
        this.sendStatus = sendStatus;
        this.po_id = po_id;
        notifyItemChanged(0);
    }

    /**
     * Each call field holds only the latest request of its kind, so only those requests are
     * cancelled here.
     */
    public void destory() {
        if (likeReplyCall != null)
            likeReplyCall.cancel();
        if (likeCall != null)
            likeCall.cancel();
        if (followCall != null)
            followCall.cancel();
        if (deleteCall != null)
            deleteCall.cancel();
    }

    /**
     * Builds "<count>人赏<gold>金币" and colours the count and the gold amount.
     */
    public SpannableString getColorSpan(String replyCount, String pay_gold) {
        String s = replyCount + "人赏" + pay_gold + "金币";
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_666666)),
                0, replyCount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf finds the gold amount and not a match inside the count. For "30人赏3金币",
        // indexOf("3") would give 0, while lastIndexOf gives 4.
        int start = s.lastIndexOf(pay_gold);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_666666)),
                start, start + pay_gold.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public SpannableString getBrief(String prefix, String suffix) {
        String s = prefix + "" + suffix;
        SpannableString spannableString = new SpannableString(s);

        // The colour span covers only the suffix, which starts right after the prefix.
        int start = prefix.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_507daf)),
                start, start + suffix.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
