/*
 * Shows one tag's posts as a paged list inside PaiTagActivity, with a footer row that reports the
 * paging state. The first page comes from outside through setData with page 0, which resets the
 * list and the page counter. Later pages load through getData when the user scrolls to the footer,
 * and addData appends them. The nested RecyclerAdapter draws each post and handles likes, sharing,
 * media taps and expand or collapse of long text, all on the shared infos list. EventBus delete
 * events remove posts, addReplies appends new replies, and comment taps go back to the activity's
 * comment widget through onCommentShowClick.
 */
package com.quadalio.zongheng.fragment.pai;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.adapter.pai.PoesEntityItemsViewProviderAdapter_Like;
import com.quadalio.zongheng.adapter.pai.PoesEntityItemsViewProviderAdapter_Reply;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseScrollableFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.commit.CommitEntity;
import com.quadalio.zongheng.entity.login.OtherLoginEntity;
import com.quadalio.zongheng.entity.pai.PaiTagsEntity;
import com.quadalio.zongheng.entity.pai.PoTags;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.entity.photo.WHBean;
import com.quadalio.zongheng.event.pai.PaiDetailDeleteEvent;
import com.quadalio.zongheng.myinterface.OnCommentWidgetShowListener;
import com.quadalio.zongheng.nineimage.BGANinePhotoLayout;
import com.quadalio.zongheng.recyclerview.MyLinearLayoutManager;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LinkMovementMethodOverride;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.SpanUtils;
import com.quadalio.zongheng.utils.ToastUtil;
import com.quadalio.zongheng.widgets.ExpandableTextView;
import com.quadalio.zongheng.widgets.NameLevelTextView;
import com.quadalio.zongheng.widgets.dialog.PaiItemManagerDialog;
import com.quadalio.zongheng.widgets.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class PaiTagNewFragment extends BaseScrollableFragment implements OnCommentWidgetShowListener {

    /**
     * Set in initRecyclerView by casting getActivity(), so the host must be a PaiTagActivity or
     * the cast throws ClassCastException; comment taps are forwarded to it.
     */
    private PaiTagActivity paiTagActivity;
    /**
     * Used both to find the last visible row for paging and to find an item's view when its text
     * collapses.
     */
    private MyLinearLayoutManager layoutManager;
    private RecyclerAdapter adapter;
    /**
     * Set true by the scroll listener when it starts a page request and cleared in every getData
     * callback, so a second request can't start while one is pending.
     */
    private boolean isLoadingMore = false;  //避免重复加载
    /**
     * Next page number to request. setData with page 0 resets it to 1 and each successful getData
     * adds one, e.g. the first page arrives, scrolling to the end calls getData(1), and success
     * moves page to 2.
     */
    private int page = 1;
    /**
     * Tag id of this instance, kept in the fragment arguments so it survives recreation.
     */
    private int tagid;
    private RecyclerView recyclerView;
    /**
     * Holds the latest page request so onStop can cancel it; each getData replaces it.
     */
    private Call<BaseCallEntity<PaiTagsEntity>> tagNewDetailCall = null;
    /**
     * Created on the first arrow tap and reused for every later post.
     */
    private PaiItemManagerDialog managerDialog;
    /** A first page that came before this fragment's list existed; shown once it does. */
    private PaiTagsEntity pendingData;

    /**
     * Creates a fragment for one tag id; getData reads the id back from the arguments, where it
     * outlives the field.
     */
    public static PaiTagNewFragment newInstance(int tag_id) {
        PaiTagNewFragment fragment = new PaiTagNewFragment();
        // Stored in the instance field and in the fragment arguments.
        fragment.tagid = tag_id;
        Bundle args = new Bundle();
        args.putInt("tag_id", tag_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_recyclerview;
    }


    @Override
    protected void init(View view) {
        // Registers before the list is built; onDestroy unregisters, so delete events reach this
        // fragment between the two.
        EventBus.getDefault().register(this);
        initRecyclerView(view);
        // A first page handed over before the adapter existed is replayed now as a fresh page 0,
        // then dropped so it shows only once.
        if (pendingData != null) {
            setData(0, pendingData);
            pendingData = null;
        }
    }

    /**
     * Builds the list, its paging and floating button scroll behaviour, and the header height used
     * when text collapses.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        paiTagActivity = (PaiTagActivity) getActivity();
        layoutManager = new MyLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(getActivity());
        adapter.setOnCommentWidgetShowListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every onScrolled call and read only when scrolling stops.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the footer visible and
                // no request pending. With 10 posts getItemCount is 11 and the footer sits at
                // position 10, so a last visible item of 10 gives 10 + 1 == 11 and a request
                // starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !isLoadingMore) {
                    isLoadingMore = true;
                    getData(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Small moves are ignored. The button reacts only when the step is larger than the
                // threshold resource and also past 5 pixels in one direction.
                final boolean isSignificantDelta = Math.abs(dy) > getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
                if (isSignificantDelta) {
                    // Scrolling down (positive dy) hides the floating button and scrolling up
                    // shows it; without a listener nothing happens.
                    if (dy > 5) {
                        if (onFloatingButtonVisibleChangeListener != null) {
                            onFloatingButtonVisibleChangeListener.OnHide();
                        }
                    } else if (dy < -5) {
                        if (onFloatingButtonVisibleChangeListener != null) {
                            onFloatingButtonVisibleChangeListener.OnShow();
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Stays -1 when the platform has no status_bar_height resource, so the sum below then ends
        // up one pixel less than toolbar plus tab bar.
        int statusBarHeight = -1;//状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int tableLayoutHeight = getResources().getDimensionPixelSize(R.dimen.tablelayout_height);
        // Screen y of the header's bottom edge. With a 63 px status bar, 147 px toolbar and 126 px
        // tab bar it is 336, and the collapse listener scrolls any item whose top lies above that
        // line.
        statusAndToolbarHeight = statusBarHeight + toolbarHeight + tableLayoutHeight;
    }


    /**
     * 设置数据显示
     *
     * @param tagsEntity
     */
    public void setData(int page, PaiTagsEntity tagsEntity) {
        // The adapter exists only after init, so data that comes earlier waits in pendingData.
        if (adapter == null) {
            pendingData = tagsEntity;
            return;
        }
        // A missing entity or post list shows the empty state and leaves the current rows as they
        // are.
        if (tagsEntity == null || tagsEntity.getPoes() == null) {
            mLoadingView.showEmpty(true);
        } else {
            if (mLoadingView != null) {
                mLoadingView.dismissLoadingView();
            }
            // Page 0 marks a fresh list. Existing posts are dropped, the counter moves on to page 1
            // and the footer goes to state 0 before the new posts are appended.
            if (page == 0 && adapter != null) {
                adapter.clear();
                this.page = 1;
                adapter.notifyFooterState(new FooterEntity(0));
            }
            if (adapter != null) {
                adapter.addDatas(tagsEntity.getPoes());
            }
        }
    }

    /**
     * Called only when an item's text collapses. If the item's top has ended up under the header,
     * the list scrolls back to that item.
     */
    private OnExpandStateChangeListener onExpandStateChangeListener = new OnExpandStateChangeListener() {
        @Override
        public void onExpandStateChanged(final int finalPosition, boolean isExpanded) {
            // findViewByPosition returns null for a row that is not laid out, and then nothing is
            // done.
            View firstView = layoutManager.findViewByPosition(finalPosition);
            int[] location = new int[2];
            if (firstView != null) {
                firstView.getLocationOnScreen(location);
                // location[1] is the on-screen y of the item's top. Any value above
                // statusAndToolbarHeight means the top is hidden behind the header.
                if (location[1] < statusAndToolbarHeight) {
                    // The scroll is posted 100 ms later on a Handler bound to the calling (main)
                    // thread rather than run at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(finalPosition);
                        }
                    }, 100);
                }
            }
        }
    };

    /**
     * Private bridge between a row's ExpandableTextView callback and the fragment-level scroll
     * logic above.
     */
    private interface OnExpandStateChangeListener {
        void onExpandStateChanged(int position, boolean isExpanded);
    }

    /**
     * 底部追加数据
     *
     * @param tagsEntity
     */
    private void addData(PaiTagsEntity tagsEntity) {
        if (tagsEntity == null || tagsEntity.getPoes() == null || tagsEntity.getPoes().isEmpty()) {
            if (adapter != null) {
                adapter.notifyFooterState(new FooterEntity(2));
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.dismissLoadingView();
            }
            if (adapter != null) {
                adapter.addDatas(tagsEntity.getPoes());
                adapter.notifyFooterState(new FooterEntity(0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaiDetailDeleteEvent deleteEvent) {
        adapter.removeData(deleteEvent.getPo_id());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCommentShowClick(View v, String reply_username, int po_id, int po_reply_id) {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setPo_id(po_id);
        commitEntity.setPo_reply_id(po_reply_id);
        commitEntity.setReply_username("" + reply_username);
        paiTagActivity.showCommitWidget(commitEntity);
    }

    @Override
    public void pullToRefresh() {
        LogUtil.e("PaiTagNewFragment", "pullToRefresh");
    }

    @Override
    public void refreshComplete() {
        LogUtil.e("PaiTagNewFragment", "refreshComplete");
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Adapter that holds the posts plus one trailing footer row, and also serves as the nine-photo
     * grid's tap delegate.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> implements BGANinePhotoLayout.Delegate {
        /**
         * View type for a post row; every position except the last uses it.
         */
        private static final int Type_Item = 1;
        private static final int Type_Footer = 2;
        private Context mContext;
        /**
         * Footer state: 0 load more, 1 loading with a spinner, 2 no more, 3 try again, 4 blank. It
         * is set only through notifyFooterState.
         */
        private int footer_state; //底部footer的状态
        private List<PoesEntity> infos = new ArrayList<>();
        private OnCommentWidgetShowListener onCommentWidgetShowListener;
        //用来保存ExpandableTextview折叠或展开的状态，因为列表会动，所以必须保存
        private SparseBooleanArray mCollapsedStatus;
        /**
         * Holds the most recent like request; each like tap replaces it.
         */
        private Call<BaseCallEntity> zanCall = null;

        public RecyclerAdapter(Context mContext) {
            this.mContext = mContext;
            mCollapsedStatus = new SparseBooleanArray();
        }

        /**
         * A null listener is ignored, so any listener already set stays in place.
         */
        public void setOnCommentWidgetShowListener(OnCommentWidgetShowListener onCommentWidgetShowListener) {
            if (onCommentWidgetShowListener != null) {
                this.onCommentWidgetShowListener = onCommentWidgetShowListener;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == (getItemCount() - 1) ? Type_Footer : Type_Item;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder mViewHolder;
            if (viewType == Type_Item) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_paitagsactivityadapter, parent, false);
                mViewHolder = new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.widget_pull_to_refresh_footer, parent, false);
                mViewHolder = new FooterViewHolder(view);
            }
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.onBindViewHolder(position);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.onBindViewHolder(position);
            }
        }

        @Override
        public int getItemCount() {
            // Number of posts plus one for the footer, e.g. 10 posts give 11 rows and no posts
            // give 1.
            return infos == null ? 1 : infos.size() + 1;
        }

        @Override
        public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, AttachEntity model, List<AttachEntity> models) {
            IntentUtils.jumpPhoto_See_Save(mContext, position, models);
        }

        /**
         * Row for one post. Its views and the two nested like and reply lists are found and built
         * once per holder; each bind only replaces their contents.
         */
        class ItemViewHolder extends BaseViewHolder {

            SimpleDraweeView sdv_head;
            NameLevelTextView nlt_view;
            TextView tv_time;
            TextView tv_content;
            ExpandableTextView etv_content;
            FrameLayout fl_photo;
            BGANinePhotoLayout bgaNinePhotoLayout;
            FrameLayout fl_video;
            SimpleDraweeView sdv_video;
            TextView tv_location;
            TextView tv_share;
            TextView tv_zan;
            TextView tv_commit;
            RelativeLayout rl_arrow;
            RelativeLayout rel_zan;

            RecyclerView recyclerview_like;
            TextView tv_zan_num;
            RecyclerView recyclerview_reply;
            TextView tv_all;
            View view_all;
            View view_commit;

            PoesEntityItemsViewProviderAdapter_Like likes_adapter;
            PoesEntityItemsViewProviderAdapter_Reply reply_adapter;

            public ItemViewHolder(View itemView) {
                super(itemView);
                sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
                nlt_view = (NameLevelTextView) itemView.findViewById(R.id.nlt_view);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_content = (TextView) itemView.findViewById(R.id.expandable_text);
                etv_content = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
                fl_photo = (FrameLayout) itemView.findViewById(R.id.fl_photo);
                bgaNinePhotoLayout = (BGANinePhotoLayout) itemView.findViewById(R.id.bgaNinePhotoLayout);
                fl_video = (FrameLayout) itemView.findViewById(R.id.fl_video);
                sdv_video = (SimpleDraweeView) itemView.findViewById(R.id.sdv_video);
                tv_location = (TextView) itemView.findViewById(R.id.tv_location);
                tv_share = (TextView) itemView.findViewById(R.id.tv_share);
                tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
                tv_commit = (TextView) itemView.findViewById(R.id.tv_commit);
                rl_arrow = (RelativeLayout) itemView.findViewById(R.id.rl_arrow);
                rel_zan = (RelativeLayout) itemView.findViewById(R.id.rel_zan);

                recyclerview_like = (RecyclerView) itemView.findViewById(R.id.recyclerview_like);
                tv_zan_num = (TextView) itemView.findViewById(R.id.tv_zan_num);
                recyclerview_reply = (RecyclerView) itemView.findViewById(R.id.recyclerview_reply);

                view_all = itemView.findViewById(R.id.view_all);
                view_commit = itemView.findViewById(R.id.view_commit);
                tv_all = (TextView) itemView.findViewById(R.id.tv_all);

                // Likes scroll sideways and replies stack downward; both adapters are created once
                // and refilled on each bind.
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
                final PoesEntity poesEntity = infos.get(position);
                // Appending "" turns a null icon into the text "null" before parsing, so Uri.parse
                // is never handed null.
                sdv_head.setImageURI(Uri.parse(poesEntity.getMember_icon() + ""));
                sdv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpMyHome(mContext, poesEntity.getMember_id());
                    }
                });
                nlt_view.setTextNickLevel(poesEntity.getMember_name() + "", poesEntity.getMember_level() + "", poesEntity.getMember_gender(), 15, 12, false);
                tv_time.setText(poesEntity.getCreated_at() + "");
                // The text block is hidden only when there is no text and no tag.
                if (TextUtils.isEmpty(poesEntity.getPo_content()) && (poesEntity.getPo_tags() == null || poesEntity.getPo_tags().isEmpty())) {
                    etv_content.setVisibility(View.GONE);
                } else {
                    etv_content.setVisibility(View.VISIBLE);
                    // With a tag, its name is put in front of the text and passed as the keyword
                    // for SpanUtils to turn into a span. Tapping it opens that tag's page through
                    // the first PoTags.
                    if (poesEntity.getPo_tags() != null && !poesEntity.getPo_tags().isEmpty()) {
                        String patterStr = "" + poesEntity.getPo_tags().get(0).getTag_name();
                        String content = patterStr + poesEntity.getPo_content();
                        SpannableString spannableString = null;
                        try {
                            spannableString = SpanUtils.getKeyWordSpan(0, content, patterStr, false, new SpanUtils.SpanClickListener<PoTags>() {
                                @Override
                                public void onSpanClick(PoTags tag) {
                                    IntentUtils.jumpPai_Tags(mContext, tag.getTag_id());
                                }
                            }, poesEntity.getPo_tags().get(0));
                        } catch (Exception e) {
                            // A failure to build the span is only printed, and spannableString is
                            // then still null when it is handed to setText.
                            e.printStackTrace();
                        }
                        // mCollapsedStatus is keyed by adapter position, so a recycled view shows
                        // the stored expand state for the post now bound.
                        etv_content.setText(spannableString, mCollapsedStatus, position);  //展开折叠

                        // The inner TextView needs this touch handling so the tag span reacts to
                        // taps.
                        tv_content.setOnTouchListener(new LinkMovementMethodOverride());
                    } else {
                        etv_content.setText("" + poesEntity.getPo_content(), mCollapsedStatus, position);  //展开折叠
                    }
                    // Only a collapse is passed on to the fragment listener, which may scroll the
                    // row back into view.
                    etv_content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                        @Override
                        public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                            if (!isExpanded) {
                                //此时TextView是向上收缩的过程
                                if (onExpandStateChangeListener != null) {
                                    onExpandStateChangeListener.onExpandStateChanged(position, isExpanded);
                                }
                            }
                        }
                    });
                }

                // Opens the shared manager dialog with this post's ids, author name and text.
                rl_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (managerDialog == null) {
                            managerDialog = new PaiItemManagerDialog(mContext);
                        }
                        managerDialog.showDialog(poesEntity.getPo_id(), poesEntity.getMember_id(), 0, 0, poesEntity.getMember_name(), poesEntity.getPo_content());
                    }
                });

                //图片
                if (poesEntity.getAttach() == null || poesEntity.getAttach().isEmpty()) {
                    fl_photo.setVisibility(View.GONE);
                    bgaNinePhotoLayout.setVisibility(View.GONE);
                    fl_video.setVisibility(View.GONE);
                } else {
                    // The first attachment alone decides the layout: type 3 shows a single video
                    // thumbnail and any other type shows the nine-photo grid of all attachments.
                    try {
                        fl_photo.setVisibility(View.VISIBLE);
                        if (poesEntity.getAttach().get(0).getType() == 3) {  //视频
                            fl_video.setVisibility(View.VISIBLE);
                            bgaNinePhotoLayout.setVisibility(View.GONE);
                            // The thumbnail frame size comes from the first attachment's width and
                            // height through BGANinePhotoLayout.CalculationWH.
                            WHBean whBean = BGANinePhotoLayout.CalculationWH(poesEntity.getAttach().get(0).getWidth(), poesEntity.getAttach().get(0).getHeight());
                            fl_video.setLayoutParams(new FrameLayout.LayoutParams(whBean.getWidth(), whBean.getHeight()));
                            ImageLoader.load(sdv_video, poesEntity.getAttach().get(0).getThumb_url() + "");
                        } else { //图片
                            fl_video.setVisibility(View.GONE);
                            bgaNinePhotoLayout.setVisibility(View.VISIBLE);
                            // The adapter is the grid's delegate, so image taps reach
                            // onClickNinePhotoItem.
                            bgaNinePhotoLayout.setDelegate(RecyclerAdapter.this);
                            bgaNinePhotoLayout.setData(poesEntity.getAttach());
                        }
                    } catch (Exception e) {
                        // Any failure while setting up the media is only printed, leaving the
                        // visibility set up to that point.
                        e.printStackTrace();
                    }
                }
                // The address line is cleared and hidden when empty, so a recycled row never shows
                // another post's place.
                if (!TextUtils.isEmpty(poesEntity.getPo_address())) {
                    tv_location.setText("" + poesEntity.getPo_address());
                    tv_location.setVisibility(View.VISIBLE);
                } else {
                    tv_location.setText("");
                    tv_location.setVisibility(View.GONE);
                }

                //赞列表
                if (poesEntity.getPo_likes() == 0) {
                    rel_zan.setVisibility(View.GONE);
                } else {
                    // A like count above 0 shows the row with the liker avatars and a tap that
                    // opens the full liker list.
                    rel_zan.setVisibility(View.VISIBLE);
                    likes_adapter.setDatas(poesEntity.getLike_user(), poesEntity.getPo_id());
                    tv_zan_num.setText(poesEntity.getPo_likes() + "赞");
                    rel_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.jumpPaiLikeMoreActivity(mContext, poesEntity.getPo_id());
                        }
                    });
                }

                //评论列表
                if (poesEntity.getReplies() == null || poesEntity.getReplies().size() <= 0) {
                    view_commit.setVisibility(View.GONE);
                    recyclerview_reply.setVisibility(View.GONE);
                } else {
                    // Replies are shown with this post's id and the comment listener, so a tap on
                    // a reply opens the comment widget for it.
                    recyclerview_reply.setVisibility(View.VISIBLE);
                    view_commit.setVisibility(View.VISIBLE);
                    reply_adapter.setDatas(onCommentWidgetShowListener, poesEntity.getPo_id(), 0, poesEntity.getReplies());
                }

                //查看全部评论
                if (poesEntity.getPo_replies() <= 4) {
                    // The view-all link appears only for more than four replies, e.g. po_replies
                    // of 5 shows "查看全部(5)" and a tap opens the detail page.
                    view_all.setVisibility(View.GONE);
                    tv_all.setVisibility(View.GONE);
                } else {
                    view_all.setVisibility(View.VISIBLE);
                    tv_all.setVisibility(View.VISIBLE);
                    tv_all.setText("查看全部(" + poesEntity.getPo_replies() + ")");
                    tv_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id(), true);
                        }
                    });
                }
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // One ShareDialog is created lazily and reused, with this post's data set
                        // again on every tap.
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(getActivity());
                        }
                        shareDialog.setPaiListData(poesEntity.getMember_id(), poesEntity.getPo_id(), 0, poesEntity.getShare());
                        shareDialog.show();
                    }
                });
                // The like icon follows the post's is_liked flag each time the row is bound.
                if (poesEntity.getIs_liked() == 1) {
                    changeZanState(1, tv_zan);
                } else {
                    changeZanState(0, tv_zan);
                }
                // Re-enables a button a recycled holder may have left disabled. The tag records
                // which post the button now shows, and the request callbacks check it.
                tv_zan.setEnabled(true);
                tv_zan.setTag(R.id.tv_zan, poesEntity);
                tv_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A guest is sent to login; a logged-in user either likes the post or, if
                        // it is already liked, gets a toast.
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(_mActivity);
                        } else {
                            if (poesEntity.getIs_liked() == 0) {
                                // The button is disabled and the icon switched at once, before the
                                // server answers, so a double tap can't send a second request.
                                tv_zan.setEnabled(false);
                                changeZanState(1, tv_zan);

                                zanCall = RetrofitUtils.creatApi(PaiService.class).likePo("" + poesEntity.getPo_id());
                                zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                                    @Override
                                    public void onSuc(Response<BaseCallEntity> response) {
                                        tv_zan.setEnabled(true);
                                        // On success the local post is updated: the flag is set,
                                        // the current user is put first in the liker list, and the
                                        // list is trimmed below.
                                        poesEntity.setIs_liked(1);

                                        OtherLoginEntity user = MyApplication.getUserinfo();
                                        poesEntity.getLike_user().add(0, new PoesEntity.LikeUserEntity(user.getUid(), user.getUsername(), user.getIcon()));
                                        // Keeps only the first seven likers. With nine, the loop
                                        // runs from index 8 down and removes 8 and 7, leaving 0 to
                                        // 6.
                                        if (poesEntity.getLike_user().size() > 7) {
                                            for (int i = poesEntity.getLike_user().size() - 1; i > 0; i--) {
                                                if (i > 6) {
                                                    poesEntity.getLike_user().remove(i);
                                                }
                                            }
                                        }
                                        // The count and flag change only locally. Rebinding the
                                        // post's current position redraws the like row from them.
                                        poesEntity.setPo_likes(poesEntity.getPo_likes() + 1);
                                        // The position captured at bind may be stale after inserts
                                        // or removals, so the post's current index is looked up;
                                        // -1 means it is no longer listed.
                                        int index = infos.indexOf(poesEntity);
                                        if (index >= 0) RecyclerAdapter.this.notifyItemChanged(index);
                                        ToastUtil.TShort(mContext, "点赞成功");
                                    }

                                    @Override
                                    public void onSucOther(Response<BaseCallEntity> response) {
                                        // A response that is not a success shows its status and
                                        // error. The icon goes back only if this button still
                                        // shows the same post, since the holder may have been
                                        // rebound meanwhile.
                                        ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                                        if (tv_zan.getTag(R.id.tv_zan) == poesEntity) {
                                            tv_zan.setEnabled(true);
                                            changeZanState(0, tv_zan);
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        ToastUtil.TShort(mContext, "" + message);
                                        // Same undo as above after a network or parse failure.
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
                        // Guests go to login; otherwise the comment widget opens as a reply to the
                        // post itself (reply id 0).
                        if (!MyApplication.isLogin()) {
                            IntentUtils.jumpLogin(_mActivity);
                        } else {
                            if (onCommentWidgetShowListener != null) {
                                onCommentWidgetShowListener.onCommentShowClick(tv_commit, poesEntity.getMember_name() + "", poesEntity.getPo_id(), 0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemClick(View view, int position) {
                IntentUtils.jumpPai_Detail(mContext, infos.get(position).getPo_id());
            }

            /**
             * Sets the like icon: 1 gives the selected icon and any other value the plain one. The
             * bounds are set first because setCompoundDrawables draws each drawable at its own
             * bounds.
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
         * The single trailing row that shows the paging state.
         */
        class FooterViewHolder extends BaseViewHolder {
            TextView tv_footer;
            ProgressBar progressBar;

            public FooterViewHolder(View itemView) {
                super(itemView);
                tv_footer = (TextView) itemView.findViewById(R.id.tv_footer);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }

            @Override
            public void onBindViewHolder(int position) {
                // The spinner is hidden first and shown again only for state 1; an unknown state
                // leaves the label text as it was.
                progressBar.setVisibility(View.GONE);
                LogUtil.e("onBindViewHolder", "footer_state==>" + footer_state);
                switch (footer_state) {
                    case 0:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_loadmore));
                        break;
                    case 1:
                        progressBar.setVisibility(View.VISIBLE);
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_loading));
                        break;
                    case 2:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_nomore));
                        break;
                    case 3:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_again));
                        break;
                    case 4:
                        tv_footer.setText("");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // No footer state reacts to a tap; every case returns without action.
                switch (footer_state) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Appends a reply to the first post whose id matches poId. Integer.parseInt throws
         * NumberFormatException for a non-numeric id, and a null reply is ignored.
         */
        public void addReplies(String poId, PoesEntity.RepliesEntity repliesEntity) {
            if (repliesEntity != null) {

                int po_id = Integer.parseInt(poId);
                for (int i = 0; i < infos.size(); i++) {
                    PoesEntity poesEntity = infos.get(i);
                    if (poesEntity.getPo_id() == po_id) {
                        // Keeps the shown replies at four: with four or more, only the last three
                        // are kept before the new one is added. For example 6 become the last 3,
                        // then 4 with the new reply; 3 simply grow to 4.
                        if (poesEntity.getReplies().size() >= 4) {  //永远留四个
                            poesEntity.setReplies(poesEntity.getReplies().subList(poesEntity.getReplies().size() - 3, poesEntity.getReplies().size()));
                        }
                        poesEntity.getReplies().add(repliesEntity);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        /**
         * The expand states are cleared as well, because they are keyed by position and new posts
         * will reuse the same positions.
         */
        public void clear() {
            if (infos != null) infos.clear();
            mCollapsedStatus.clear();
        }

        /**
         * A null or empty list changes nothing and sends no notify; otherwise the posts are
         * appended and the whole list is redrawn.
         */
        public void addDatas(List<PoesEntity> infos) {
            if (infos != null && !infos.isEmpty()) {
                this.infos.addAll(infos);
                notifyDataSetChanged();
            }
        }

        /**
         * 底部显示
         *
         * @param footerEntity
         */
        public void notifyFooterState(FooterEntity footerEntity) {
            // Only the last row is redrawn, since the footer is always the final position.
            footer_state = footerEntity.getType();
            notifyItemChanged(getItemCount() - 1);
        }

        public void removeData(int po_id) {
            // An id of 0 is ignored; otherwise the first matching post is removed and the list is
            // redrawn even if nothing matched.
            if (po_id == 0) return;
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).getPo_id() == po_id) {
                    infos.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addReplies(String po_id, PoesEntity.RepliesEntity repliesEntity) {
        // Passes straight to the adapter, which exists only after init has run.
        adapter.addReplies(po_id, repliesEntity);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen closes any share progress dialog and cancels a page request still in
        // flight.
        if (shareDialog != null) {
            shareDialog.dismissProgressDialog();
        }
        if (tagNewDetailCall != null) {
            tagNewDetailCall.cancel();
        }
    }

    /**
     * Requests one page of this tag's posts and appends the result. A success moves the page
     * counter on; a failure or non-success response sets the footer to state 2.
     */
    public void getData(int loadpage) {
        // The footer shows the loading state before the request is sent.
        adapter.notifyFooterState(new FooterEntity(1));
        Bundle args = getArguments();
        // The arguments win over the field, because a fragment recreated by the system keeps its
        // arguments but not the tagid field.
        if (args != null) tagid = args.getInt("tag_id", tagid);
        // The tag id and page are sent as strings next to two fixed values; the call is kept so
        // onStop can cancel it.
        tagNewDetailCall = RetrofitUtils.creatApi(PaiService.class).tagDetail("" + tagid, "" + loadpage, "1", "0");
        tagNewDetailCall.enqueue(new MyCallback<BaseCallEntity<PaiTagsEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PaiTagsEntity>> response) {
                mLoadingView.dismissLoadingView();
                addData(response.body().getData());
                // The page counter advances after every successful response, even one with no
                // posts.
                page++;
                isLoadingMore = false;
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PaiTagsEntity>> response) {
                // A response that is not a success shows its status and error, then ends paging
                // with state 2.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                if (mLoadingView != null) mLoadingView.dismissLoadingView();
                isLoadingMore = false;
                adapter.notifyFooterState(new FooterEntity(2));
            }

            @Override
            public void onFail(String message) {
                // A network or parse failure shows its message and also ends paging with state 2.
                ToastUtil.TShort(_mActivity, "" + message);
                if (mLoadingView != null) mLoadingView.dismissLoadingView();
                isLoadingMore = false;
                adapter.notifyFooterState(new FooterEntity(2));
            }
        });
    }

    /**
     * Lets the host show or hide a floating button as the list scrolls down or up.
     */
    public interface OnFloatingButtonVisibleChangeListener {
        void OnHide();

        void OnShow();
    }

    /**
     * At most one listener is held; it may be null, and onScrolled checks for that.
     */
    private OnFloatingButtonVisibleChangeListener onFloatingButtonVisibleChangeListener;
    /**
     * Sum of status bar, toolbar and tab bar heights, set in initRecyclerView.
     */
    private int statusAndToolbarHeight;
    /**
     * Created on the first share tap and reused for later posts; onStop closes its progress
     * dialog.
     */
    private ShareDialog shareDialog;

    /**
     * Replaces any listener set before; passing null stops the callbacks.
     */
    public void addOnFloatingButtonVisibleChangeListener(OnFloatingButtonVisibleChangeListener onFloatingButtonVisibleChangeListener) {
        this.onFloatingButtonVisibleChangeListener = onFloatingButtonVisibleChangeListener;
    }
}
