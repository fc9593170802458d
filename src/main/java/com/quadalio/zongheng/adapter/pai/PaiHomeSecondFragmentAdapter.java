/*
 * Feeds a RecyclerView with one optional header row followed by one row per post, all read from a
 * single PaiSecondEntity supplied through initData and then changed by addData, addReplies and
 * removeData. getDataCount decides whether the header exists and records that in hadHeader. Every
 * post-row lookup and post-row notification then uses hadHeader as a one-slot offset. The header
 * holder passes the advert, recommended-tag and hot-post lists to three nested adapters. Each post
 * holder binds text, media, likes and replies, and wires clicks to navigation, dialogs and the
 * like request, which updates the shared entity in place and rebinds the row.
 */
package com.quadalio.zongheng.adapter.pai;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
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
import com.quadalio.zongheng.entity.pai.AdvertTurnsEntity;
import com.quadalio.zongheng.entity.pai.HotPoesEntity;
import com.quadalio.zongheng.entity.pai.PaiSecondEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.entity.pai.RecommendTagsEntity;
import com.quadalio.zongheng.entity.photo.WHBean;
import com.quadalio.zongheng.event.pai.PaiViewPagerEvent;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.nineimage.BGANinePhotoLayout;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.DensityUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.CircleIndicator;
import com.quadalio.zongheng.widgets.ExpandableTextView;
import com.quadalio.zongheng.widgets.LoopViewPager;
import com.quadalio.zongheng.widgets.NameLevelTextView;
import com.quadalio.zongheng.widgets.dialog.PaiItemManagerDialog;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class PaiHomeSecondFragmentAdapter extends BaseAdapter implements BGANinePhotoLayout.Delegate {

    /**
     * View-type codes returned by getDataViewType and matched in onCreateNormalViewHolder; any
     * other type yields a null holder.
     */
    private static final int TYPE_HEAD = 200;
    private static final int TYPE_ITEM = 201;
    /**
     * Activity used for dialogs, drawables, toasts and every IntentUtils navigation from both
     * holders.
     */
    private Activity mContext;
    private PaiSecondEntity paiSecondEntity;
    /**
     * Holds only the most recently started like request; each tap on an unliked post replaces it.
     */
    private Call<BaseCallEntity> zanCall = null;
    //这个是每个item Content的展开、折叠状态
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Both dialogs are created on first use and then reused by every row, so each show call passes
     * the tapped post's values again.
     */
    private PaiItemManagerDialog managerDialog;
    private ShareDialog shareDialog;

    /**
     * Only the activity is kept; the collapse map starts empty and is cleared again whenever
     * initData replaces the data.
     */
    public PaiHomeSecondFragmentAdapter(Activity context, RecyclerView recyclerView) {
        this.mContext = context;
        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Passed on to each row's reply adapter and called by the comment button; it may stay null, in
     * which case a logged-in user's comment tap does nothing.
     */
    private OnCommentWidgetShowListener onCommentWidgetShowListener;

    public void setOnCommentWidgetShowListener(OnCommentWidgetShowListener onCommentWidgetShowListener) {
        this.onCommentWidgetShowListener = onCommentWidgetShowListener;
    }

    /*--------------------RecyclerView自定义项的处理--------------------*/

    private boolean hadHeader = true;

    /**
     * Counts the header as one row when any of the advert, tag or hot lists is non-empty, then
     * adds the posts: 2 adverts and 10 posts give 11, while no header lists and 10 posts give 10.
     * As a side effect it sets hadHeader, the offset between adapter positions and post indexes
     * used by the item holder and addReplies, so that offset is only as current as the last count.
     * A null entity gives 0.
     */
    @Override
    protected int getDataCount() {
        int cnt = 0;
        if (paiSecondEntity != null) {
            //有头部数据
            if ((paiSecondEntity.getAdvert_turns() != null && !paiSecondEntity.getAdvert_turns().isEmpty())
                    || (paiSecondEntity.getRecommend_tags() != null && !paiSecondEntity.getRecommend_tags().isEmpty())
                    || (paiSecondEntity.getHot_poes() != null && !paiSecondEntity.getHot_poes().isEmpty())) {
                hadHeader = true;
                //有列表数据
                if (paiSecondEntity.getPoes() != null && !paiSecondEntity.getPoes().isEmpty()) {
                    cnt = 1 + paiSecondEntity.getPoes().size();
                } else {
                    cnt = 1;
                }

            } else {
                hadHeader = false;
                // Without header lists, a null post list leaves the count at 0, the same as an
                // empty one.
                if ((paiSecondEntity.getPoes() != null)) {
                    cnt = paiSecondEntity.getPoes().size();
                }
            }
        }
        return cnt;
    }

    @Override
    protected int getDataViewType(int position) {
        // Only adapter position 0 is treated as the header; every later position binds as a post.
        return position == 0 ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder myViewHolder = null;
        // A view type other than the two codes falls through both branches and returns null.
        if (viewType == TYPE_HEAD) {
            View headview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paihomesecondfragmentadapter_head, parent, false);
            myViewHolder = new HeadViewHolder(headview);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paihomesecondfragmentadapter, parent, false);
            myViewHolder = new ItemViewHolder(view);
        }
        return myViewHolder;
    }

    /**
     * 头HeadViewHolder
     */
    class HeadViewHolder extends BaseViewHolder {
        private RelativeLayout rel_ad;
        private LoopViewPager ad_loopViewPager;// 广告滚动条
        private CircleIndicator circleIndicator;//小圆点
        private AdvertTurnsItemsEntityViewProviderAdapter adAdapter;

        private LinearLayout ll_tags;//精彩话题 的LinearLayout
        private RelativeLayout tag_rel_bar;//精彩话题
        private TextView tag_tv_text;
        private RecyclerView recyclerview_tags;//精彩话题
        private RecommendTagsEntituViewProviderAdapter tagAdapter;

        private LinearLayout ll_todayhot;//今日热门 的LinearLayout
        private RelativeLayout hot_rel_bar;//今日热门
        private TextView hot_tv_text;
        private RecyclerView recyclerview_hot;//今日热门
        private HotPoesEntityViewProviderAdapter hotadapter;

        /**
         * Wires the three header sections once per holder; data is pushed into their adapters on
         * each bind.
         */
        public HeadViewHolder(View itemView) {
            super(itemView);

            rel_ad = (RelativeLayout) itemView.findViewById(R.id.rel_ad);
            ad_loopViewPager = (LoopViewPager) itemView.findViewById(R.id.ad_loopViewPager);//双向循环的viewPager轮播图
            circleIndicator = (CircleIndicator) itemView.findViewById(R.id.circleIndicator);//viewPager 小圆点指示器
            // The banner height is screen width divided by 3.75, truncated to an int; a
            // 1080-pixel-wide screen gives 288.
            int height = (int) (DensityUtils.getScreenWidth(itemView.getContext()) / 3.75);
            LogUtil.e("loopViewPager", "height==>" + height);
            ad_loopViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            adAdapter = new AdvertTurnsItemsEntityViewProviderAdapter(itemView.getContext());
            ad_loopViewPager.setAdapter(adAdapter);
            // The indicator is attached here and again at bind time when more than one advert
            // exists.
            circleIndicator.setViewPager(ad_loopViewPager);


            ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);//精彩话题 的LinearLayout
            tag_rel_bar = (RelativeLayout) itemView.findViewById(R.id.tag_rel_bar);//精彩话题
            tag_tv_text = (TextView) itemView.findViewById(R.id.tag_tv_text);
            recyclerview_tags = (RecyclerView) itemView.findViewById(R.id.recyclerview_tags);//精彩话题

            // Tags stack vertically, while the hot posts below scroll horizontally.
            LinearLayoutManager tag_layoutManager = new LinearLayoutManager(itemView.getContext());
            tag_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview_tags.setLayoutManager(tag_layoutManager);

            tagAdapter = new RecommendTagsEntituViewProviderAdapter(mContext);
            recyclerview_tags.setAdapter(tagAdapter);


            ll_todayhot = (LinearLayout) itemView.findViewById(R.id.ll_todayhot);//今日热门 的LinearLayout
            hot_rel_bar = (RelativeLayout) itemView.findViewById(R.id.hot_rel_bar);//今日热门
            hot_tv_text = (TextView) itemView.findViewById(R.id.hot_tv_text);
            recyclerview_hot = (RecyclerView) itemView.findViewById(R.id.recyclerview_hot);//今日热门

            LinearLayoutManager hot_layoutManager = new LinearLayoutManager(itemView.getContext());
            hot_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview_hot.setLayoutManager(hot_layoutManager);

            hotadapter = new HotPoesEntityViewProviderAdapter();
            recyclerview_hot.setAdapter(hotadapter);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Each of the three sections is shown only when its list is non-empty and hidden
            // otherwise. The tag and hot adapters are also cleared when hidden, so a recycled
            // header keeps no stale rows.
            if (paiSecondEntity.getAdvert_turns() != null && !paiSecondEntity.getAdvert_turns().isEmpty()) {
                rel_ad.setVisibility(View.VISIBLE);
                setADDatas(paiSecondEntity.getAdvert_turns());
                if (paiSecondEntity.getAdvert_turns().size() > 1) {
                    circleIndicator.setViewPager(ad_loopViewPager);
                }
            } else {
                rel_ad.setVisibility(View.GONE);
            }

            if (paiSecondEntity.getRecommend_tags() != null && !paiSecondEntity.getRecommend_tags().isEmpty()) {
                ll_tags.setVisibility(View.VISIBLE);
                tag_tv_text.setText("精彩话题");
                tag_rel_bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the tag bar posts PaiViewPagerEvent(0) on the default EventBus
                        // instead of opening a screen directly.
                        EventBus.getDefault().post(new PaiViewPagerEvent(0));
                    }
                });
                setTagDatas(paiSecondEntity.getRecommend_tags());
            } else {
                ll_tags.setVisibility(View.GONE);
                tagAdapter.clear();
            }

            if (paiSecondEntity.getHot_poes() != null && !paiSecondEntity.getHot_poes().isEmpty()) {
                ll_todayhot.setVisibility(View.VISIBLE);
                hot_tv_text.setText("今日热门");
                hot_rel_bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.jumpPai_TodayHot(mContext);
                    }
                });
                setHotDatas(paiSecondEntity.getHot_poes());
            } else {
                hotadapter.clear();
                ll_todayhot.setVisibility(View.GONE);
            }
        }


        /**
         * Adverts go through addData on the banner adapter, while tags and hot posts use setDatas;
         * each is followed by a full refresh of its adapter.
         */
        private void setADDatas(@NonNull List<AdvertTurnsEntity> infos) {
            if (infos != null) {
                adAdapter.addData(infos);
                adAdapter.notifyDataSetChanged();
            }
        }

        private void setTagDatas(@NonNull List<RecommendTagsEntity> infos) {
            if (infos != null) {
                tagAdapter.setDatas(infos);
                tagAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Has no null check of its own; onBindViewHolder calls it only after confirming the hot
         * list is non-null and non-empty.
         */
        private void setHotDatas(@NonNull List<HotPoesEntity> infos) {
            hotadapter.setDatas(infos);
            hotadapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }


    /**
     * 泡列表内的item ItemViewHolder
     */
    class ItemViewHolder extends BaseViewHolder {
        RelativeLayout rel_item;//项目
        RelativeLayout rl_arrow;//右上角 三个点的

        SimpleDraweeView sdv_head;//头像
        NameLevelTextView tv_name;//昵称、性别
        TextView tv_time;//时间

        ExpandableTextView etv_content;
        TextView tv_content;//内容
        /**
         * 图片视频
         */
        FrameLayout fl_photo;//图片、视频

        BGANinePhotoLayout bgaNinePhotoLayout;
        FrameLayout fl_video;//视频
        SimpleDraweeView sdv_video;//视频 图片帧

        TextView tv_location;//位置

        TextView tv_share;// 分享
        TextView tv_zan;// 赞
        TextView tv_commit;// 评论
        RelativeLayout rel_zan;//点赞数据
        RecyclerView recyclerview_like;//点赞 横向滚动的
        TextView tv_zan_num;//点赞数

        RecyclerView recyclerview_reply;//二级评价数据

        View view_all;
        View view_commit;//留空间距
        TextView tv_all;//查看所有评论数据
        PoesEntityItemsViewProviderAdapter_Like likes_adapter;
        PoesEntityItemsViewProviderAdapter_Reply reply_adapter;

        /**
         * Finds every row view once and gives the likes strip a horizontal layout and the reply
         * list a vertical one. Each gets its own adapter, reused across binds.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            rel_item = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            rl_arrow = (RelativeLayout) itemView.findViewById(R.id.rl_arrow);
            sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
            tv_name = (NameLevelTextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            etv_content = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            tv_content = (TextView) etv_content.findViewById(R.id.expandable_text);
            fl_photo = (FrameLayout) itemView.findViewById(R.id.fl_photo);
            bgaNinePhotoLayout = (BGANinePhotoLayout) itemView.findViewById(R.id.bgaNinePhotoLayout);
            fl_video = (FrameLayout) itemView.findViewById(R.id.fl_video);
            sdv_video = (SimpleDraweeView) itemView.findViewById(R.id.sdv_video);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_share = (TextView) itemView.findViewById(R.id.tv_share);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_commit = (TextView) itemView.findViewById(R.id.tv_commit);

            rel_zan = (RelativeLayout) itemView.findViewById(R.id.rel_zan);
            recyclerview_like = (RecyclerView) itemView.findViewById(R.id.recyclerview_like);
            tv_zan_num = (TextView) itemView.findViewById(R.id.tv_zan_num);

            recyclerview_reply = (RecyclerView) itemView.findViewById(R.id.recyclerview_reply);
            view_all = itemView.findViewById(R.id.view_all);
            view_commit = itemView.findViewById(R.id.view_commit);
            tv_all = (TextView) itemView.findViewById(R.id.tv_all);

            //点赞区域
            LinearLayoutManager likelayoutManager = new LinearLayoutManager(itemView.getContext());
            likelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview_like.setLayoutManager(likelayoutManager);

            likes_adapter = new PoesEntityItemsViewProviderAdapter_Like();
            recyclerview_like.setAdapter(likes_adapter);
            //二级评论区域
            LinearLayoutManager replylayoutManager = new LinearLayoutManager(itemView.getContext());
            replylayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview_reply.setLayoutManager(replylayoutManager);

            reply_adapter = new PoesEntityItemsViewProviderAdapter_Reply();
            recyclerview_reply.setAdapter(reply_adapter);
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onBindViewHolder(final int position) {
            // Converts the adapter position to a post index by removing the header slot: with a
            // header, position 3 reads post 2, and without one it reads post 3.
            final PoesEntity poesEntity = paiSecondEntity.getPoes().get(position - (hadHeader ? 1 : 0));
            //1基础数据
            sdv_head.setImageURI(Uri.parse("" + poesEntity.getMember_icon()));
            sdv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.jumpMyHome(mContext, poesEntity.getMember_id());
                }
            });

            // Concatenating with "" turns a null value into the text "null" instead of passing
            // null on; the same pattern is used for the avatar, time, address and URLs.
            tv_name.setTextNickLevel("" + poesEntity.getMember_name(), "" + poesEntity.getMember_level(), poesEntity.getMember_gender(), 13f, 10f, false);

            tv_time.setText("" + poesEntity.getCreated_at());


            // Content is hidden only when both the text and the tag list are empty.
            if (TextUtils.isEmpty(poesEntity.getPo_content()) && (poesEntity.getPo_tags() == null || poesEntity.getPo_tags().isEmpty())) {
                //没有数据了
                etv_content.setVisibility(View.GONE);
            } else {
                etv_content.setVisibility(View.VISIBLE);
                if (poesEntity.getPo_tags() != null && !poesEntity.getPo_tags().isEmpty()) {
                    // The first tag's name is put in front of the text, and the span helper is
                    // given that keyword and a click listener that opens the tag page by its id.
                    String patterStr = "" + poesEntity.getPo_tags().get(0).getTag_name();//关键字
                    String content = patterStr + poesEntity.getPo_content();
                    SpannableString spannableString = null;
                    try {
                        spannableString = SpanUtils.getKeyWordSpan(0, content, patterStr, true,
                                new SpanUtils.SpanClickListener<PoTags>() {
                                    @Override
                                    public void onSpanClick(PoTags poTags) {
                                        IntentUtils.jumpPai_Tags(mContext, poTags.getTag_id());
                                    }
                                }, poesEntity.getPo_tags().get(0));
                    } catch (Exception e) {
                        // If span building throws, the stack trace is printed and a null
                        // SpannableString is handed to setText below.
                        e.printStackTrace();
                    }
                    // The collapse map is keyed by adapter position, so expand state follows the
                    // row slot; initData clears it when the list is replaced.
                    etv_content.setText(spannableString, mCollapsedStatus, position);
                    // This touch listener lets the tag span receive taps inside the expandable
                    // text.
                    tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                } else {
                    etv_content.setText("" + poesEntity.getPo_content(), mCollapsedStatus, position);
                }

                etv_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        // Only collapse events are forwarded to the outer listener, with the
                        // adapter position captured at bind time.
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
                public void onClick(View view) {
                    if (managerDialog == null) {
                        managerDialog = new PaiItemManagerDialog(mContext);
                    }
                    // The manage flag comes from the whole page entity rather than from the post;
                    // 0 is passed as a fixed argument.
                    managerDialog.showDialog(poesEntity.getPo_id(), poesEntity.getMember_id(), 0, paiSecondEntity.getCan_manage(), poesEntity.getMember_name(), poesEntity.getPo_content());
                }
            });

            /**
             *  图片视频
             */
            if (poesEntity.getAttach() == null || poesEntity.getAttach().isEmpty()) {
                fl_photo.setVisibility(View.GONE);
                bgaNinePhotoLayout.setVisibility(View.GONE);//图片
                fl_video.setVisibility(View.GONE);//视频
            } else {
                try {
                    // Only the first attachment's type decides the layout: type 3 shows a single
                    // video frame, and any other type hands the whole list to the nine-photo grid.
                    // Any exception here is printed and leaves the views as far as they got.
                    fl_photo.setVisibility(View.VISIBLE);
                    //第一个附件类型为3时是视频
                    if (poesEntity.getAttach().get(0).getType() == 3) {
                        //视频
                        fl_video.setVisibility(View.VISIBLE);

                        bgaNinePhotoLayout.setVisibility(View.GONE);

                        // The video frame takes the size computed from the first attachment's
                        // width and height, and the thumbnail is loaded at that same size.
                        WHBean whBean = BGANinePhotoLayout.CalculationWH(poesEntity.getAttach().get(0).getWidth(), poesEntity.getAttach().get(0).getHeight());
                        fl_video.setLayoutParams(new FrameLayout.LayoutParams(whBean.getWidth(), whBean.getHeight()));

                        ImageLoader.loadResize(sdv_video, "" + poesEntity.getAttach().get(0).getThumb_url(), whBean.getWidth(), whBean.getHeight());
                        fl_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //获取video播放地址
                                IntentUtils.jumpPaiVideoViewActivity(mContext, "" + poesEntity.getAttach().get(0).getUrl());
                            }
                        });
                    } else {
                        //图片
                        fl_video.setVisibility(View.GONE);

                        bgaNinePhotoLayout.setVisibility(View.VISIBLE);
                        // The adapter itself is the grid's delegate, so photo taps arrive in
                        // onClickNinePhotoItem.
                        bgaNinePhotoLayout.setDelegate(PaiHomeSecondFragmentAdapter.this);
                        bgaNinePhotoLayout.setData(poesEntity.getAttach());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The address text is cleared as well as hidden, so a recycled row shows no previous
            // location.
            if (!TextUtils.isEmpty(poesEntity.getPo_address())) {
                tv_location.setText("" + poesEntity.getPo_address());
                tv_location.setVisibility(View.VISIBLE);
            } else {
                tv_location.setText("");
                tv_location.setVisibility(View.GONE);
            }

            //喜欢
            if (poesEntity.getPo_likes() == 0) {
                // The like strip is hidden only when the like count is exactly 0. Otherwise the
                // liked-users list and the count are shown; 12 becomes "12赞", and tapping opens
                // the full like list.
                rel_zan.setVisibility(View.GONE);
            } else {
                rel_zan.setVisibility(View.VISIBLE);
                likes_adapter.setDatas(poesEntity.getLike_user(),poesEntity.getPo_id());
                tv_zan_num.setText(poesEntity.getPo_likes() + "赞");
                rel_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.jumpPaiLikeMoreActivity(mContext, poesEntity.getPo_id());
                    }
                });
            }

            //二级评论
            if (poesEntity.getReplies() == null || poesEntity.getReplies().size() <= 0) {
                // The reply list is shown when non-empty, and the reply adapter also receives the
                // comment listener, the post id and the page manage flag.
                view_commit.setVisibility(View.GONE);
                recyclerview_reply.setVisibility(View.GONE);
            } else {
                view_commit.setVisibility(View.VISIBLE);
                recyclerview_reply.setVisibility(View.VISIBLE);
                reply_adapter.setDatas(onCommentWidgetShowListener,poesEntity.getPo_id(), paiSecondEntity.getCan_manage(),poesEntity.getReplies());
            }
            // The view-all link appears only when the post has more than 4 replies in total and
            // shows that total, so 7 gives "查看全部(7)". It opens the detail screen with the extra
            // true flag.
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

            //下面三个按钮：分享、赞、评论
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(mContext);
                    }
                    shareDialog.setPaiListData(poesEntity.getMember_id(), poesEntity.getPo_id(), paiSecondEntity.getCan_manage(), poesEntity.getShare());
                    shareDialog.show();
                }
            });

            // The icon follows the stored like flag on every bind, which also resets any
            // optimistic change left from an earlier post in this recycled row.
            if (poesEntity.getIs_liked() == 1) {
                changeZanState(1, tv_zan);
            } else {
                changeZanState(0, tv_zan);
            }

            // Re-enabling here is what unlocks the button after a successful like, because onSuc
            // leaves it disabled and relies on notifyItemChanged to rebind.
            tv_zan.setEnabled(true);
            // Tagging the view with the bound post lets the async callbacks check that the row
            // still shows this post before touching it.
            tv_zan.setTag(R.id.tv_zan, poesEntity);
            tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users are sent to login; a post already liked only shows a toast.
                    if (!MyApplication.isLogin()) {
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        if (poesEntity.getIs_liked() == 0) {
                            // The button is disabled and the liked icon is shown before the
                            // request returns, so a second tap cannot start another request for
                            // this row.
                            tv_zan.setEnabled(false);
                            changeZanState(1, tv_zan);
                            zanCall = RetrofitUtils.creatApi(PaiService.class).likePo("" + poesEntity.getPo_id());
                            zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                                @Override
                                public void onSuc(Response<BaseCallEntity> response) {
                                    // On success the entity itself is updated: the current user
                                    // goes first in the liked list, the list is trimmed, the count
                                    // is incremented and the row is rebound from this data.
                                    poesEntity.setIs_liked(1);
                                    OtherLoginEntity user = MyApplication.getUserinfo();
                                    poesEntity.getLike_user().add(0,
                                            new PoesEntity.LikeUserEntity(user.getUid(), user.getUsername(),user.getIcon()));
                                    // Trims to the first 7 entries by removing indexes above 6,
                                    // walking from the end; with 9 entries it removes 8 and 7,
                                    // leaving 0 to 6.
                                    if (poesEntity.getLike_user().size() > 7) {
                                        for (int i = poesEntity.getLike_user().size() - 1; i > 0; i--) {
                                            if (i > 6) {
                                                poesEntity.getLike_user().remove(i);
                                            }
                                        }
                                    }
                                    poesEntity.setPo_likes(poesEntity.getPo_likes() + 1);
                                    // Refreshes the adapter position captured when this row was
                                    // bound, so onBindViewHolder redraws it from the updated
                                    // entity.
                                    notifyItemChanged(position);
                                    ToastUtil.TShort(mContext, "点赞成功");
                                }

                                @Override
                                public void onSucOther(Response<BaseCallEntity> response) {
                                    // The toast shows the status and error read from the response
                                    // body.
                                    ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());

                                    // The icon is restored only if the row still shows this post,
                                    // and a recycled row is left alone. The entity's like flag was
                                    // never changed on this path.
                                    if (tv_zan.getTag(R.id.tv_zan) == poesEntity) {
                                        tv_zan.setEnabled(true);
                                        changeZanState(0, tv_zan);
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    // Network or call failure shows the message and applies the
                                    // same guarded revert.
                                    ToastUtil.TShort(mContext, "" + message);
                                    if (tv_zan.getTag(R.id.tv_zan) == poesEntity) {
                                        tv_zan.setEnabled(true);
                                        changeZanState(0, tv_zan);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.TShort(mContext, "已赞");
                        }

                    }
                }
            });

            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 0是点击一级评论
                    if (!MyApplication.isLogin()) {
                        // Logged-out users go to login; when no listener is set, the tap does
                        // nothing.
                        IntentUtils.jumpLogin(mContext);
                    } else {
                        if (onCommentWidgetShowListener != null) {
                            onCommentWidgetShowListener.onCommentShowClick(tv_commit, "" + poesEntity.getMember_name(), poesEntity.getPo_id(), 0);
                        }
                    }
                }
            });

            rel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping elsewhere on the row opens the post detail without the extra flag
                    // used by the view-all link.
                    IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id());
                }
            });
        }

        /**
         * Only 1 selects the filled icon, and any other value shows the plain one. The icon always
         * goes on this holder's tv_zan, and bounds are set first because setCompoundDrawables
         * draws with the bounds the drawable already has.
         */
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
    }

    /**
     * 数据部分
     */
    public void initData(PaiSecondEntity paiSecondEntity) {
        // Null is ignored, so the previous data stays. Otherwise the collapse map is cleared,
        // because its position keys belonged to the old list.
        if (paiSecondEntity != null) {
            this.paiSecondEntity = paiSecondEntity;
            mCollapsedStatus.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 追加列表数据
     *
     * @param poesEntities
     */
    public void addData(List<PoesEntity> poesEntities) {
        if (poesEntities != null) {
            // The count taken before appending is the adapter position of the first new post,
            // since it already includes the header slot: with a header and 10 posts, the new rows
            // start at 11. initData must already have set an entity whose post list is non-null.
            int start = getDataCount();
            paiSecondEntity.getPoes().addAll(poesEntities);
            notifyItemRangeInserted(start, poesEntities.size());
        }
    }

    /**
     * Reads the post list straight from the page entity, so it throws NullPointerException if
     * initData has not set one.
     */
    public List<PoesEntity> getPoEntity() {
        return paiSecondEntity.getPoes();
    }

    /**
     * 重置删除后的数据
     */
    public void removeData(int po_id) {
        // An id of 0 does nothing. Otherwise only the first post with that id is removed, and the
        // whole list is refreshed even when none matched.
        if (po_id != 0) {
            for (int i = 0; i < paiSecondEntity.getPoes().size(); i++) {
                if (paiSecondEntity.getPoes().get(i).getPo_id() == po_id) {
                    paiSecondEntity.getPoes().remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void dismissShareDialog() {
        if (shareDialog != null) {
            // Does nothing when no share has been opened yet, since the dialog is only created on
            // the first share tap.
            shareDialog.dismissProgressDialog();
        }
    }

    //--------------------------9图操作----------------

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, AttachEntity model, List<AttachEntity> models) {
        // Passes the tapped index and the post's full attachment list to the photo viewer.
        IntentUtils.jumpPhoto_See_Save(mContext, position, models);
    }


    /**
     * 更新二级评论数据
     *
     * @param po_id
     * @param repliesEntity
     */
    public void addReplies(String po_id, PoesEntity.RepliesEntity repliesEntity) {
        if (repliesEntity != null) {
            // A null reply returns before parsing. po_id must be a decimal integer string, or
            // Integer.parseInt throws NumberFormatException.
            int Int_poId = Integer.parseInt(po_id);
            for (int i = 0; i < paiSecondEntity.getPoes().size(); i++) {
                PoesEntity poesEntity = paiSecondEntity.getPoes().get(i);
                if (poesEntity.getPo_id() == Int_poId) {
                    if (poesEntity.getReplies() == null) {
                        poesEntity.setReplies(new ArrayList<PoesEntity.RepliesEntity>());
                    }
                    // Caps the inline replies at 4: at 4 or more, only the last 3 are kept before
                    // the new reply is added, so 5 replies become the last 3 plus the new one.
                    if (poesEntity.getReplies().size() >= 4) {
                        poesEntity.setReplies(poesEntity.getReplies().subList(poesEntity.getReplies().size() - 3, poesEntity.getReplies().size()));
                    }
                    poesEntity.getReplies().add(repliesEntity);
                    // Adds the header slot back to turn the post index into an adapter position.
                    notifyItemChanged(i + (hadHeader ? 1 : 0));
                    break;
                }
            }
        }
    }

    /**
     * item展开和折叠监听
     */
    public interface OnExpandStateChangeListener {
        /**
         * Receives the adapter position and the new state; ItemViewHolder calls it only with
         * false.
         */
        void onExpandStateChanged(int position, boolean isExpaned);
    }

    private OnExpandStateChangeListener onExpandStateChangeListener;

    /**
     * Set by the host; when left null, collapse events are dropped.
     */
    public void setOnExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
        this.onExpandStateChangeListener = onExpandStateChangeListener;
    }
}
