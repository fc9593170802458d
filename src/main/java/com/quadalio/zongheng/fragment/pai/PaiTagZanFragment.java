/*
 * Shows the posts of one tag in a two-column staggered grid with a status footer row, loads
 * further pages as the user scrolls to the end, and lets a logged-in user like a post. The first
 * page comes in through the public setData, while the hosting PaiTagActivity is asked for it on
 * lazy init and on retry; later pages come from getData, which calls tagDetail and appends through
 * addData. The fragment and its inner adapter share page, isLoadingMore and the footer state. A
 * load sets the footer to loading, and each response path clears isLoadingMore and sets the footer
 * again. Liking changes the post and its count at once, then sends likePo and reverts both if the
 * request does not succeed.
 */
package com.quadalio.zongheng.fragment.pai;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadalio.zongheng.MyApplication;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiTagActivity;
import com.quadalio.zongheng.apiservice.PaiService;
import com.quadalio.zongheng.base.BaseScrollableFragment;
import com.quadalio.zongheng.base.BaseViewHolder;
import com.quadalio.zongheng.entity.FooterEntity;
import com.quadalio.zongheng.entity.pai.PaiTagsEntity;
import com.quadalio.zongheng.entity.pai.PoesEntity;
import com.quadalio.zongheng.retrofit.BaseCallEntity;
import com.quadalio.zongheng.retrofit.MyCallback;
import com.quadalio.zongheng.retrofit.RetrofitUtils;
import com.quadalio.zongheng.utils.ImageLoader;
import com.quadalio.zongheng.utils.IntentUtils;
import com.quadalio.zongheng.utils.LogUtil;
import com.quadalio.zongheng.utils.TimeUtils;
import com.quadalio.zongheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PaiTagZanFragment extends BaseScrollableFragment {
    /**
     * Set in onLazyInitView by casting the host activity; the first load and both retry listeners
     * call through it, so they work only after that cast has run.
     */
    private PaiTagActivity paiTagActivity;
    /**
     * Kept per instance and restored from the arguments, so getData sends this screen's own tag id.
     */
    private int tagid;
    private RecyclerView recyclerView;
    private RecyclerZanAdapter adapter;
    /**
     * Stops a second page load from starting while one is in flight; the scroll listener sets it
     * and every getData callback clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Next page number that getData asks for. setData on page 0 sets it to 1, and each successful
     * getData adds one, so after the first page and two more successful loads it is 3.
     */
    private int page = 0;
    /**
     * A single optional listener, replaced by each call to
     * addOnFloatingButtonVisibleChangeListener; while it is null, scroll changes are ignored.
     */
    private OnFloatingButtonVisibleChangeListener onFloatingButtonVisibleChangeListener;

    /**
     * Writes the tag id both to the arguments and to the field; init reads the arguments copy back
     * when the framework recreates the fragment without going through this method.
     */
    public static PaiTagZanFragment newInstance(int tag_id) {
        PaiTagZanFragment fragment = new PaiTagZanFragment();
        Bundle args = new Bundle();
        args.putInt("tag_id", tag_id);
        fragment.setArguments(args);
        fragment.tagid = tag_id;
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void init(View view) {
        if (getArguments() != null)
            tagid = getArguments().getInt("tag_id");
        initRecyclerView(view);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        LogUtil.e("PaiTagZanFragment", "onLazyInitView");
        // Shows the loading view before the first request; setData or a getData callback dismisses
        // it later.
        mLoadingView.showLoading(false);
        paiTagActivity = (PaiTagActivity) getActivity();
        // The failed and empty states share the same retry: show loading again and ask the
        // activity for the current page.
        mLoadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading(false);
                paiTagActivity.getData(page);
            }
        });
        mLoadingView.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.showLoading(false);
                paiTagActivity.getData(page);
            }
        });
        paiTagActivity.getData(page);
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Two columns; findMax and the int[2] passed in onScrolled both depend on this span count.
        mLayoutMgr = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutMgr);
        adapter = new RecyclerZanAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Highest adapter position on screen at the last scroll event, shared between the two
            // callbacks.
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the footer, the last position, on
                // screen. With 20 posts the count is 21 and the footer sits at 20, so
                // lastVisibleItem must be 20. The footer state is not checked, so reaching the end
                // again after a short page or a failure sends another request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (isLoadingMore) return;
                    isLoadingMore = true;
                    getData(page);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each column reports its own last visible position, so the larger one is the
                // furthest item shown; for example, 18 and 20 give 20.
                lastVisibleItem = findMax(mLayoutMgr.findLastVisibleItemPositions(new int[2]));
                // Movements below the dimension threshold leave the floating button as it is.
                // Larger ones hide it when dy is positive (scrolling toward the end) and show it
                // when dy is negative.
                boolean isSignificantDelta = Math.abs(dy) > getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
                if (isSignificantDelta) {
                    if (dy > 5) {
                        //向下滚动
                        if (onFloatingButtonVisibleChangeListener != null)
                            onFloatingButtonVisibleChangeListener.OnHide();
                    } else if (dy < -5) {
                        //向上滚动
                        if (onFloatingButtonVisibleChangeListener != null)
                            onFloatingButtonVisibleChangeListener.OnShow();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Takes a page delivered from outside. A null entity or a null post list shows the empty state
     * and leaves the list untouched. For any page other than 0, the page counter is not changed
     * here.
     */
    public void setData(int page, PaiTagsEntity paiTagsEntity) {
        if (paiTagsEntity == null || paiTagsEntity.getPoes() == null) {
            mLoadingView.showEmpty(true);
            return;
        }
        mLoadingView.dismissLoadingView();
        // Page 0 is a fresh load, so it drops the existing posts and moves the page counter on to
        // page 1 before appending.
        if (page == 0) {
            adapter.clear();
            this.page = 1;
            adapter.notifyFooterState(new FooterEntity(0));
        }
        // A page shorter than 10 posts is taken as the last one, so 7 posts set the footer to 2
        // (no more), while 10 or more keep it at 0 (load more).
        if (paiTagsEntity.getPoes().size() < 10) {
            adapter.notifyFooterState(new FooterEntity(2));
        } else {
            adapter.notifyFooterState(new FooterEntity(0));
        }
        adapter.addDatas(paiTagsEntity.getPoes());
    }

    /**
     * Kept as a field so the scroll listener can ask it for the last visible positions of each
     * column.
     */
    StaggeredGridLayoutManager mLayoutMgr;

    /**
     * Appends a page loaded by getData; a missing or empty list only switches the footer to no
     * more. The null checks on the adapter and the loading view cover a response that arrives
     * while they are unset.
     */
    private void addData(PaiTagsEntity paiTagsEntity) {
        if (paiTagsEntity == null || paiTagsEntity.getPoes() == null
                || paiTagsEntity.getPoes().isEmpty()) {
            if (adapter != null) {
                adapter.notifyFooterState(new FooterEntity(2));
            }
        } else {
            if (mLoadingView != null)
                mLoadingView.dismissLoadingView();
            if (adapter != null) {
                adapter.addDatas(paiTagsEntity.getPoes());
                adapter.notifyFooterState(new FooterEntity(0));
            }
        }
    }

    /**
     * Returns the largest entry; the array must hold at least one element, because
     * lastPositions[0] is read first.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    @Override
    public void pullToRefresh() {
        LogUtil.e("PaiTagZanFragment", "pullToRefresh");
    }

    @Override
    public void refreshComplete() {
        LogUtil.e("PaiTagZanFragment", "refreshComplete");
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public void addOnFloatingButtonVisibleChangeListener(OnFloatingButtonVisibleChangeListener onFloatingButtonVisibleChangeListener) {
        this.onFloatingButtonVisibleChangeListener = onFloatingButtonVisibleChangeListener;
    }


    /**
     * Fired from onScrolled: OnHide on a large scroll toward the end, OnShow on a large scroll
     * back.
     */
    public interface OnFloatingButtonVisibleChangeListener {
        void OnHide();

        void OnShow();
    }

    /**
     * Holds the posts plus one trailing footer row, whose text depends on footer_state.
     */
    public class RecyclerZanAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final static int Type_Item = 1;
        private final static int Type_Footer = 2;
        private Context mContext;
        private List<PoesEntity> infos = new ArrayList<>();
        /**
         * Footer code: 0 load more, 1 loading with the progress bar, 2 no more, 3 try again, 4
         * blank.
         */
        private int footer_state;

        public RecyclerZanAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position always belongs to the footer, so with no posts, position 0 is the
            // footer.
            if (position == getItemCount() - 1)
                return Type_Footer;
            return Type_Item;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            View view;
            if (viewType == Type_Item) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_paitagzanfragment, parent, false);
                holder = new ItemViewHolder(view);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.widget_pull_to_refresh_footer, parent, false);
                holder = new FooterViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Full span makes the footer stretch across both columns instead of sitting in
                // one.
                params.setFullSpan(true);
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.onBindViewHolder(position);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.onBindViewHolder(position);
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer. The list is created at declaration, so the count is
            // at least 1.
            return infos == null ? 1 : infos.size() + 1;
        }

        /**
         * Latest like request; each tap replaces it.
         */
        private Call<BaseCallEntity> zanCall = null;

        /**
         * Sends the like for the post at position, using the views the tap came from. The caller
         * has already raised the count and set is_liked, so success only confirms is_liked as 1
         * and rebinds the row.
         */
        private void requestZan(int position, LinearLayout ll_zan, ImageView imv_zan) {
            PoesEntity poesEntity = infos.get(position);
            zanCall = RetrofitUtils.creatApi(PaiService.class).
                    likePo("" + poesEntity.getPo_id());
            zanCall.enqueue(new MyCallback<BaseCallEntity>() {
                @Override
                public void onSuc(Response<BaseCallEntity> response) {
                    poesEntity.setIs_liked(1);
                    notifyItemChanged(position);
                    ToastUtil.TShort(mContext, "点赞成功");
                }

                @Override
                public void onSucOther(Response<BaseCallEntity> response) {
                    ToastUtil.TShort(mContext, response.body().getStatus() + " " + response.body().getError());
                    ll_zan.setEnabled(true);
                    imv_zan.setImageResource(R.mipmap.icon_zan);
                    poesEntity.setIs_liked(0);
                    poesEntity.setPo_likes(poesEntity.getPo_likes() - 1);
                    notifyItemChanged(position);
                }

                @Override
                public void onFail(String message) {
                    ll_zan.setEnabled(true);
                    ToastUtil.TShort(mContext, "" + message);
                    imv_zan.setImageResource(R.mipmap.icon_zan);
                    poesEntity.setIs_liked(0);
                    poesEntity.setPo_likes(poesEntity.getPo_likes() - 1);
                    notifyItemChanged(position);
                }
            });

        }

        /**
         * Empties the list without notifying; the view refreshes on the next notifyFooterState or
         * addDatas call.
         */
        public void clear() {
            infos.clear();
        }

        /**
         * Null or empty input changes nothing and sends no notification.
         */
        public void addDatas(List<PoesEntity> infos) {
            if (infos == null || infos.isEmpty())
                return;
            this.infos.addAll(infos);
            notifyDataSetChanged();
        }

        /**
         * Stores the new code and rebinds only the last row, which is the footer.
         */
        public void notifyFooterState(FooterEntity footerEntity) {
            footer_state = footerEntity.getType();
            notifyItemChanged(getItemCount() - 1);
        }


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
                // The progress bar is hidden first and shown again only for state 1, so a recycled
                // footer does not keep a spinner from an earlier state.
                progressBar.setVisibility(View.GONE);
                LogUtil.e("onBindViewHolder", "footer_state==>" + footer_state);
                // Codes other than 0 to 4 leave the text as it was.
                switch (footer_state) {
                    case 2:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_nomore));
                        break;
                    case 0:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_loadmore));
                        break;
                    case 1:
                        progressBar.setVisibility(View.VISIBLE);
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_loading));
                        break;
                    case 3:
                        tv_footer.setText("" + MyApplication.getmContext().getString(R.string.footer_again));
                        break;
                    case 4:
                        tv_footer.setText("");
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                switch (footer_state) {
                    case 2:
                        break;
                    case 0:
                        break;
                    case 1:
                        break;
                    case 3:
                        break;
                }
            }
        }

        class ItemViewHolder extends BaseViewHolder {
            SimpleDraweeView simpleDraweeView, sdv_head;
            TextView tv_name, tv_zan_num;
            LinearLayout ll_zan;
            ImageView imv_zan;

            public ItemViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.simpleDraweeView);
                sdv_head = (SimpleDraweeView) itemView.findViewById(R.id.sdv_head);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                ll_zan = (LinearLayout) itemView.findViewById(R.id.ll_zan);
                imv_zan = (ImageView) itemView.findViewById(R.id.imv_zan);
                tv_zan_num = (TextView) itemView.findViewById(R.id.tv_zan_num);
            }

            @Override
            public void onBindViewHolder(int position) {
                PoesEntity poesEntity = infos.get(position);
                ImageLoader.load(sdv_head, poesEntity.getMember_icon());
                sdv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.jumpMyHome(mContext, poesEntity.getMember_id());
                    }
                });
                tv_name.setText("" + poesEntity.getMember_name());
                tv_zan_num.setText("" + poesEntity.getPo_likes());
                // A liked post shows the selected icon and the button is disabled, so it cannot be
                // tapped again unless a failed request enables it.
                if (poesEntity.getIs_liked() == 0) {
                    imv_zan.setImageResource(R.mipmap.icon_zan);
                    ll_zan.setEnabled(true);
                } else {
                    imv_zan.setImageResource(R.mipmap.icon_zan_selected);
                    ll_zan.setEnabled(false);
                }
                ll_zan.setVisibility(View.VISIBLE);
                ll_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.isLogin()) {
                            // Taps that come too close together are dropped before anything
                            // changes.
                            if (TimeUtils.isFastDoubleClick()) return;
                            ll_zan.setEnabled(false);
                            // The like state is read before the animation, so the end handler
                            // toggles from the value at the time of the tap.
                            int isLike = poesEntity.getIs_liked();
                            AnimatorSet mAnimatorSet = (AnimatorSet) AnimatorInflater.
                                    loadAnimator(mContext, R.animator.btn_like_click);
                            mAnimatorSet.setTarget(imv_zan);
                            mAnimatorSet.start();

                            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    int likeNum = poesEntity.getPo_likes();
                                    // The count and icon change locally first; requestZan then
                                    // sends likePo, and its failure paths put them back.
                                    if (isLike == 1) {
                                        likeNum--;
                                        imv_zan.setImageResource(R.mipmap.icon_zan);
                                        poesEntity.setIs_liked(0);
                                    } else if (isLike == 0) {
                                        likeNum++;
                                        poesEntity.setIs_liked(1);
                                        imv_zan.setImageResource(R.mipmap.icon_zan_selected);
                                    }
                                    tv_zan_num.setText("" + likeNum);
                                    poesEntity.setPo_likes(likeNum);
                                    requestZan(position, ll_zan, imv_zan);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    ll_zan.setEnabled(false);
                                }
                            });
                        } else {
                            // Without a login, the tap only opens the login screen.
                            ll_zan.setEnabled(true);
                            IntentUtils.jumpLogin(mContext);
                        }
                    }
                });
                String url;
                float scale;
                // The first attachment decides the tile shape. A missing or empty attachment list
                // throws here and falls back to a ratio of 1.5 with an empty url.
                try {
                    int height = poesEntity.getAttach().get(0).getHeight();
                    int width = poesEntity.getAttach().get(0).getWidth();
                    url = poesEntity.getAttach().get(0).getThumb_url();
                    // Width over height: 1080 by 720 gives 1.5. Zero by zero is NaN and becomes
                    // 1.5; a zero height with a nonzero width is infinity and is capped at 2; 400
                    // by 2000 gives 0.2 and is raised to 0.3.
                    scale = width * 1.0f / height;
                    if (Float.isNaN(scale))
                        scale = 1.5f;
                    if (scale > 2)
                        scale = 2;
                    if (scale < 0.3f)
                        scale = 0.3f;

                } catch (Exception e) {
                    e.printStackTrace();
                    scale = 1.5f;
                    url = "";
                }
                simpleDraweeView.setAspectRatio(scale);
                ImageLoader.loadResize(simpleDraweeView, url + "");
                // Clickable is set again on every bind, which undoes the disable done by the click
                // handler once the row is rebound.
                simpleDraweeView.setClickable(true);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("onItemClick", "1position=" + position);
                        simpleDraweeView.setClickable(false);//每个点击事件只响应一次
                        IntentUtils.jumpPai_Detail(mContext, poesEntity.getPo_id());
                    }
                });
            }

            @Override
            public void onItemClick(View view, int position) {
                LogUtil.e("onItemClick", "2position=" + position);
                if (position > 0)
                    IntentUtils.jumpPai_Detail(mContext, infos.get(position).getPo_id());
            }
        }
    }

    /**
     * The latest page request from getData, cancelled in onStop.
     */
    private Call<BaseCallEntity<PaiTagsEntity>> tagZanDetailCall = null;

    @Override
    public void onStop() {
        super.onStop();
        if (tagZanDetailCall != null)
            tagZanDetailCall.cancel();
    }

    public void getData(int loadpage) {
        // The footer shows loading until a callback sets it to 0 or 2.
        adapter.notifyFooterState(new FooterEntity(1));
        // Arguments go as strings: the tag id, the requested page, then type 2 (most liked) and 0.
        tagZanDetailCall = RetrofitUtils.creatApi(PaiService.class).
                tagDetail(tagid + "", loadpage + "", 2 + "", 0 + "");

        tagZanDetailCall.enqueue(new MyCallback<BaseCallEntity<PaiTagsEntity>>() {
            @Override
            public void onSuc(Response<BaseCallEntity<PaiTagsEntity>> response) {
                mLoadingView.dismissLoadingView();
                addData(response.body().getData());
                // The page counter advances on every success, even when the returned page was
                // empty.
                page++;
                isLoadingMore = false;
            }

            @Override
            public void onSucOther(Response<BaseCallEntity<PaiTagsEntity>> response) {
                // An error status and a failed call both end with the footer at no more. Because
                // isLoadingMore is cleared, scrolling to the end again retries.
                ToastUtil.TShort(_mActivity, response.body().getStatus() + " " + response.body().getError());
                if (mLoadingView != null)
                    mLoadingView.dismissLoadingView();
                isLoadingMore = false;
                adapter.notifyFooterState(new FooterEntity(2));
            }

            @Override
            public void onFail(String message) {
                ToastUtil.TShort(_mActivity, "" + message);
                if (mLoadingView != null)
                    mLoadingView.dismissLoadingView();
                isLoadingMore = false;
                adapter.notifyFooterState(new FooterEntity(2));
            }
        });
    }

}
